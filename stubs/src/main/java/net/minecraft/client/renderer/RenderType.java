// Stand-in for the host class net.minecraft.client.renderer.RenderType: a render type; no GL state.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    /** entityCutoutNoCull(texture) */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType();
    }
}
