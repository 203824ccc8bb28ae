// Stand-in for FML's loader: starts the mod (and marks other mods loaded) in a game folder and runs a server for tests.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.ModFileScanData;

public final class StandInLoader {
    private static boolean launched;

    private StandInLoader() {}

    public record Game(MinecraftServer server, ModContainer modContainer) {
        public ServerLevel level() {
            return server.overworld();
        }

        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) server.tickServer();
        }

        public void stop() {
            // Only the stopped event is posted and the server is not halted, while a NeoForge
            // server posts a stopping event before the stopped one.
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        }
    }

    /** Starts the game once per JVM: the mods' static state (registries, buses, log file) cannot be reset. */
    public static synchronized Game launch(Path gameDir, Dist dist, Collection<String> otherModIds) {
        if (launched) throw new IllegalStateException("The stand-in game runs once per JVM");
        launched = true;
        try {
            FMLPaths.setGameDir(gameDir);
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            List<ModContainer> mods = readModsTomls(loader);
            List<ModContainer> containers = new ArrayList<>();
            // The minecraft and neoforge containers carry these fixed versions rather than those
            // of an installed game, and they come ahead of the scanned mods in the mod list.
            containers.add(plainContainer("minecraft", "1.21.1"));
            containers.add(plainContainer("neoforge", "21.1.0"));
            containers.addAll(mods);
            otherModIds.forEach(id -> containers.add(plainContainer(id, "1.0.0")));
            ModList.of(containers);
            runBootstraps(loader, containers);
            constructMods(loader, dist);
            // Each mod bus gets this one RegisterEvent once, whereas NeoForge fires the event once
            // for every registry.
            postOnModBuses(containers, new RegisterEvent());
            containers.forEach(container -> container.getConfigs().forEach(ModConfig::load));
            // FML dispatches common setup to mods in parallel, but here each mod bus gets the same
            // event in turn on this thread, so that one event gathers every mod's enqueued work
            // for the next line.
            FMLCommonSetupEvent setup = postOnModBuses(containers, new FMLCommonSetupEvent());
            setup.runEnqueuedWork();
            postOnModBuses(containers, new RegisterPayloadHandlersEvent());
            MinecraftServer server = new MinecraftServer();
            // Only ServerStartedEvent is posted, whereas a NeoForge server posts its
            // about-to-start and starting events before this one.
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
            return new Game(server, mods.getFirst());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ModContainer plainContainer(String modId, String version) {
        return new ModContainer(new ModInfo(modId, version, modId), BusBuilder.builder().build());
    }

    private static <E extends Event> E postOnModBuses(List<ModContainer> containers, E event) {
        containers.forEach(container -> container.getEventBus().post(event));
        return event;
    }

    /** A container for every [[mods]] entry of each META-INF/neoforge.mods.toml. */
    private static List<ModContainer> readModsTomls(ClassLoader loader) throws IOException {
        List<ModContainer> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                List<Config> entries = TomlFormat.instance().createParser().parse(reader).get("mods");
                for (Config entry : entries) {
                    String modId = entry.get("modId");
                    ModInfo info = new ModInfo(modId, entry.get("version"), entry.getOrElse("displayName", modId));
                    mods.add(new ModContainer(info, BusBuilder.builder().build()));
                }
            }
        }
        return mods;
    }

    /** Runs the bootstrap named in META-INF/standin-mods.properties for each loaded mod, in mod list order. */
    private static void runBootstraps(ClassLoader loader, List<ModContainer> containers) throws IOException {
        Properties bootstraps = new Properties();
        for (URL url : Collections.list(loader.getResources("META-INF/standin-mods.properties"))) {
            try (InputStream in = url.openStream()) {
                bootstraps.load(in);
            }
        }
        for (ModContainer container : containers) {
            String className = bootstraps.getProperty(container.getModId());
            if (className != null) ((Runnable) newInstance(loadClass(loader, className, true))).run();
        }
    }

    private static Class<?> loadClass(ClassLoader loader, String name, boolean initialize) {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
    }

    /** Constructs the @Mod classes of the scanned mod files for this dist, the ones for every dist first. */
    private static void constructMods(ClassLoader loader, Dist dist) {
        List<Class<?>> entryClasses = new ArrayList<>();
        for (ModFileScanData scan : ModList.get().getAllScanData()) {
            for (String name : scan.getAnnotatedBy(Mod.class, ElementType.TYPE).map(ModFileScanData.AnnotationData::memberName).toList()) {
                Class<?> type = loadClass(loader, name, false);
                List<Dist> dists = List.of(type.getAnnotation(Mod.class).dist());
                if (dists.isEmpty() || dists.contains(dist)) entryClasses.add(type);
            }
        }
        entryClasses.sort(Comparator.comparing(type -> type.getAnnotation(Mod.class).dist().length > 0));
        for (Class<?> type : entryClasses) {
            String modId = type.getAnnotation(Mod.class).value();
            construct(type, ModList.get().getModContainerById(modId).orElseThrow(), dist);
        }
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            Class<?>[] types = constructor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                if (types[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException(type + " takes an unknown constructor argument " + types[i]);
            }
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + type, e);
        }
    }
}
