// Stand-in for the host class net.minecraftforge.forgespi.language.IModInfo: one mod's entry from mods.toml.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}
