// Stand-in for the host class net.minecraft.resources.ResourceKey: a typed key (here only registry keys: a location).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.location.equals(location);
    }

    @Override public int hashCode() { return location.hashCode(); }
}
