// Stand-in for Flowing Fluids' main class: holds its config, read at start from config/flowing_fluids.json when that file exists.
package traben.flowing_fluids;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

import net.neoforged.fml.loading.FMLPaths;

import traben.flowing_fluids.config.FFConfig;

public final class FlowingFluids implements Runnable {
    public static FFConfig config = new FFConfig();

    @Override
    public void run() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("flowing_fluids.json");
        if (!Files.exists(file)) return;
        try {
            config = new Gson().fromJson(Files.readString(file), FFConfig.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
