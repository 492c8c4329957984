/*
 * Feeds player activity on the server into LearningProgressData and tells the player when a call
 * reports forgetting progress. Each handler finds the ServerPlayer involved, calls the matching
 * record method, and passes the result to notifyIfUseful. The tick handler does the same for every
 * listed player once per 200 END-phase ticks. The handlers are instance methods that share the
 * serverTicks counter, so an instance of the class must be registered.
 */
package com.valvoza.manisacademy.progress;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LearningProgressEvents {
    /**
     * Counts END-phase ticks since the last sweep and is reset to 0 when it reaches 200.
     */
    private int serverTicks;

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LearningProgressData.ForgettingAdvanceResult result = LearningProgressData.get(player).recordDeath(player);
            notifyIfUseful(player, result);
        }

        // This check runs independently of the one above. When a player kills another player, the
        // killer gets a kill and the victim gets a death. Any living entity's death credits a kill
        // to the player resolved from the damage source.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            LearningProgressData.ForgettingAdvanceResult result = LearningProgressData.get(player).recordKill(player);
            notifyIfUseful(player, result);
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            LearningProgressData.ForgettingAdvanceResult result = LearningProgressData.get(player).recordBlockBroken(player);
            notifyIfUseful(player, result);
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LearningProgressData.ForgettingAdvanceResult result = LearningProgressData.get(player).recordBlockPlaced(player);
            notifyIfUseful(player, result);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Only check the online players every 200 server ticks
        serverTicks++;
        // For example, 199 becomes 200 here, so the sweep runs and the count restarts; the next
        // 199 END ticks return early.
        if (serverTicks < 200) {
            return;
        }
        serverTicks = 0;
        event.getServer().m_6846_().m_11314_().forEach(player -> {
            LearningProgressData.ForgettingAdvanceResult result = LearningProgressData.get(player).recordMinecraftDay(player);
            notifyIfUseful(player, result);
        });
    }

    private static void notifyIfUseful(ServerPlayer player, LearningProgressData.ForgettingAdvanceResult result) {
        // Advanced takes precedence over dailyLimitReached, and a triggered result with neither
        // flag sends nothing.
        if (!result.triggered()) {
            return;
        }
        Component reason = Component.m_237115_("message.manis_academy.forgetting.reason." + result.reason());
        if (result.advanced()) {
            player.m_5661_(Component.m_237110_("message.manis_academy.forgetting.advanced", reason, result.affectedBooks(), result.dailyAdvances(), result.dailyLimit()), false);
        } else if (result.dailyLimitReached()) {
            player.m_5661_(Component.m_237110_("message.manis_academy.forgetting.daily_limit", reason, result.dailyAdvances(), result.dailyLimit()), false);
        }
    }
}
