/*
 * Registers client-only bindings on the mod event bus for manis_academy. During client setup the
 * two menu types get their screen constructors, and when renderers are registered the learning
 * bookshelf block entity gets its renderer.
 */
package com.valvoza.manisacademy.client;

import com.valvoza.manisacademy.client.renderer.LearningBookshelfRenderer;
import com.valvoza.manisacademy.client.screen.BookBindingTableScreen;
import com.valvoza.manisacademy.client.screen.LearningBookshelfScreen;
import com.valvoza.manisacademy.menu.BookBindingTableMenu;
import com.valvoza.manisacademy.menu.LearningBookshelfMenu;
import com.valvoza.manisacademy.registry.ModBlockEntityTypes;
import com.valvoza.manisacademy.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "manis_academy", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen registration to the main thread after the event, because
        // client setup handlers may run off the main thread.
        event.enqueueWork(() -> {
            MenuScreens.<BookBindingTableMenu, BookBindingTableScreen>m_96206_(
                    ModMenuTypes.BOOK_BINDING_TABLE.get(),
                    BookBindingTableScreen::new);
            MenuScreens.<LearningBookshelfMenu, LearningBookshelfScreen>m_96206_(
                    ModMenuTypes.LEARNING_BOOKSHELF.get(),
                    LearningBookshelfScreen::new);
        });
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each learning bookshelf block entity is drawn by a LearningBookshelfRenderer built from
        // the provider context.
        event.registerBlockEntityRenderer(
                ModBlockEntityTypes.LEARNING_BOOKSHELF.get(),
                LearningBookshelfRenderer::new);
    }
}
