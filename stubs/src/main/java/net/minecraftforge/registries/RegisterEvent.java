// Stand-in for the host class net.minecraftforge.registries.RegisterEvent: fired on each mod bus once per registry.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    /** Plain stand-in getter: the registry being filled. */
    public IForgeRegistry<?> getForgeRegistry() { return registry; }
}
