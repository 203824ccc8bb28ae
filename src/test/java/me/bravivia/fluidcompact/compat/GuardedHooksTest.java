/*
 * Checks that FluidCompact leaves other mods' classes unchanged when a hook cannot be applied, and
 * that it logs why. The first test builds a changed classpath and starts a second JVM that runs
 * main with FluidCompact as a java agent. The test then reads the woven flags that main prints for
 * each class, along with the log file. The second test runs in this JVM: it makes every intake
 * listener call throw until the Immersive Engineering hooks switch off, then checks that the pump
 * behaves as it does without them. Both tests and both helpers share the static temp directory.
 */
package me.bravivia.fluidcompact.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlockEntity;
import blusunrize.immersiveengineering.common.util.Utils;
import me.bravivia.fluidcompact.api.event.FluidIntakeEvent;
import me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity;
import mekanism.common.tile.machine.TileEntityElectricPump;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Guards and health checks that switch hooks off: the targets stay as their mods made them. */
class GuardedHooksTest {
    /**
     * JUnit fills this static directory before any test runs, and it lasts for the whole class;
     * withoutEntry writes its jar here, so that helper needs the field to be set first.
     */
    @TempDir
    static Path dir;

    /** Run in a second JVM whose classpath has changed and missing targets: prints which targets were woven. */
    public static void main(String[] args) {
        // args[0] is the game directory that the parent test passes in, so this JVM's log ends up
        // under that directory.
        StandInLoader.launch(Path.of(args[0]), Dist.DEDICATED_SERVER, List.of("immersiveengineering", "mekanism", "pneumaticcraft"));
        for (Class<?> target : List.of(FluidPumpBlockEntity.class, Utils.class, TileEntityElectricPump.class, LiquidHopperBlockEntity.class)) {
            // A class counts as woven when at least one of its declared methods has a name
            // containing fluidcompact$; no other sign is checked.
            boolean woven = Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().contains("fluidcompact$"));
            // The lines are printed in the list order above, because the parent test matches all
            // four of them as one block of text.
            System.out.println("woven " + target.getSimpleName() + "=" + woven);
        }
    }

    @Test
    void changedOrMissingTargetsAreLeftUnwovenAndTheirModulesWarn() throws Exception {
        // The renamed class copies go in this directory, which is put first on the child classpath
        // so they are found before the unchanged classes later on the path.
        Path classes = Files.createDirectories(dir.resolve("classes"));
        // Renaming placeCobble is what produces the logged reason "pump field placeCobble Z not
        // found" that the test checks below.
        renameMember(classes, "blusunrize/immersiveengineering/common/blocks/metal/FluidPumpBlockEntity", "placeCobble", "placeCobblestone");
        renameMember(classes, "mekanism/common/tile/machine/TileEntityElectricPump", "shouldPump", "shouldDrain");
        List<String> classpath = new ArrayList<>(List.of(classes.toString()));
        String agent = null;
        // The rest of this JVM's classpath is copied in the same order, after the directory of
        // renamed classes.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.contains("fluidcompact-stubs")) {
                // The stubs jar is replaced by a copy without the Pneumaticcraft FluidUtils class,
                // and that same copy is also used as the java agent.
                entry = agent = withoutEntry(entry, "me/desht/pneumaticcraft/common/util/FluidUtils.class").toString();
            }
            classpath.add(entry);
        }
        Path game = dir.resolve("game");
        // The child JVM uses the same Java installation as this one, and its stderr is merged into
        // stdout so that every assertion message shows the child's full output.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-javaagent:" + agent,
                "-cp", String.join(File.pathSeparator, classpath), GuardedHooksTest.class.getName(), game.toString())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot stall on a full pipe while this
        // JVM waits for it to exit.
        String output = new String(child.getInputStream().readAllBytes());
        assertEquals(0, child.waitFor(), output);
        // Utils is expected unwoven even though none of its members was renamed, so the Immersive
        // Engineering hooks are expected to be skipped as a group; the Liquid Hopper is expected
        // to stay woven.
        assertTrue(output.contains("woven FluidPumpBlockEntity=false\nwoven Utils=false\nwoven TileEntityElectricPump=false\n"
                + "woven LiquidHopperBlockEntity=true"), output);
        String log = Files.readString(game.resolve("logs/fluidcompact.log"));
        assertTrue(log.contains("Fluid Pump hooks are NOT applied; the pump keeps making endless water from two-source pools."
                + " Reason: pump field placeCobble Z not found; tickServer no longer reads placeCobble"), log);
        assertTrue(log.contains("[mekanism] Electric Pump hook is NOT applied"), log);
        // Pneumaticcraft loses only its pickup hook, the one that needs the removed FluidUtils
        // class; the next line checks that its Liquid Hopper pull is still active.
        assertTrue(log.contains("[pneumaticcraft] pickup hook (Liquid Hopper, Gas Lift: no infinite water) is NOT applied"), log);
        assertTrue(log.contains("[pneumaticcraft] Liquid Hopper leftover-water pull active"), log);
    }

    @Test
    void fiveFailingPumpHooksSwitchTheImmersiveEngineeringHooksOff() throws Exception {
        // This game runs in-process with dir itself as the game directory, so its log is separate
        // from the child's log under dir/game.
        StandInLoader.Game game = StandInLoader.launch(dir, Dist.DEDICATED_SERVER, List.of("immersiveengineering", "flowing_fluids"));
        ServerLevel level = game.level();
        // The listener throws on every Pre event, so each drain that goes through the hook fails.
        NeoForge.EVENT_BUS.addListener((FluidIntakeEvent.Pre event) -> {
            throw new IllegalStateException("broken intake listener");
        });
        BlockPos thin = new BlockPos(0, 64, 0);
        // A flowing water block of amount 3 to drain from.
        level.setBlockAndUpdate(thin, Fluids.WATER.getFlowing(3, false).createLegacyBlock());
        // Five failed drains in a row, each of which still returns an empty result, are enough for
        // the log to report the hooks switched off.
        for (int i = 0; i < 5; i++) {
            assertTrue(Utils.drainFluidBlock(level, thin, IFluidHandler.FluidAction.EXECUTE).isEmpty());
        }
        assertTrue(Files.readString(dir.resolve("logs/fluidcompact.log")).contains("Fluid Pump hooks switched off for this session"));

        BlockPos pumpPos = new BlockPos(20, 64, 0);
        // Two water sources side by side below the pump make the two-source pool named in the
        // first test's log warning.
        level.setBlockAndUpdate(pumpPos.below(), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(pumpPos.offset(1, -1, 0), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(pumpPos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("immersiveengineering", "fluid_pump")).defaultBlockState());
        game.tick(60);
        // After 60 ticks the tank holds the amount the unhooked pump reaches, and the source under
        // the pump is still water, so pumping has not used the pool up.
        assertEquals(4000, ((FluidPumpBlockEntity) level.getBlockEntity(pumpPos)).getTank().getAmount());
        assertEquals(Blocks.WATER, level.getBlockState(pumpPos.below()).getBlock());
    }

    /** Writes a copy of the class with every field, method and reference named {@code from} renamed. */
    static void renameMember(Path classes, String name, String from, String to) throws Exception {
        // The class bytes are loaded from this test's classpath, so the renamed copy starts from
        // the same class the child would otherwise load.
        ClassNode node = new ClassNode();
        try (InputStream in = GuardedHooksTest.class.getClassLoader().getResourceAsStream(name + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        node.fields.stream().filter(field -> field.name.equals(from)).forEach(field -> field.name = to);
        for (MethodNode method : node.methods) {
            method.name = method.name.equals(from) ? to : method.name;
            for (AbstractInsnNode insn : method.instructions) {
                // Instructions are matched by name alone, not by owner or descriptor, so a
                // same-named member of another class that this class refers to is renamed as well.
                if (insn instanceof FieldInsnNode field && field.name.equals(from)) field.name = to;
                if (insn instanceof MethodInsnNode call && call.name.equals(from)) call.name = to;
            }
        }
        // Flag 0 keeps the frames and stack sizes that were read in, which still fit because only
        // names change.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        // The directories are derived from the internal name, for example blusunrize/.../metal, so
        // the class file sits where its package expects it.
        Files.createDirectories(classes.resolve(name).getParent());
        Files.write(classes.resolve(name + ".class"), writer.toByteArray());
    }

    /** A copy of the jar without one entry. */
    static Path withoutEntry(String jar, String skipped) throws Exception {
        // The copy always has the same name in the shared directory, so a second call overwrites
        // the first copy.
        Path copy = dir.resolve("stubs.jar");
        try (ZipFile in = new ZipFile(jar); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(copy))) {
            for (ZipEntry entry : in.stream().filter(entry -> !entry.getName().equals(skipped)).toList()) {
                // Each entry is rebuilt from its name alone, so its size and CRC are recomputed as
                // it is written rather than copied from the source jar.
                out.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream data = in.getInputStream(entry)) {
                    data.transferTo(out);
                }
            }
        }
        return copy;
    }
}
