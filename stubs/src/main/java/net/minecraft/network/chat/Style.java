// Stand-in for the host class net.minecraft.network.chat.Style: the stand-in draws nothing, so a style holds nothing.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public final class Style {
    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return this;
    }
}
