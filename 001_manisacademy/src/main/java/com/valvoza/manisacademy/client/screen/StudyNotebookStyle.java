/*
 * Paints the desk and notebook backgrounds for the study screens. It uses only filled rectangles,
 * drawn back to front so each later fill covers the earlier ones. renderDeskNotebook colours the
 * subject band with the book's subject and book colours and picks a corner icon from the book's
 * reward age. renderDeskMemo uses fixed grey and gold band colours and a question icon. Both share
 * the desk, note layers, rings and ruled lines. The contentLeft and contentWidth helpers give the
 * text area inside the notebook.
 */
package com.valvoza.manisacademy.client.screen;

import com.valvoza.manisacademy.client.ClientBookColors;
import com.valvoza.manisacademy.content.LearningBookDefinition;

import net.minecraft.client.gui.GuiGraphics;

final class StudyNotebookStyle {
    private static final int DESK_COLOR = 0xFF6D4D32;
    private static final int DESK_DARK = 0xFF4F3724;
    private static final int DESK_LIGHT = 0xFF7D5A3A;
    private static final int NOTE_SHADOW = 0x6A1C140D;
    private static final int NOTE_BORDER = 0xFF6D5B45;
    private static final int NOTE_EDGE = 0xFFE1D0B2;
    private static final int PAPER_COLOR = 0xFFF7EEDB;
    private static final int PAPER_LINE = 0x2B6D5B45;
    private static final int HOLE_COLOR = 0xFFBCA987;
    private static final int HOLE_INNER = 0xFFF1E3C7;

    private StudyNotebookStyle() {
    }

    static int contentLeft(int panelLeft) {
        // Clears the notebook's ring column: text starts 44 pixels in, and contentWidth removes 62
        // pixels of total margin.
        return panelLeft + 44;
    }

    static int contentWidth(int panelWidth) {
        return panelWidth - 62;
    }

    static int subjectColor(LearningBookDefinition book) {
        return ClientBookColors.subjectColor(book.subject());
    }

    static int bookColor(LearningBookDefinition book) {
        return ClientBookColors.colorForBook(book);
    }

    static void renderDeskNotebook(GuiGraphics graphics, int left, int top, int width, int height, LearningBookDefinition book) {
        // The note is inset 8 pixels left and right and 6 at the top, and stops 34 pixels above
        // the bottom so a strip of desk stays visible. For a 300x150 panel at (0, 0) the note
        // spans x 8 to 292 and y 6 to 116.
        int noteLeft = left + 8;
        int noteTop = top + 6;
        int noteRight = left + width - 8;
        int noteBottom = top + height - 34;
        int subjectColor = subjectColor(book);
        int bookColor = bookColor(book);
        renderDesk(graphics, left, top, width, height);
        // Drawing order matters. The shadow is offset 4 right and 5 down, then the border is
        // drawn, then the edge inset by 2, then the paper inset by 6/5/5/4, so each fill leaves a
        // rim of the previous one showing.
        graphics.m_280509_(noteLeft + 4, noteTop + 5, noteRight + 4, noteBottom + 5, NOTE_SHADOW);
        graphics.m_280509_(noteLeft, noteTop, noteRight, noteBottom, NOTE_BORDER);
        graphics.m_280509_(noteLeft + 2, noteTop + 2, noteRight - 2, noteBottom - 2, NOTE_EDGE);
        graphics.m_280509_(noteLeft + 6, noteTop + 5, noteRight - 5, noteBottom - 4, PAPER_COLOR);
        renderSubjectBand(graphics, noteLeft, noteTop, noteRight, subjectColor, bookColor);
        renderRings(graphics, noteLeft, noteTop, noteBottom);
        renderRuledLines(graphics, noteLeft, noteTop, noteRight, noteBottom);
        // The icon box sits 43 pixels from the note's right edge and 32 above its bottom, inside
        // the paper.
        renderAgeIcon(graphics, noteRight - 43, noteBottom - 32, book.learningAge().rewardAge(), bookColor);
    }

    static void renderDeskMemo(GuiGraphics graphics, int left, int top, int width, int height) {
        int noteLeft = left + 8;
        int noteTop = top + 6;
        int noteRight = left + width - 8;
        int noteBottom = top + height - 34;
        renderDesk(graphics, left, top, width, height);
        graphics.m_280509_(noteLeft + 4, noteTop + 5, noteRight + 4, noteBottom + 5, NOTE_SHADOW);
        graphics.m_280509_(noteLeft, noteTop, noteRight, noteBottom, NOTE_BORDER);
        graphics.m_280509_(noteLeft + 2, noteTop + 2, noteRight - 2, noteBottom - 2, NOTE_EDGE);
        graphics.m_280509_(noteLeft + 6, noteTop + 5, noteRight - 5, noteBottom - 4, PAPER_COLOR);
        renderSubjectBand(graphics, noteLeft, noteTop, noteRight, 0xFF6B7280, 0xFFB88A3D);
        renderRings(graphics, noteLeft, noteTop, noteBottom);
        renderRuledLines(graphics, noteLeft, noteTop, noteRight, noteBottom);
        // The question icon is 2 pixels smaller each way than the age icon box and is placed 4
        // pixels further right and down.
        renderQuestionIcon(graphics, noteRight - 39, noteBottom - 28);
    }

    private static void renderDesk(GuiGraphics graphics, int left, int top, int width, int height) {
        graphics.m_280509_(left - 2, top - 2, left + width + 2, top + height + 2, DESK_DARK);
        graphics.m_280509_(left, top, left + width, top + height, DESK_COLOR);
        // Translucent grain lines every 22 pixels from top + 10. A 150-pixel desk gets lines at
        // 10, 32, 54, 76, 98, 120 and 142, which is 7 lines.
        for (int y = top + 10; y < top + height; y += 22) {
            graphics.m_280509_(left + 6, y, left + width - 6, y + 1, 0x3E3B2718);
        }
        // A 2-pixel lighter strip along the top edge is drawn last, so it is not covered by the
        // grain lines.
        graphics.m_280509_(left + 1, top + 1, left + width - 1, top + 3, DESK_LIGHT);
    }

    private static void renderSubjectBand(GuiGraphics graphics, int noteLeft, int noteTop, int noteRight, int subjectColor, int bookColor) {
        // The band is 74 pixels wide, ending 8 pixels from the note's right edge. Rows 6 to 14
        // take the subject colour, rows 15 to 18 the book colour, and row 18 a translucent line.
        int bandLeft = noteRight - 82;
        graphics.m_280509_(bandLeft, noteTop + 6, noteRight - 8, noteTop + 14, subjectColor);
        graphics.m_280509_(bandLeft, noteTop + 15, noteRight - 8, noteTop + 18, bookColor);
        graphics.m_280509_(bandLeft, noteTop + 18, noteRight - 8, noteTop + 19, 0x55715A45);
    }

    private static void renderRings(GuiGraphics graphics, int noteLeft, int noteTop, int noteBottom) {
        int ringX = noteLeft + 13;
        // Rings start 22 pixels below the note top and repeat every 28 pixels while above
        // noteBottom - 18. For a note from 6 to 116 that gives y = 28, 56 and 84.
        for (int y = noteTop + 22; y < noteBottom - 18; y += 28) {
            graphics.m_280509_(ringX, y, ringX + 11, y + 8, HOLE_COLOR);
            graphics.m_280509_(ringX + 2, y + 2, ringX + 9, y + 6, HOLE_INNER);
            // The bar extends to ringX + 20, past the hole, which draws a ring wire running from
            // it.
            graphics.m_280509_(ringX + 7, y + 3, ringX + 20, y + 5, 0x996D5B45);
        }
    }

    private static void renderRuledLines(GuiGraphics graphics, int noteLeft, int noteTop, int noteRight, int noteBottom) {
        int lineLeft = noteLeft + 35;
        int lineRight = noteRight - 16;
        // Ruled lines start 48 pixels below the note top, every 14 pixels while above noteBottom -
        // 10. For a note from 6 to 116 that gives y = 54, 68, 82 and 96.
        for (int y = noteTop + 48; y < noteBottom - 10; y += 14) {
            graphics.m_280509_(lineLeft, y, lineRight, y + 1, PAPER_LINE);
        }
        // A 1-pixel translucent margin line sits 6 pixels left of where the ruled lines start.
        graphics.m_280509_(lineLeft - 6, noteTop + 24, lineLeft - 5, noteBottom - 9, 0x24BE123C);
    }

    private static void renderAgeIcon(GuiGraphics graphics, int left, int top, int age, int bookColor) {
        // A 30x24 translucent box with a 1-pixel frame. The top edge uses a stronger alpha than
        // the other three.
        graphics.m_280509_(left, top, left + 30, top + 24, 0x55FFFFFF);
        graphics.m_280509_(left, top, left + 30, top + 1, 0x886D5B45);
        graphics.m_280509_(left, top + 23, left + 30, top + 24, 0x556D5B45);
        graphics.m_280509_(left, top, left + 1, top + 24, 0x556D5B45);
        graphics.m_280509_(left + 29, top, left + 30, top + 24, 0x556D5B45);
        // The age thresholds are inclusive. Age 8 draws the sticker, 12 the tool, 18 the graph,
        // and 19 or more the research icon.
        if (age <= 8) {
            renderStickerIcon(graphics, left + 8, top + 6, bookColor);
        } else if (age <= 12) {
            renderToolIcon(graphics, left + 6, top + 6, bookColor);
        } else if (age <= 18) {
            renderGraphIcon(graphics, left + 6, top + 5, bookColor);
        } else {
            renderResearchIcon(graphics, left + 6, top + 5, bookColor);
        }
    }

    private static void renderStickerIcon(GuiGraphics graphics, int left, int top, int bookColor) {
        // Two crossed 7-pixel-thick bars form a 17x17 plus, with lighter 3-pixel strokes painted
        // over their centres.
        graphics.m_280509_(left + 5, top, left + 12, top + 17, bookColor);
        graphics.m_280509_(left, top + 5, left + 17, top + 12, bookColor);
        graphics.m_280509_(left + 7, top + 2, left + 10, top + 15, 0x77FFFFFF);
        graphics.m_280509_(left + 2, top + 7, left + 15, top + 10, 0x77FFFFFF);
    }

    private static void renderToolIcon(GuiGraphics graphics, int left, int top, int bookColor) {
        graphics.m_280509_(left, top + 2, left + 18, top + 7, bookColor);
        graphics.m_280509_(left, top + 7, left + 5, top + 18, bookColor);
        // Ticks sit at x offsets 3, 8 and 13 on the top bar. The loop stops before 18.
        for (int x = left + 3; x < left + 18; x += 5) {
            graphics.m_280509_(x, top + 2, x + 1, top + 5, 0xCCFFFFFF);
        }
        graphics.m_280509_(left + 8, top + 10, left + 21, top + 13, bookColor);
        graphics.m_280509_(left + 18, top + 7, left + 21, top + 16, bookColor);
    }

    private static void renderGraphIcon(GuiGraphics graphics, int left, int top, int bookColor) {
        // Two dark axes, then four book-coloured blocks that step up and to the right.
        graphics.m_280509_(left + 2, top + 1, left + 4, top + 19, 0xCC6D5B45);
        graphics.m_280509_(left + 2, top + 17, left + 22, top + 19, 0xCC6D5B45);
        graphics.m_280509_(left + 6, top + 13, left + 9, top + 16, bookColor);
        graphics.m_280509_(left + 9, top + 10, left + 12, top + 13, bookColor);
        graphics.m_280509_(left + 12, top + 7, left + 15, top + 10, bookColor);
        graphics.m_280509_(left + 15, top + 5, left + 20, top + 8, bookColor);
    }

    private static void renderResearchIcon(GuiGraphics graphics, int left, int top, int bookColor) {
        // Three horizontal book-coloured bars crossed by two darker verticals, with a white
        // highlight on each vertical.
        graphics.m_280509_(left + 2, top + 2, left + 21, top + 4, bookColor);
        graphics.m_280509_(left + 2, top + 8, left + 21, top + 10, bookColor);
        graphics.m_280509_(left + 2, top + 14, left + 21, top + 16, bookColor);
        graphics.m_280509_(left + 5, top, left + 7, top + 19, 0xAA6D5B45);
        graphics.m_280509_(left + 15, top, left + 17, top + 19, 0xAA6D5B45);
        graphics.m_280509_(left + 4, top + 5, left + 8, top + 9, 0xDDFFFFFF);
        graphics.m_280509_(left + 14, top + 11, left + 18, top + 15, 0xDDFFFFFF);
    }

    private static void renderQuestionIcon(GuiGraphics graphics, int left, int top) {
        // The four grey blocks form the top bar, the right stroke, the stem and the dot, inside a
        // 28x22 framed box.
        int color = 0xFF6B7280;
        graphics.m_280509_(left, top, left + 28, top + 22, 0x55FFFFFF);
        graphics.m_280509_(left, top, left + 28, top + 1, 0x886D5B45);
        graphics.m_280509_(left, top + 21, left + 28, top + 22, 0x556D5B45);
        graphics.m_280509_(left, top, left + 1, top + 22, 0x556D5B45);
        graphics.m_280509_(left + 27, top, left + 28, top + 22, 0x556D5B45);
        graphics.m_280509_(left + 9, top + 4, left + 19, top + 7, color);
        graphics.m_280509_(left + 17, top + 7, left + 20, top + 11, color);
        graphics.m_280509_(left + 13, top + 11, left + 18, top + 14, color);
        graphics.m_280509_(left + 13, top + 17, left + 17, top + 20, color);
    }
}
