// Stand-in for NeoForge's ModFileScanData: class annotations of each mod file on the classpath, read with ASM.
package net.neoforged.neoforgespi.language;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModFileScanData {
    /**
     * NeoForge's AnnotationData also carries the annotation's values; this stub keeps none of
     * them.
     */
    public record AnnotationData(Type annotationType, ElementType targetType, Type clazz, String memberName) {}

    private final List<AnnotationData> annotations = new ArrayList<>();

    /** One scan per mod file found on the classpath. */
    public static List<ModFileScanData> scanClasspathMods() {
        List<ModFileScanData> mods = new ArrayList<>();
        try {
            for (URL toml : Collections.list(ModFileScanData.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                ModFileScanData data = new ModFileScanData();
                if (toml.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) toml.openConnection()).getJarFile();
                    for (var entry : Collections.list(jar.entries())) {
                        if (entry.getName().endsWith(".class")) data.read(jar.getInputStream(entry).readAllBytes());
                    }
                } else {
                    Path root = Path.of(toml.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) data.read(Files.readAllBytes(file));
                    }
                }
                mods.add(data);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan the mod files", e);
        }
        return mods;
    }

    private void read(byte[] classFile) {
        ClassNode node = new ClassNode();
        new ClassReader(classFile).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        // Only class-level annotations are recorded here; NeoForge's scan also records those on
        // fields and methods.
        for (List<AnnotationNode> list : Arrays.asList(node.visibleAnnotations, node.invisibleAnnotations)) {
            if (list == null) continue;
            for (AnnotationNode annotation : list) {
                annotations.add(new AnnotationData(Type.getType(annotation.desc), ElementType.TYPE,
                        Type.getObjectType(node.name), node.name.replace('/', '.')));
            }
        }
    }

    public Stream<AnnotationData> getAnnotatedBy(Class<? extends Annotation> type, ElementType elementType) {
        Type wanted = Type.getType(type);
        return annotations.stream().filter(a -> a.targetType() == elementType && a.annotationType().equals(wanted));
    }
}
