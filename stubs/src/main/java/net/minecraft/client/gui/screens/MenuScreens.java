// Stand-in for the host class net.minecraft.client.gui.screens.MenuScreens: screen factories by menu type, and opening the screen for a client menu.
package net.minecraft.client.gui.screens;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new ConcurrentHashMap<>();

    /** register: a second factory for the same type is refused, as in the host. */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen factory for " + type);
        }
    }

    /** Plain stand-in (host create): builds the registered screen for the client menu and sets it (logs when no factory is registered). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openScreen(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) {
            System.err.println("[MenuScreens] Failed to create screen for menu type: " + type);
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        Inventory inventory = minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_150109_();
        minecraft.m_91152_(factory.m_96214_(menu, inventory, title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        /** create */
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
