// Stand-in for the host class net.minecraftforge.eventbus.api.IEventBus: register listeners and post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Plain stand-in overload: a listener for an explicitly given event type. */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    void post(Event event);
}
