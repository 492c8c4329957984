/*
 * Registers the mod's seven blocks under manis_academy: one study desk and three variants each of
 * the learning bookshelf and the book binding table. Every entry copies its properties from a
 * vanilla block and sets a float value on top. Nothing is built until register attaches the
 * deferred register to the mod event bus, and the getters of these RegistryObjects are only usable
 * after that.
 */
package com.valvoza.manisacademy.registry;

import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.block.LearningBookshelfBlock;
import com.valvoza.manisacademy.block.StudyDeskBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "manis_academy");

    /**
     * Only the desk adds the extra trailing property call; the bookshelves and tables use just the
     * copied properties and the float value.
     */
    public static final RegistryObject<Block> STUDY_DESK = BLOCKS.register("study_desk", () -> new StudyDeskBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60978_(2.5F).m_60955_()));
    /**
     * The plain variant uses the constructor without a region. The jp and england variants also
     * pass a region id and a jurisdiction translation key.
     */
    public static final RegistryObject<Block> LEARNING_BOOKSHELF = BLOCKS.register("learning_bookshelf", () -> new LearningBookshelfBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50078_).m_60978_(1.5F)));
    public static final RegistryObject<Block> JP_LEARNING_BOOKSHELF = BLOCKS.register("jp_learning_bookshelf", () -> new LearningBookshelfBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50078_).m_60978_(1.5F),
            "japan",
            "jurisdiction.manis_academy.jp"));
    public static final RegistryObject<Block> ENGLAND_LEARNING_BOOKSHELF = BLOCKS.register("england_learning_bookshelf", () -> new LearningBookshelfBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50078_).m_60978_(1.5F),
            "england",
            "jurisdiction.manis_academy.england"));
    /**
     * Binding tables copy a different vanilla block than the bookshelves and use 2.5F, like the
     * desk.
     */
    public static final RegistryObject<Block> BOOK_BINDING_TABLE = BLOCKS.register("book_binding_table", () -> new BookBindingTableBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50091_).m_60978_(2.5F)));
    public static final RegistryObject<Block> JP_BOOK_BINDING_TABLE = BLOCKS.register("jp_book_binding_table", () -> new BookBindingTableBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50091_).m_60978_(2.5F),
            "japan",
            "jurisdiction.manis_academy.jp"));
    public static final RegistryObject<Block> ENGLAND_BOOK_BINDING_TABLE = BLOCKS.register("england_book_binding_table", () -> new BookBindingTableBlock(
            BlockBehaviour.Properties.m_60926_(Blocks.f_50091_).m_60978_(2.5F),
            "england",
            "jurisdiction.manis_academy.england"));

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
