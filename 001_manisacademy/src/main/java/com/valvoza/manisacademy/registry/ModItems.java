/*
 * Registers the mod's items under manis_academy: the learning book plus one block item for each
 * block in ModBlocks, each under the same id as its block. Every block item supplier calls get on
 * its ModBlocks entry, so it only works once blocks are registered, which Forge does before items.
 */
package com.valvoza.manisacademy.registry;

import com.valvoza.manisacademy.item.LearningBookItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "manis_academy");

    /**
     * Only the learning book uses its own item class and passes 1 to its properties. All the
     * others are plain block items with default properties.
     */
    public static final RegistryObject<Item> LEARNING_BOOK = ITEMS.register("learning_book", () -> new LearningBookItem(
            new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> STUDY_DESK = ITEMS.register("study_desk", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.STUDY_DESK.get(), new Item.Properties()));
    public static final RegistryObject<Item> LEARNING_BOOKSHELF = ITEMS.register("learning_bookshelf", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.LEARNING_BOOKSHELF.get(), new Item.Properties()));
    public static final RegistryObject<Item> JP_LEARNING_BOOKSHELF = ITEMS.register("jp_learning_bookshelf", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.JP_LEARNING_BOOKSHELF.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENGLAND_LEARNING_BOOKSHELF = ITEMS.register("england_learning_bookshelf", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.ENGLAND_LEARNING_BOOKSHELF.get(), new Item.Properties()));
    public static final RegistryObject<Item> BOOK_BINDING_TABLE = ITEMS.register("book_binding_table", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.BOOK_BINDING_TABLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> JP_BOOK_BINDING_TABLE = ITEMS.register("jp_book_binding_table", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.JP_BOOK_BINDING_TABLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENGLAND_BOOK_BINDING_TABLE = ITEMS.register("england_book_binding_table", () -> new net.minecraft.world.item.BlockItem(
            ModBlocks.ENGLAND_BOOK_BINDING_TABLE.get(), new Item.Properties()));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
