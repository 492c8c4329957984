// Stand-in for the host class net.minecraft.world.level.block.state.StateDefinition: a block's properties and its (cached) states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Object>, S> factory;
    private final Map<Map<Property<?>, Object>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Object>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
        Map<Property<?>, Object> first = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            first.put(property, property.m_6908_().iterator().next());
        }
        this.any = state(first);
    }

    /** A state with every property at its first value. */
    public S m_61090_() { return any; }

    /** Plain stand-in helper: the one state for these property values. */
    public S state(Map<Property<?>, Object> values) {
        Map<Property<?>, Object> key = Map.copyOf(values);
        S state = states.get(key);
        // States are made and cached on first request; the game builds every combination up front.
        if (state == null) {
            state = factory.apply(owner, new LinkedHashMap<>(values));
            states.put(key, state);
        }
        return state;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // Only duplicate names are rejected here; the game also rejects badly formed names
                // and properties with under two values.
                if (properties.stream().anyMatch(p -> p.m_61708_().equals(property.m_61708_()))) {
                    throw new IllegalArgumentException(owner + " has property: " + property.m_61708_());
                }
                properties.add(property);
            }
            return this;
        }

        /** Plain stand-in helper: builds the definition with a state factory. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Object>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
