// Stand-in for the host class net.minecraftforge.fml.ModList: the loaded mods, in mods.toml discovery order.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<IModInfo> mods = new ArrayList<>();

    public static ModList get() { return INSTANCE; }

    public List<IModInfo> getMods() { return List.copyOf(mods); }

    /** Plain stand-in helper for the mod loader: appends a discovered mod. */
    public void addMod(IModInfo mod) { mods.add(mod); }
}
