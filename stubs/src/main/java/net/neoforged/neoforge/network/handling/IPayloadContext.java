// Stand-in for NeoForge's IPayloadContext: where a payload came from and how to run work on the receiving side.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread (here: at once). */
    void enqueueWork(Runnable work);

    /** On the server the sender, on the client the client's own player. */
    Player player();
}
