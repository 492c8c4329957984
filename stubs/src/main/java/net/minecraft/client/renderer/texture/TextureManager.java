// Stand-in for the host class net.minecraft.client.renderer.texture.TextureManager: holds no textures.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    /** release */
    public void m_118513_(ResourceLocation location) {
    }
}
