/*
 * Shows a study desk prompt that displays how many books are ready and how many are special. It
 * offers test, practice and, when special books exist, special buttons, each of which calls
 * start(). start() records the mode and sends ModNetwork.requestNextStudy for this desk. Later,
 * updateStatus delivers a status or mode for a desk position, and only updates matching deskPos
 * are applied. A non-blank status is shown as a red message and takes precedence over the
 * "searching" line for the mode. The panel is taller when special books exist, and button rows and
 * text positions shift with it.
 */
package com.valvoza.manisacademy.client.screen;

import com.valvoza.manisacademy.network.ModNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class StudyDeskSelectionScreen extends Screen {
    private static final int PANEL_WIDTH = 300;
    private static final int BASE_PANEL_HEIGHT = 150;
    private static final int SPECIAL_PANEL_HEIGHT = 174;
    private static final int PANEL_PADDING = 14;
    private static final int TEXT_COLOR = 0x242018;
    private static final int MUTED_COLOR = 0x665E52;

    private final BlockPos deskPos;
    private final int readyBookCount;
    private final int specialBookCount;
    /**
     * Suffix of a status_message translation key. Blank means there is no message.
     */
    private String status = "";
    /**
     * Suffix of a "searching" translation key, set when a mode is started or delivered by
     * updateStatus.
     */
    private String statusMode = "";

    public StudyDeskSelectionScreen(BlockPos deskPos, int readyBookCount, int specialBookCount, String initialStatus) {
        super(ManisUiText.translatable("screen.manis_academy.study_desk.title"));
        this.deskPos = deskPos;
        this.readyBookCount = readyBookCount;
        this.specialBookCount = specialBookCount;
        // A null initial status is stored as "", so the isBlank checks in rendering never see
        // null.
        this.status = initialStatus == null ? "" : initialStatus;
    }

    @Override
    protected void m_7856_() {
        rebuildStudyDeskWidgets();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelLeft = panelLeft();
        int panelTop = panelTop();
        int panelHeight = panelHeight();
        // Text is indented 40 pixels into the panel, while the buttons start at PANEL_PADDING
        // (14).
        int contentLeft = panelLeft + 40;
        int contentWidth = PANEL_WIDTH - 58;
        int y = panelTop + PANEL_PADDING;
        StudyNotebookStyle.renderDeskMemo(graphics, panelLeft, panelTop, PANEL_WIDTH, panelHeight);
        graphics.m_280614_(f_96547_, ManisUiText.ui(f_96539_), contentLeft, y, TEXT_COLOR, false);
        y += 18;
        graphics.m_280614_(f_96547_, ManisUiText.translatable(
                "screen.manis_academy.study_desk.ready_count",
                readyBookCount
        ), contentLeft, y, MUTED_COLOR, false);
        y += 18;
        // The special count takes an extra 18-pixel row only when it is non-zero, which pushes the
        // prompt down.
        if (specialBookCount > 0) {
            graphics.m_280614_(f_96547_, ManisUiText.translatable(
                    "screen.manis_academy.study_desk.special_ready_count",
                    specialBookCount
            ), contentLeft, y, MUTED_COLOR, false);
            y += 18;
        }
        ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.study_desk.prompt"), contentLeft, y, contentWidth, TEXT_COLOR);
        if (!status.isBlank()) {
            // The message is placed relative to the panel's bottom. In the base layout it sits at
            // 150 - 58 = 92, and in the special layout at 174 - 76 = 98, above the first button
            // row at 122 in both.
            ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.study_desk.status_message." + status), contentLeft, panelTop + panelHeight - (specialBookCount > 0 ? 76 : 58), contentWidth, 0x9B2D2D);
        } else if (!statusMode.isBlank()) {
            graphics.m_280614_(f_96547_, ManisUiText.translatable(
                    "screen.manis_academy.study_desk.searching." + statusMode
            ), contentLeft, panelTop + panelHeight - (specialBookCount > 0 ? 72 : 54), MUTED_COLOR, false);
        }
        // The super call comes after the panel and text, so the buttons are drawn on top of the
        // memo.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void updateStatus(BlockPos updatePos, String mode, String status) {
        // Updates for other desk positions are ignored, so a reply meant for another desk cannot
        // overwrite this screen.
        if (!this.deskPos.equals(updatePos)) {
            return;
        }
        this.statusMode = mode == null ? "" : mode;
        this.status = status == null ? "" : status;
    }

    private void rebuildStudyDeskWidgets() {
        m_169413_();
        int panelLeft = panelLeft();
        int panelTop = panelTop();
        int panelHeight = panelHeight();
        int contentLeft = panelLeft + PANEL_PADDING;
        // Both layouts put the first button row at offset 122 from the panel's top. With special
        // books the cancel button moves to a second row at height - 28. On the first row it would
        // overlap the special button: 206 to 292 against 212 to 286.
        int buttonY = panelTop + panelHeight - (specialBookCount > 0 ? 52 : 28);
        Button testButton = Button.m_253074_(
                        ManisUiText.translatable("screen.manis_academy.study_desk.start_test"),
                        button -> start("test"))
                .m_252987_(contentLeft, buttonY, 86, 20)
                .m_253136_();
        // Test and review are disabled via f_93623_ when no book is ready. Special has its own
        // button, created only when special books exist.
        testButton.f_93623_ = readyBookCount > 0;
        m_142416_(testButton);
        Button reviewButton = Button.m_253074_(
                        ManisUiText.translatable("screen.manis_academy.study_desk.start_review"),
                        button -> start("practice"))
                .m_252987_(contentLeft + 96, buttonY, 86, 20)
                .m_253136_();
        reviewButton.f_93623_ = readyBookCount > 0;
        m_142416_(reviewButton);
        if (specialBookCount > 0) {
            m_142416_(Button.m_253074_(
                            ManisUiText.translatable("screen.manis_academy.study_desk.start_special"),
                            button -> start("special"))
                    .m_252987_(contentLeft + 192, buttonY, 86, 20)
                    .m_253136_());
            buttonY = panelTop + panelHeight - 28;
        }
        m_142416_(Button.m_253074_(
                        ManisUiText.translatable("screen.manis_academy.cancel"),
                        button -> m_7379_())
                .m_252987_(panelLeft + PANEL_WIDTH - PANEL_PADDING - 74, buttonY, 74, 20)
                .m_253136_());
    }

    private void start(String mode) {
        this.statusMode = mode;
        // Clearing status makes the searching line for the new mode visible instead of an old
        // error message.
        this.status = "";
        ModNetwork.requestNextStudy(deskPos, "", mode);
    }

    private int panelLeft() {
        return (f_96543_ - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // The top is clamped to at least 18. For a 150-pixel window the centred value (150 - 150)
        // / 2 = 0 becomes 18.
        return Math.max(18, (f_96544_ - panelHeight()) / 2);
    }

    private int panelHeight() {
        return specialBookCount > 0 ? SPECIAL_PANEL_HEIGHT : BASE_PANEL_HEIGHT;
    }
}
