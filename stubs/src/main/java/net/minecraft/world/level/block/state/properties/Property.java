// Stand-in for the host class net.minecraft.world.level.block.state.properties.Property: a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class Property<T> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, Collection<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String m_61708_() { return name; }

    public Class<T> m_61709_() { return clazz; }

    public Collection<T> m_6908_() { return values; }

    /** Plain stand-in helper (getName): a value's name as the world saves it, such as "north". */
    public String valueName(Object value) { return value.toString().toLowerCase(Locale.ROOT); }

    /** Plain stand-in helper (getValue): the value with that saved name, if this property has one. */
    public Optional<T> value(String name) {
        return values.stream().filter(value -> valueName(value).equals(name)).findFirst();
    }
}
