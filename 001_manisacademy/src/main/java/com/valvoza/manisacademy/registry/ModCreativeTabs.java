/*
 * Registers one creative tab whose title comes from a translation key and whose icon is the
 * learning book item's own stack. Its contents come from the display lambda when the tab is built,
 * so the book entries reflect ContentRepository at that moment.
 */
package com.valvoza.manisacademy.registry;

import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.item.LearningBookItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, "manis_academy");

    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("creativetab.manis_academy.main"))
            .m_257737_(() -> ModItems.LEARNING_BOOK.get().m_7968_())
            .m_257501_((parameters, output) -> {
                // Only the desk and the jp and england variants are listed. The plain bookshelf
                // and binding table items are registered but not added here.
                output.m_246326_(ModItems.STUDY_DESK.get());
                output.m_246326_(ModItems.JP_LEARNING_BOOKSHELF.get());
                output.m_246326_(ModItems.JP_BOOK_BINDING_TABLE.get());
                output.m_246326_(ModItems.ENGLAND_LEARNING_BOOKSHELF.get());
                output.m_246326_(ModItems.ENGLAND_BOOK_BINDING_TABLE.get());
                // With no books loaded, the bare item is shown. Otherwise one stack per book from
                // createStack replaces it, so the bare item never appears alongside them.
                if (ContentRepository.books().isEmpty()) {
                    output.m_246326_(ModItems.LEARNING_BOOK.get());
                } else {
                    ContentRepository.books().forEach(book -> output.m_246342_(LearningBookItem.createStack(book)));
                }
            })
            .m_257652_());

    private ModCreativeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}
