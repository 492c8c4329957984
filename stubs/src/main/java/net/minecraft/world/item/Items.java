// Stand-in for the host class net.minecraft.world.item.Items: the vanilla items the mods name, registered in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /** BOOK */
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()));

    /** Loads this class, so the vanilla items are registered. */
    public static void bootstrap() {
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
