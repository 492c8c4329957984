// Stand-in for the host class net.minecraft.client.gui.components.EditBox: a text field that takes typed characters while focused, up to its max length; the cursor stays at the end.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: a longer current value is cut to the new length. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** insertText: appends the allowed characters that still fit. */
    public void m_94164_(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                allowed.append(c);
            }
        }
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String added = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        value = value + added;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!f_93624_ || !m_93696_() || !isAllowedChatCharacter(character)) {
            return false;
        }
        m_94164_(Character.toString(character));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + m_5711_() + 1, m_252907_() + m_93694_() + 1, 0xFFA0A0A0);
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), 0xFF000000);
        if (!value.isEmpty()) {
            graphics.m_280056_(font, value, m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, 0xE0E0E0, true);
        }
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
