// Stand-in for the host class net.minecraft.world.level.block.Blocks: the vanilla blocks the mods name, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    /** OAK_PLANKS. */
    public static final Block f_50705_ = register("oak_planks", new Block(BlockBehaviour.Properties.m_284310_()));
    /** BOOKSHELF. */
    public static final Block f_50078_ = register("bookshelf", new Block(BlockBehaviour.Properties.m_284310_()));
    /** CRAFTING_TABLE. */
    public static final Block f_50091_ = register("crafting_table", new Block(BlockBehaviour.Properties.m_284310_()));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    /** Plain stand-in helper: loads this class so the vanilla blocks are registered first. */
    public static void bootstrap() {
    }
}
