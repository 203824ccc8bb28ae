/*
 * Tests, on the client side, the on/off button added to PneumaticCraft's Liquid Hopper screen and
 * the request and state payloads behind it. One client launch with PneumaticCraft is shared across
 * the tests, with a server player placed at the origin of the level. Helpers place a hopper, read
 * its saved HopperPullSettings attachment, open the screen with a given block looked at, and
 * render into a GuiGraphics that records what is drawn. The tests check the button's position,
 * tooltip and icon in both states, the cases where no button is added, and the requests the server
 * ignores.
 */
package me.bravivia.fluidcompact.client.pneumaticcraft;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import me.bravivia.fluidcompact.compat.pneumaticcraft.HopperPullSettings;
import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticAttachments;
import me.bravivia.fluidcompact.compat.pneumaticcraft.network.HopperPullRequest;
import me.bravivia.fluidcompact.compat.pneumaticcraft.network.HopperPullState;
import me.bravivia.fluidcompact.compat.pneumaticcraft.network.PneumaticClientState;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import me.desht.pneumaticcraft.client.gui.LiquidHopperScreen;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10, client side: the Liquid Hopper screen's on/off button and the payloads behind it. */
class HopperPullButtonTest {
    @TempDir
    static Path gameDir;
    static ServerLevel level;
    static final Minecraft MC = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        level = StandInLoader.launch(gameDir, Dist.CLIENT, List.of("pneumaticcraft")).level();
        MC.level = level;
        MC.player = new ServerPlayer(level);
        // The player stands at x = 0.5, so hoppers two or three blocks away are in reach and the
        // one at x = 20 is not.
        MC.player.setPos(0.5, 64, 0.5);
    }

    static BlockEntity hopperAt(BlockPos pos) {
        level.setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "liquid_hopper")).defaultBlockState());
        return level.getBlockEntity(pos);
    }

    static boolean saved(BlockEntity hopper) {
        return hopper.getData(PneumaticAttachments.HOPPER_PULL_SETTINGS.get()).enabled();
    }

    static LiquidHopperScreen open(BlockPos lookedAt) {
        // null clears the hit result, which models looking at no block.
        MC.hitResult = lookedAt == null ? null : new BlockHitResult(lookedAt);
        LiquidHopperScreen screen = new LiquidHopperScreen();
        MC.setScreen(screen);
        return screen;
    }

    static GuiGraphics render(LiquidHopperScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics;
    }

    @Test
    void buttonShowsTheServersStateAndFlipsIt() {
        BlockPos pos = new BlockPos(2, 64, 0);
        BlockEntity hopper = hopperAt(pos);
        // The saved state is set to off first, so the first render shows the server's answer
        // rather than a default.
        hopper.setData(PneumaticAttachments.HOPPER_PULL_SETTINGS.get(), new HopperPullSettings(false, 0));

        LiquidHopperScreen screen = open(pos);
        Button button = (Button) screen.children().getFirst();
        assertEquals(1, screen.children().size());
        // The button sits 88 pixels right of and 20 pixels below the screen's top-left corner.
        assertEquals(List.of(screen.getGuiLeft() + 88, screen.getGuiTop() + 20), List.of(button.getX(), button.getY()));
        // Opening asked the server, so the button already shows the saved "off".
        GuiGraphics off = render(screen);
        assertEquals(Component.translatable("fluidcompact.pnc.hopper_pull.off").getString(), button.getTooltip().message().getString());
        // The water-bucket icon is drawn 2 pixels inside the button's corner.
        assertTrue(off.drawn.stream().anyMatch(d -> d instanceof GuiGraphics.Item item
                && item.stack().is(Items.WATER_BUCKET) && item.x() == button.getX() + 2 && item.y() == button.getY() + 2));
        // In the off state, a translucent dark fill covers the area inside the button's one-pixel
        // border: x + 1 to x + 19 and y + 1 to y + 19.
        assertTrue(off.drawn.contains(new GuiGraphics.Fill(button.getX() + 1, button.getY() + 1, button.getX() + 19, button.getY() + 19, 0x99000000)));
        GuiGraphics.Text cross = off.drawn.stream().filter(GuiGraphics.Text.class::isInstance).map(GuiGraphics.Text.class::cast)
                .filter(text -> text.text().getString().equals("X")).findFirst().orElseThrow();
        // A bold red "X" over the icon marks the off state.
        assertEquals(Set.of(ChatFormatting.RED, ChatFormatting.BOLD), ((MutableComponent) cross.text()).getStyle());

        // Each press flips the hopper's saved setting: off to on here, then back to off below.
        button.onPress();
        assertTrue(saved(hopper));
        GuiGraphics on = render(screen);
        assertEquals(Component.translatable("fluidcompact.pnc.hopper_pull.on").getString(), button.getTooltip().message().getString());
        // Nothing is filled when the setting is on, so the dimming belongs only to the off state.
        assertTrue(on.drawn.stream().noneMatch(d -> d instanceof GuiGraphics.Fill));

        button.onPress();
        assertFalse(saved(hopper));
        // The client's cached state for this position follows the second press back to off.
        assertFalse(PneumaticClientState.isEnabled(pos));
    }

    @Test
    void noButtonWithoutALookedAtHopperOrWithTheOptionOff() {
        BlockPos pos = new BlockPos(0, 64, 3);
        hopperAt(pos);
        BlockPos stone = new BlockPos(0, 64, -3);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // A looked-at block that is not a hopper, and no looked-at block at all, both leave the
        // screen without a button.
        assertEquals(List.of(), open(stone).children());
        assertEquals(List.of(), open(null).children());

        MC.hitResult = new BlockHitResult(pos);
        // An empty anonymous subclass gets no button, even with a hopper looked at.
        LiquidHopperScreen subclass = new LiquidHopperScreen() {};
        MC.setScreen(subclass);
        assertEquals(List.of(), subclass.children());

        // With the PNC_GUI_BUTTON option off, no button is added. The finally block turns it back
        // on, so the last check here and later tests see it on.
        FluidCompactCompatConfig.PNC_GUI_BUTTON.set(false);
        try {
            assertEquals(List.of(), open(pos).children());
        } finally {
            FluidCompactCompatConfig.PNC_GUI_BUTTON.set(true);
        }
        assertEquals(1, open(pos).children().size());
    }

    @Test
    void serverIgnoresRequestsForOtherBlocksOrOutOfReach() {
        BlockPos near = new BlockPos(-2, 64, 0);
        hopperAt(near).setData(PneumaticAttachments.HOPPER_PULL_SETTINGS.get(), new HopperPullSettings(false, 0));
        // The near hopper is in reach, so this request is answered, and the client then knows its
        // state as off.
        PacketDistributor.sendToServer(new HopperPullRequest(near, false));
        assertFalse(PneumaticClientState.isEnabled(near));

        BlockPos far = new BlockPos(20, 64, 0);
        BlockEntity farHopper = hopperAt(far);
        BlockPos stone = new BlockPos(-2, 65, 0);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // The far hopper is out of reach, and the stone block is in reach but is not a hopper.
        PacketDistributor.sendToServer(new HopperPullRequest(far, true));
        PacketDistributor.sendToServer(new HopperPullRequest(stone, true));
        assertTrue(saved(farHopper), "out of reach: not toggled");
        // Neither request was answered, so the client still knows only the near hopper's state.
        assertFalse(PneumaticClientState.isEnabled(near));
        // HopperPullState travels from server to client, so sending it toward the server throws.
        assertThrows(UnsupportedOperationException.class, () -> PacketDistributor.sendToServer(new HopperPullState(near, true)));
    }
}
