// Stand-in for FML's FMLPaths: the game folder the stand-in loader runs in, and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
