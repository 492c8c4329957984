// Stand-in for the host class net.minecraftforge.fml.loading.FMLPaths: the config folder (in the game folder set by the launcher).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("").toAbsolutePath();

    public Path get() {
        return gameDir.resolve("config");
    }

    /** Plain stand-in setter: the launcher sets the game folder before loading mods. */
    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }
}
