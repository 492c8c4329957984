// Stand-in for the host class net.minecraft.client.gui.screens.Screen: holds widgets, routes clicks and typing to them, closes on Esc; drawing goes to GuiGraphics.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;

    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** Host init(Minecraft, width, height): sets the fields, clears widgets and focus, runs m_7856_. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        setFocused(null);
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        widgets.clear();
    }

    /** setInitialFocus */
    protected void m_264313_(AbstractWidget widget) {
        setFocused(widget);
    }

    /** renderBackground: draws nothing in the stand-in. */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** render: draws every widget. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** tick */
    public void m_86600_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** removed */
    public void m_7861_() {
    }

    /** onClose: closes this screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** mouseClicked: the first widget that takes the click (active, visible, under the mouse) gets it and the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (widgets.contains(widget)) {
                    setFocused(widget);
                }
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled: no widget here scrolls. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed: Esc (256), the only key the launcher sends, closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** charTyped: goes to the focused widget. */
    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }

    /** Plain stand-in: the screen's widgets in the order they were added. */
    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(widgets);
    }

    /** Plain stand-in: the focused widget or null. */
    public AbstractWidget getFocused() {
        return focused;
    }

    /** Plain stand-in: moves the focus (null clears it). */
    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) {
            focused.m_93692_(false);
        }
        focused = widget;
        if (widget != null) {
            widget.m_93692_(true);
        }
    }

    /** Plain stand-in: a left click in the middle of the widget, through m_6375_. */
    public boolean clickWidget(AbstractWidget widget) {
        return m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
    }

    /** Plain stand-in: types each character through m_5534_. */
    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            m_5534_(c, 0);
        }
    }

    /** Plain stand-in: renders into a fresh GuiGraphics and returns it (its drawnStrings show what the screen shows). */
    public GuiGraphics renderToGraphics() {
        GuiGraphics graphics = new GuiGraphics();
        m_88315_(graphics, -1, -1, 0.0F);
        return graphics;
    }
}
