// Stand-in for the host class net.minecraft.client.Minecraft: the client singleton holding the open screen, player, font and managers; the launcher sets the player.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player: the client player (set by the launcher). */
    public net.minecraft.world.entity.player.Player f_91074_;
    /** screen: the open screen or null. */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();

    /** Plain stand-in hook: runs when a container screen closes (the launcher closes the server-side menu). */
    public Consumer<net.minecraft.world.inventory.AbstractContainerMenu> closeContainerHandler;

    private final LanguageManager languageManager = new LanguageManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = ResourceManager.classPath();

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: removes the old screen, then initialises the new one at the GUI-scaled window size 427x240. */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }

    /** getLanguageManager */
    public LanguageManager m_91102_() {
        return languageManager;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
