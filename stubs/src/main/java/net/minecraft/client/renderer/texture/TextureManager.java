// Stand-in for the host class net.minecraft.client.renderer.texture.TextureManager: holds no textures; records released locations.
package net.minecraft.client.renderer.texture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    /** Plain stand-in record of every release call, in order. */
    public final List<ResourceLocation> released = new CopyOnWriteArrayList<>();

    /** release */
    public void m_118513_(ResourceLocation location) {
        released.add(location);
    }
}
