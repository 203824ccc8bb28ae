/*
 * Adds the pump overlay to Jade. A server-side provider fills the pump payload, and a client-side
 * component renders it, each doing its own filtering.
 */
package me.bravivia.fluidcompact.integration.jade;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class FluidCompactJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Registered for every BlockEntity; appendServerData returns early for anything that is
        // not a water pump.
        registration.registerBlockDataProvider(PumpServerDataProvider.INSTANCE, BlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(PumpComponentProvider.INSTANCE, Block.class);
    }
}
