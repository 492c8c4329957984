// Stand-in for the host class net.minecraft.core.Registry: only a type marker for registry keys here.
package net.minecraft.core;

public interface Registry<T> {
}
