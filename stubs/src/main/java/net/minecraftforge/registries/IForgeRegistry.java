// Stand-in for the host class net.minecraftforge.registries.IForgeRegistry: a name-to-thing registry.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);

    Collection<V> getValues();
}
