/*
 * Bootstraps the mod. The constructor registers blocks, items, block entity types, menu types and
 * creative tabs on the mod event bus, then registers the common config and the network. It then
 * hooks three things onto the Forge event bus: this instance, a LearningProgressEvents listener
 * and the command registrar. When the server starts, onServerStarting reloads content packs
 * through ContentRepository and passes the result to logLoadedContent. Other code can also call
 * logLoadedContent with any LoadedContentPacks value.
 */
package com.valvoza.manisacademy;

import com.mojang.logging.LogUtils;
import com.valvoza.manisacademy.command.ModCommands;
import com.valvoza.manisacademy.config.ManisAcademyConfig;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LoadedContentPacks;
import com.valvoza.manisacademy.network.ModNetwork;
import com.valvoza.manisacademy.progress.LearningProgressEvents;
import com.valvoza.manisacademy.registry.ModBlockEntityTypes;
import com.valvoza.manisacademy.registry.ModBlocks;
import com.valvoza.manisacademy.registry.ModCreativeTabs;
import com.valvoza.manisacademy.registry.ModItems;
import com.valvoza.manisacademy.registry.ModMenuTypes;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ManisAcademy.MOD_ID)
public final class ManisAcademy {
    public static final String MOD_ID = "manis_academy";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ManisAcademy(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntityTypes.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        context.registerConfig(ModConfig.Type.COMMON, ManisAcademyConfig.SPEC);
        ModNetwork.register();

        // Registering this instance is what lets the @SubscribeEvent method onServerStarting
        // receive ServerStartingEvent. Without it, content would not be reloaded or logged at
        // server start.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new LearningProgressEvents());
        MinecraftForge.EVENT_BUS.addListener(ModCommands::register);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        logLoadedContent(ContentRepository.reload());
    }

    public static void logLoadedContent(LoadedContentPacks loadedContentPacks) {
        // Each load error gets its own error line before the summary, so an empty errors list
        // produces only the info line. The counts are the sizes of the returned collections, for
        // example 2 packs, 14 books and 3 curricula.
        loadedContentPacks.errors().forEach(error -> LOGGER.error("Content pack load error: {}", error));
        LOGGER.info(
            "Loaded {} Manis Academy content pack(s), {} book(s), and {} curriculum definition(s).",
            loadedContentPacks.packs().size(),
            loadedContentPacks.books().size(),
            loadedContentPacks.curricula().size()
        );
    }
}
