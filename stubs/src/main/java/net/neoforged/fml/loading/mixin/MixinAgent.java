// Stand-in for FML's mixin launch plugin: a java agent applying the [[mixins]] of neoforge.mods.toml to classes as they load.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final List<String> SKIPPED = List.of(
            "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "net/neoforged/fml/loading/mixin/");

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        List<String> configs = mixinConfigs(MixinAgent.class.getClassLoader());
        if (configs.isEmpty()) {
            return;
        }
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        // The side is always SERVER here, even for a client dist, while FML sets it from the
        // running dist; mixins listed only for the client side are therefore never applied.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || SKIPPED.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] woven = transformer.transformClassBytes(dotted, dotted, bytes);
                    return woven == bytes ? null : woven;
                } catch (Throwable error) {
                    // The JVM drops exceptions thrown here silently; a failed required mixin must be seen.
                    System.err.println("[MixinAgent] applying mixins to " + name + " failed");
                    error.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** The config names listed under [[mixins]] in every META-INF/neoforge.mods.toml on the classpath. */
    private static List<String> mixinConfigs(ClassLoader loader) {
        List<String> configs = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> mixins = new TomlParser().parse(reader).getOrElse("mixins", List.of());
                    mixins.forEach(mixin -> configs.add(mixin.get("config")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }
}
