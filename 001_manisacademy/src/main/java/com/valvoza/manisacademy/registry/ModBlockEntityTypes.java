/*
 * Registers the block entity types for the learning bookshelf and the book binding table under the
 * manis_academy namespace. Each type is built lazily from a supplier that looks up its three block
 * variants in ModBlocks, so it can only resolve after blocks are registered. register must be
 * called with the mod event bus for any entry to exist.
 */
package com.valvoza.manisacademy.registry;

import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntityTypes {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "manis_academy");

    /**
     * A bookshelf block entity is valid only in the plain, jp and england bookshelf blocks listed
     * here. A new variant block must be added to this list too.
     */
    public static final RegistryObject<BlockEntityType<LearningBookshelfBlockEntity>> LEARNING_BOOKSHELF =
            BLOCK_ENTITY_TYPES.register("learning_bookshelf", () -> BlockEntityType.Builder.m_155273_(
                    LearningBookshelfBlockEntity::new,
                    ModBlocks.LEARNING_BOOKSHELF.get(),
                    ModBlocks.JP_LEARNING_BOOKSHELF.get(),
                    ModBlocks.ENGLAND_LEARNING_BOOKSHELF.get()
            ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BookBindingTableBlockEntity>> BOOK_BINDING_TABLE =
            BLOCK_ENTITY_TYPES.register("book_binding_table", () -> BlockEntityType.Builder.m_155273_(
                    BookBindingTableBlockEntity::new,
                    ModBlocks.BOOK_BINDING_TABLE.get(),
                    ModBlocks.JP_BOOK_BINDING_TABLE.get(),
                    ModBlocks.ENGLAND_BOOK_BINDING_TABLE.get()
            ).m_58966_(null));

    private ModBlockEntityTypes() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }
}
