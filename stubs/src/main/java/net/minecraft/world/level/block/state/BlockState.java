// Stand-in for the host class net.minecraft.world.level.block.state.BlockState: a block with fixed property values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Object> values;

    public BlockState(Block owner, Map<Property<?>, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block m_60734_() { return owner; }

    /** Plain stand-in helper (getValues): each property with its value. */
    public Map<Property<?>, Object> getValues() { return java.util.Collections.unmodifiableMap(values); }

    public boolean m_60713_(Block block) { return owner == block; }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T> T m_61143_(Property<T> property) {
        Object value = values.get(property);
        if (value == null && !values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.m_61709_().cast(value);
    }

    public <T, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<Property<?>, Object> changed = new java.util.LinkedHashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().state(changed);
    }

    public boolean m_155947_() { return owner instanceof net.minecraft.world.level.block.EntityBlock; }

    /**
     * Only the one air block registered in Blocks counts as air here; in the game this comes from
     * a block property, so cave air and void air are air as well.
     */
    public boolean m_60795_() { return owner == net.minecraft.world.level.block.Blocks.f_50016_; }
}
