// Stand-in for the host class net.minecraftforge.fml.event.config.ModConfigEvent: a mod config was loaded or reloaded.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

public abstract class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent {
    }
}
