/*
 * Sends an Alex's Caves world-event message for a drain position by calling that mod's message
 * constructor and static broadcast method through method handles found by class name at runtime,
 * so this code needs no compile-time link to it. The first call to play resolves both handles once
 * under a lock and later calls reuse them. If resolution or any later send fails, play does
 * nothing for the rest of the run.
 */
package me.bravivia.fluidcompact.compat.alexscaves;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Plays AlexsCaves' drain sound/particle feedback ({@code WorldEventMessage}) without depending on
 * Alex's Caves: the message class and its static broadcaster are resolved reflectively.
 */
final class DrainWorldEffects {
    static final int FLUID_TAKEN = 3;
    static final int FLUID_RELEASED = 4;

    private static final String MESSAGE_CLASS = "com.github.alexmodguy.alexscaves.server.message.WorldEventMessage";
    private static final String MOD_CLASS = "com.github.alexmodguy.alexscaves.AlexsCaves";

    /**
     * Set in finally, so a failed lookup is never retried; volatile lets the unlocked check in
     * resolveHandles see handles written under the lock.
     */
    private static volatile boolean resolved;
    private static volatile MethodHandle messageFactory;
    private static volatile MethodHandle broadcaster;

    private DrainWorldEffects() {
    }

    /** Broadcasts one WorldEventMessage at the drain position; silently no-ops if AlexsCaves is absent. */
    static void play(int eventId, BlockPos drainPos) {
        if (!resolveHandles()) {
            return;
        }

        try {
            CustomPacketPayload message = (CustomPacketPayload) messageFactory.invoke(
                    eventId, drainPos.getX(), drainPos.getY(), drainPos.getZ());
            broadcaster.invoke(message);
        } catch (Throwable throwable) {
            FluidCompactLog.warn("[alexscaves] Drain effect disabled after an error: {}", throwable.toString());
            // With the factory cleared, resolveHandles returns false from then on, so one failure
            // stops every later broadcast instead of logging on each call.
            messageFactory = null;
        }
    }

    private static boolean resolveHandles() {
        if (!resolved) {
            resolveOnce();
        }

        return messageFactory != null && broadcaster != null;
    }

    private static synchronized void resolveOnce() {
        // Checked again under the lock because two threads can both see resolved as false before
        // either enters.
        if (resolved) {
            return;
        }

        try {
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            Class<?> messageClass = Class.forName(MESSAGE_CLASS);
            Class<?> modClass = Class.forName(MOD_CLASS);

            broadcaster = lookup.findStatic(modClass, "sendMSGToAll",
                    MethodType.methodType(void.class, CustomPacketPayload.class));
            // WorldEventMessage(eventId, x, y, z)
            messageFactory = lookup.findConstructor(messageClass,
                    MethodType.methodType(void.class, int.class, int.class, int.class, int.class));
        } catch (ReflectiveOperationException | LinkageError error) {
            FluidCompactLog.warn("[alexscaves] Drain effects unavailable ({}); only the fluid logic is hooked",
                    error.toString());
        } finally {
            resolved = true;
        }
    }
}
