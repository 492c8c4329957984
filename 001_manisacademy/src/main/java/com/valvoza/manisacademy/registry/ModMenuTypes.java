/*
 * Registers the menu types for the binding table and bookshelf screens under manis_academy; they
 * are attached to the mod event bus through register.
 */
package com.valvoza.manisacademy.registry;

import com.valvoza.manisacademy.menu.BookBindingTableMenu;
import com.valvoza.manisacademy.menu.LearningBookshelfMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {
    private static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "manis_academy");

    /**
     * IForgeMenuType.create hands the client a buffer written by the server when the menu opens.
     * Each menu class therefore needs a constructor taking a window id, an inventory and that
     * buffer.
     */
    public static final RegistryObject<MenuType<BookBindingTableMenu>> BOOK_BINDING_TABLE =
            MENU_TYPES.register("book_binding_table", () -> IForgeMenuType.create(BookBindingTableMenu::new));
    public static final RegistryObject<MenuType<LearningBookshelfMenu>> LEARNING_BOOKSHELF =
            MENU_TYPES.register("learning_bookshelf", () -> IForgeMenuType.create(LearningBookshelfMenu::new));

    private ModMenuTypes() {
    }

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
