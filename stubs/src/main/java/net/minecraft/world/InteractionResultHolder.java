// Stand-in for the host class net.minecraft.world.InteractionResultHolder: the resulting object of a use (no one reads the result kind here).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    public InteractionResultHolder(T object) {
        this.object = object;
    }

    public T getObject() { return object; }

    /** fail */
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(object); }

    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) { return new InteractionResultHolder<>(object); }
}
