package com.valvoza.manisacademy.mathglobal;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entrypoint.
 */
@Mod(ManisFoundationalMathGlobal.MOD_ID)
public final class ManisFoundationalMathGlobal {

    /** Mod id; must match {@code modid=} in mods.toml. */
    public static final String MOD_ID = "manis_foundational_math_global";

    /**
     * Forge constructs this class once during mod loading; the context parameter goes unused here.
     */
    public ManisFoundationalMathGlobal(FMLJavaModLoadingContext context) {
    }
}
