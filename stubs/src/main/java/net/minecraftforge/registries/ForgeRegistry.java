// Stand-in for the host class net.minecraftforge.registries.ForgeRegistry: an insertion-ordered two-way map.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override
    public V getValue(ResourceLocation key) { return byKey.get(key); }

    @Override
    public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        }
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public Collection<V> getValues() { return Collections.unmodifiableCollection(byKey.values()); }
}
