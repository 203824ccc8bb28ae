// Stand-in for PneumaticCraft's LiquidHopperScreen: the Liquid Hopper's container screen, matched by its class name.
package me.desht.pneumaticcraft.client.gui;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

public class LiquidHopperScreen extends AbstractContainerScreen<Void> {
    public LiquidHopperScreen() {
        super(Component.literal("Liquid Hopper"));
    }
}
