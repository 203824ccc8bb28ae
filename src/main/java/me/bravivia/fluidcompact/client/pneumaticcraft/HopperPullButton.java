package me.bravivia.fluidcompact.client.pneumaticcraft;

import me.bravivia.fluidcompact.compat.pneumaticcraft.network.HopperPullRequest;
import me.bravivia.fluidcompact.compat.pneumaticcraft.network.PneumaticClientState;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The toggle button placed on the PneumaticCraft Liquid Hopper screen. Clicking sends a
 * {@link HopperPullRequest} to the server asking it to toggle the hopper's pull state. The button
 * paints the hopper's current state - a bucket toggled on, or a faded crossed-out bucket toggled
 * off.
 */
final class HopperPullButton extends Button {
    private static final int SIZE = 20;
    private static final int ICON_INSET = 2;
    /** Translucent black wash laid over the icon so a toggled-off hopper reads as faded. */
    private static final int DISABLED_SHADE = 0x99000000;

    private final BlockPos hopperPos;
    private final ItemStack icon = new ItemStack(Items.WATER_BUCKET);
    /** Last state shown by the tooltip, so the tooltip is rebuilt only on a change. */
    private Boolean shownState;

    HopperPullButton(int x, int y, BlockPos hopperPos) {
        // A click only asks the server to flip the state and changes nothing locally. The icon and
        // tooltip follow once PneumaticClientState reports the new value.
        super(x, y, SIZE, SIZE, Component.empty(), button -> PacketDistributor.sendToServer(new HopperPullRequest(hopperPos, true)), DEFAULT_NARRATION);
        this.hopperPos = hopperPos;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The button background is painted first, so the bucket and the X land on top of it.
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        boolean enabled = PneumaticClientState.isEnabled(hopperPos);

        // Keep the tooltip in step with the state (and correct from the first frame).
        refreshTooltip(enabled);

        // The 16-pixel item sits 2 pixels in on each side, filling the 20-pixel button (2 + 16 +
        // 2).
        graphics.renderItem(icon, getX() + ICON_INSET, getY() + ICON_INSET);

        if (!enabled) {
            // Dim the bucket, then draw a bold red X so "off" is unmistakable.
            graphics
                    .fill(getX() + 1, getY() + 1, getX() + SIZE - 1, getY() + SIZE - 1, DISABLED_SHADE);
            // The X is drawn 6 pixels down ((20 - 8) / 2), centring an 8-pixel-tall glyph.
            Component cross = Component.literal("X")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            graphics.drawCenteredString(Minecraft.getInstance().font,
                    cross,
                    getX() + SIZE / 2,
                    getY() + (SIZE - 8) / 2,
                    0xFFFFFF);
        }
    }

    private void refreshTooltip(boolean enabled) {
        // shownState is null until the first frame, so the first render always builds a tooltip.
        // The null check must come first, because comparing with enabled unboxes shownState.
        if (shownState != null && shownState == enabled)
            return;
        shownState = enabled;
        String key = enabled ? "fluidcompact.pnc.hopper_pull.on"
                : "fluidcompact.pnc.hopper_pull.off";
        setTooltip(Tooltip.create(Component.translatable(key)));
    }
}
