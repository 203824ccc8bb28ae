package me.bravivia.fluidcompact.client.pneumaticcraft;

import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticHopperTargeting;
import me.bravivia.fluidcompact.compat.pneumaticcraft.network.HopperPullRequest;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Adds the pull toggle button to the PneumaticCraft Liquid Hopper screen. This is client-only; it
 * watches for the {@code LiquidHopperScreen} to open (matched by class name rather than by importing
 * a PneumaticCraft class) and adds the button to it.
 */
public final class PneumaticHopperScreenHook {
    private static final String LIQUID_HOPPER_SCREEN = "me.desht.pneumaticcraft.client.gui.LiquidHopperScreen";
    /** Where the button sits, relative to the screen's top-left. */
    private static final int BUTTON_X = 88, BUTTON_Y = 20;
    private PneumaticHopperScreenHook() {}

    public static void register() {
        // Each call adds another listener, and each listener adds its own button. Call this once,
        // on the client only.
        NeoForge.EVENT_BUS.addListener(PneumaticHopperScreenHook::onScreenInit);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        // The class name must match exactly, so subclasses of that screen get no button.
        if (!LIQUID_HOPPER_SCREEN.equals(screen.getClass().getName()))
            return;
        // getGuiLeft and getGuiTop need a container screen. When the config option is off, the
        // screen is left untouched.
        if (!(screen instanceof AbstractContainerScreen<?> container) || !FluidCompactCompatConfig.PNC_GUI_BUTTON.get())
            return;

        // Resolve the hopper from the block under the crosshair.
        BlockPos hopperPos = lookedAtHopper();
        // Null means the crosshair was not on a liquid hopper. The screen still opens, just
        // without the button.
        if (hopperPos == null)
            return;

        // The position is taken from the current gui origin, and the button is added again on
        // every init, so it follows resizes.
        event.addListener(new HopperPullButton(container.getGuiLeft() + BUTTON_X,
                container.getGuiTop() + BUTTON_Y,
                hopperPos));

        // Ask the server for the current state without toggling it, so the button shows the right icon/tooltip.
        PacketDistributor.sendToServer(new HopperPullRequest(hopperPos, false));
    }

    /**
     * The hopper the screen was opened on: the block under the crosshair, if it is a liquid hopper.
     * Null otherwise - in which case no button is added.
     */
    private static BlockPos lookedAtHopper() {
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a world level is null, and hitResult may be a miss or an entity hit.
        if (minecraft.level != null && minecraft.hitResult instanceof BlockHitResult hit) {
            BlockEntity blockEntity = minecraft.level.getBlockEntity(hit.getBlockPos());
            return PneumaticHopperTargeting.isLiquidHopper(blockEntity) ? hit.getBlockPos() : null;
        }
        return null;
    }

}
