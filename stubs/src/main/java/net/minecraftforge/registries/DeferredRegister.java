// Stand-in for the host class net.minecraftforge.registries.DeferredRegister: collects suppliers and registers them, in order, when its registry event fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {}

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** Only the creative tab key is known to the stand-in. */
    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<?> key, String modid) {
        if (!key.equals(Registries.f_279569_)) {
            throw new IllegalArgumentException("The stand-in has no registry for key " + key);
        }
        return new DeferredRegister<>((IForgeRegistry<B>) ForgeRegistries.CREATIVE_MODE_TABS, modid);
    }

    /**
     * Unlike Forge, which rejects a null name or supplier here, this stub has no null checks, so a
     * null supplier fails only when the registry event fires.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(new Entry<>(object, sup));
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) {
            return;
        }
        seenRegisterEvent = true;
        for (Entry<? extends T> entry : entries) {
            registerEntry(entry);
        }
    }

    private <I extends T> void registerEntry(Entry<I> entry) {
        I value = entry.supplier().get();
        if (value == null) {
            throw new NullPointerException("Supplier for " + entry.object().getId() + " returned null");
        }
        registry.register(entry.object().getId(), value);
        entry.object().set(value);
    }
}
