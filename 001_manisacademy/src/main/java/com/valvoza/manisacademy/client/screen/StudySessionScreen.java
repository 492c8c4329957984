/*
 * Runs one study or test session for a learning book, from a cover page through one question at a
 * time to a result page. The fields form a small state machine: started, answered and finished
 * pick which page the draw method renders and which widgets rebuildStudyWidgets creates, and every
 * action that changes them rebuilds the widgets. questionLayout is the single place that splits
 * the panel between the scrollable question body and the answer controls, and both drawing and
 * widget placement read from it. Results and objections go to the server through ModNetwork, and
 * the two public update methods take the server's replies back into the screen state.
 * Multiple-choice labels and orders come from a per-question cache, so buttons, the choice list
 * and the expected-answer text always agree on which choice is "A" or "1".
 */
package com.valvoza.manisacademy.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valvoza.manisacademy.client.ClientLocalizedText;
import com.valvoza.manisacademy.content.AnswerCheckResult;
import com.valvoza.manisacademy.content.BookPageDefinition;
import com.valvoza.manisacademy.content.ChoiceContentPlacement;
import com.valvoza.manisacademy.content.ChoiceDisplaySettings;
import com.valvoza.manisacademy.content.ChoiceLabelStyle;
import com.valvoza.manisacademy.content.ImageReference;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.LearningBookDisplay;
import com.valvoza.manisacademy.content.QuestionAnswerChecker;
import com.valvoza.manisacademy.content.QuestionChoice;
import com.valvoza.manisacademy.content.QuestionDefinition;
import com.valvoza.manisacademy.content.StudyQuestionPolicy;
import com.valvoza.manisacademy.network.ModNetwork;
import com.valvoza.manisacademy.network.UpdateStudySessionRecordPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public class StudySessionScreen extends Screen {

    /**
     * Layout sizes and colours shared by drawing and widget placement. Body height estimates such
     * as questionBodyContentHeight reuse the same gaps, so a gap changed in one place must change
     * in the other.
     */
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_MAX_HEIGHT = 228;
    private static final int PANEL_PADDING = 14;
    private static final int NAV_BUTTON_HEIGHT = 20;
    private static final int BOTTOM_MARGIN = 24;
    private static final int CHOICE_BUTTON_GAP = 4;
    private static final int MIN_QUESTION_BODY_HEIGHT = 44;
    private static final int MAX_QUESTION_IMAGE_HEIGHT = 92;
    private static final int CHOICE_IMAGE_HEIGHT = 44;
    private static final int PROMPT_IMAGE_GAP = 8;
    private static final int IMAGE_BOTTOM_GAP = 10;
    private static final int INPUT_BODY_GAP = 8;
    private static final int TEXT_COLOR = 0x242018;
    private static final int MUTED_COLOR = 0x665E52;
    private static final int CORRECT_COLOR = 0x24783A;
    private static final int WRONG_COLOR = 0x9B2D2D;

    /**
     * The question list is fixed at construction, so a retry replays the same questions in the
     * same order.
     */
    private final LearningBookDefinition book;
    private final List<QuestionDefinition> questions;
    private final boolean recordsProgress;
    private final String minQuestionVerification;
    private final boolean includeUncheckedQuestions;
    @Nullable
    private final BlockPos deskPos;
    private final String mode;
    /**
     * Zero-based position in questions, valid only while started is true and questions is
     * non-empty.
     */
    private int questionIndex;
    /**
     * Counts correct submissions in the current attempt; submitAnswer can add at most one per
     * question because of its answered guard.
     */
    private int correctCount;
    private boolean started;
    private boolean answered;
    private boolean finished;
    /**
     * Set once the result has been sent, so a repeated finish does not send a second result; retry
     * clears it.
     */
    private boolean resultReported;
    private boolean objectionOpen;
    private boolean objectionSent;
    /**
     * Non-null only between submitting an answer and moving to the next question or retrying.
     */
    private AnswerCheckResult lastResult;
    /**
     * The raw submitted answer, kept so an objection can send what the player actually typed or
     * picked.
     */
    private String lastResponse = "";
    /**
     * Scroll offset of the question body, held within 0..maxQuestionScroll; maxQuestionScroll is
     * recomputed on every question-page draw.
     */
    private int questionScroll;
    private int maxQuestionScroll;
    /**
     * Null until updateRecordedResult accepts a matching packet; renderRecordResult shows a
     * waiting line while it is null.
     */
    private UpdateStudySessionRecordPacket recordedResult;
    /**
     * Both boxes are null whenever rebuildStudyWidgets did not create them, which sendObjection
     * checks before reading text.
     */
    private EditBox answerBox;
    private EditBox objectionBox;
    /**
     * A non-blank value switches the finished screen from the score page to the terminal page and
     * hides retry and next buttons.
     */
    private String terminalStatus = "";
    /**
     * One of 0, 1 or 2, chosen at random in updateNextStudyStatus and appended to the done_message
     * key.
     */
    private int terminalMessageVariant;
    /**
     * Shuffled choice orders keyed by question id. The cache is never cleared, so an order stays
     * the same for the whole life of the screen, retries included.
     */
    private final Map<String, List<QuestionChoice>> displayChoiceCache = new HashMap<>();

    /**
     * Convenience form without a desk position; with deskPos null the finished page never offers a
     * next-study button and updateNextStudyStatus ignores every update.
     */
    public StudySessionScreen(LearningBookDefinition book,
                              boolean recordsProgress,
                              String minQuestionVerification,
                              boolean includeUncheckedQuestions) {
        this(book, recordsProgress, minQuestionVerification, includeUncheckedQuestions, null, "");
    }

    public StudySessionScreen(LearningBookDefinition book,
                              boolean recordsProgress,
                              String minQuestionVerification,
                              boolean includeUncheckedQuestions,
                              @Nullable BlockPos deskPos,
                              String mode) {
        super(ManisUiText.translatable(
                "screen.manis_academy.study.title",
                ClientLocalizedText.display(book.title(), book.id())
        ));
        this.book = book;
        this.recordsProgress = recordsProgress;
        this.minQuestionVerification = minQuestionVerification;
        this.includeUncheckedQuestions = includeUncheckedQuestions;
        this.deskPos = deskPos;
        // A null or blank mode becomes "test"; nextStudyLabelKey and updateNextStudyStatus compare
        // against this stored value.
        this.mode = mode == null || mode.isBlank() ? "test" : mode;
        // Selection needs the book and verification filters only, so it runs once here rather than
        // on each start.
        this.questions = selectQuestions(book, minQuestionVerification, includeUncheckedQuestions);
    }

    /**
     * Builds all widgets from the current state by delegating to rebuildStudyWidgets.
     */
    @Override
    protected void m_7856_() {
        rebuildStudyWidgets();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * After the parent's handling, releases every image any selected question could have shown,
     * including explanation and choice images, for this book id.
     */
    @Override
    public void m_7861_() {
        super.m_7861_();
        ClientImageRenderer.releaseImages(book.id(), sessionImages());
    }

    /**
     * Page selection order matters: a finished session with a terminal status shows the terminal
     * page rather than the score page, and the empty-question check comes before both so the
     * finished branches never index into an empty list.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int panelLeft = panelLeft();
        int panelTop = panelTop();
        int panelHeight = panelHeight();
        int contentLeft = StudyNotebookStyle.contentLeft(panelLeft);
        int contentWidth = StudyNotebookStyle.contentWidth(PANEL_WIDTH);
        StudyNotebookStyle.renderDeskNotebook(
                graphics,
                panelLeft,
                panelTop,
                PANEL_WIDTH,
                panelHeight,
                book
        );

        // Before start the cover is shown even when questions is empty; renderCover then adds its
        // own no-questions warning.
        if (!started) {
            renderCover(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth);
        } else if (questions.isEmpty()) {
            renderNoQuestions(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth);
        } else if (finished && !terminalStatus.isBlank()) {
            renderTerminalPage(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth);
        } else if (finished) {
            renderResultPage(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth);
        } else {
            renderQuestionPage(
                    graphics,
                    contentLeft,
                    panelTop + PANEL_PADDING,
                    contentWidth,
                    panelTop + panelHeight
            );
        }

        // Widgets are drawn by the parent call last, so they appear over the notebook and page
        // text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderCover(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
        Component titleLine = ManisUiText.literal(ClientLocalizedText.display(book.title(), book.id()));
        drawWrappedText(graphics, titleLine, contentLeft, y + 8, contentWidth, TEXT_COLOR);
        // Each block advances y by its wrapped height plus a fixed gap, so long titles push later
        // lines down rather than overlapping them.
        y += wrappedHeight(titleLine, contentWidth) + 24;
        Component metaLine = ManisUiText.literal(bookMetaLine());
        drawWrappedText(graphics, metaLine, contentLeft, y, contentWidth, MUTED_COLOR);
        y += wrappedHeight(metaLine, contentWidth) + 16;
        // The cover line shows the selected question count and the number of correct answers
        // needed to pass.
        graphics.m_280614_(
                this.f_96547_,
                ManisUiText.translatable(
                        "screen.manis_academy.study.cover_questions",
                        questions.size(),
                        book.study().requiredCorrectAnswers()
                ),
                contentLeft,
                y,
                MUTED_COLOR,
                false
        );
        y += 18;
        drawWrappedText(
                graphics,
                ManisUiText.translatable(coverModeDescriptionKey()),
                contentLeft,
                y,
                contentWidth,
                MUTED_COLOR
        );
        if (questions.isEmpty()) {
            y += 34;
            drawWrappedText(
                    graphics,
                    ManisUiText.translatable("screen.manis_academy.study.no_questions"),
                    contentLeft,
                    y,
                    contentWidth,
                    WRONG_COLOR
            );
        }
    }

    private void renderNoQuestions(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
        drawWrappedText(
                graphics,
                ManisUiText.translatable("screen.manis_academy.study.no_questions"),
                contentLeft,
                y + 20,
                contentWidth,
                TEXT_COLOR
        );
    }

    /**
     * The message key suffix comes from terminalMessageVariant (0 to 2) and the reason key suffix
     * is the server-supplied status string itself.
     */
    private void renderTerminalPage(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
        drawWrappedText(
                graphics,
                ManisUiText.translatable("screen.manis_academy.study.done_title"),
                contentLeft,
                y + 8,
                contentWidth,
                TEXT_COLOR
        );
        y += 44;
        drawWrappedText(
                graphics,
                ManisUiText.translatable("screen.manis_academy.study.done_message." + terminalMessageVariant),
                contentLeft,
                y,
                contentWidth,
                TEXT_COLOR
        );
        y += 42;
        drawWrappedText(
                graphics,
                ManisUiText.translatable("screen.manis_academy.study.done_reason." + terminalStatus),
                contentLeft,
                y,
                contentWidth,
                MUTED_COLOR
        );
    }

    /**
     * Draws the counter and verification header, then the question body inside a clipped,
     * scrollable viewport. The body starts 36 below the panel's padded top (16 + 20 of header),
     * which matches the bodyTop that questionLayout assumes.
     */
    private void renderQuestionPage(GuiGraphics graphics, int contentLeft, int y, int contentWidth, int panelBottom) {
        QuestionDefinition question = currentQuestion();
        // The caller passes the panel bottom, so the top is recovered from the same panelHeight()
        // used when drawing the panel.
        int panelTop = panelBottom - panelHeight();
        graphics.m_280614_(
                this.f_96547_,
                ManisUiText.translatable(
                        "screen.manis_academy.study.question_counter",
                        questionIndex + 1,
                        questions.size(),
                        correctCount
                ),
                contentLeft,
                y,
                MUTED_COLOR,
                false
        );
        y += 16;
        graphics.m_280614_(
                this.f_96547_,
                verificationLine(question),
                contentLeft,
                y,
                verificationColor(question),
                false
        );
        y += 20;

        int bodyTop = y;
        QuestionLayout layout = questionLayout(question, panelTop, panelBottom - panelTop, contentWidth);
        // Scroll range is content height minus viewport height; for example a 180-high body in a
        // 120-high viewport gives a maximum scroll of 60, and a body that fits gives 0.
        this.maxQuestionScroll = layout.scrolls()
                ? Math.max(0, layout.bodyContentHeight() - Math.max(1, layout.bodyBottom() - layout.bodyTop()))
                : 0;
        // Re-clamping here keeps a scroll offset valid after the layout shrinks, for example when
        // the explanation replaces a longer prompt.
        this.questionScroll = clamp(this.questionScroll, 0, this.maxQuestionScroll);
        // Clip the scrolled body to its viewport
        graphics.m_280588_(contentLeft, Math.max(0, bodyTop - ManisUiTextRenderer.topPadding()), contentLeft + contentWidth, layout.bodyBottom());
        // The -questionScroll offset on the second axis is applied only between the m_85836_ and
        // m_85849_ calls, so the scroll bar drawn afterwards is not shifted.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, -this.questionScroll, 0.0F);
        renderQuestionBody(graphics, question, contentLeft, bodyTop, contentWidth, layout.imageMaxHeight());
        graphics.m_280168_().m_85849_();
        graphics.m_280618_();
        if (this.maxQuestionScroll > 0) {
            renderScrollBar(
                    graphics,
                    contentLeft + contentWidth - 5,
                    layout.bodyTop(),
                    layout.bodyBottom(),
                    layout.bodyContentHeight()
            );
        }
    }

    /**
     * Drawing order must match questionBodyContentHeight: feedback first, then the content pages,
     * then the choice list while unanswered, then the objection note. A change to one order
     * without the other makes the scroll range wrong.
     */
    private void renderQuestionBody(
            GuiGraphics graphics,
            QuestionDefinition question,
            int contentLeft,
            int y,
            int contentWidth,
            int imageMaxHeight
    ) {
        if (answered && lastResult != null) {
            y = renderAnswerFeedback(graphics, contentLeft, y, contentWidth);
            y += 8;
        }
        // After an answer, currentContentPages returns the explanation pages instead of the prompt
        // pages.
        y = renderQuestionContentPages(
                graphics,
                currentContentPages(question),
                contentLeft,
                y,
                contentWidth,
                imageMaxHeight
        );
        if (!answered && showsChoiceContentList(question)) {
            y += 8;
            y = renderChoiceContentList(graphics, question, contentLeft, y, contentWidth);
        }
        if (objectionSent) {
            y += 8;
            graphics.m_280614_(
                    this.f_96547_,
                    ManisUiText.translatable("screen.manis_academy.study.objection_sent"),
                    contentLeft,
                    y,
                    MUTED_COLOR,
                    false
            );
        }
    }

    /**
     * A wrong answer shows lastResult.expectedAnswer(), which for structured multiple choice is
     * the "label) content" line built by displayAwareResult.
     */
    private int renderAnswerFeedback(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
        Component feedback = lastResult.correct()
                ? ManisUiText.translatable("screen.manis_academy.study.correct")
                : ManisUiText.translatable("screen.manis_academy.study.wrong", lastResult.expectedAnswer());
        drawWrappedText(graphics, feedback, contentLeft, y, contentWidth, lastResult.correct() ? CORRECT_COLOR : WRONG_COLOR);
        return y + wrappedHeight(feedback, contentWidth);
    }

    /**
     * Each entry is one wrapped "label) content" line with an optional image indented by 14 and at
     * least 32 wide, separated by 5 except after the last entry; choiceContentListHeight adds up
     * the same amounts.
     */
    private int renderChoiceContentList(GuiGraphics graphics, QuestionDefinition question, int contentLeft, int y, int contentWidth) {
        List<QuestionChoice> choices = displayChoices(question);
        for (int index = 0; index < choices.size(); index++) {
            QuestionChoice choice = choices.get(index);
            String label = generatedChoiceLabel(question, choice, index);
            String content = choiceContentText(choice);
            Component line = ManisUiText.literal(choiceListLine(label, content));
            drawWrappedText(graphics, line, contentLeft, y, contentWidth, TEXT_COLOR);
            y += wrappedHeight(line, contentWidth);
            if (choice.image() != null) {
                y += 3;
                int imageLeft = contentLeft + 14;
                int imageWidth = Math.max(32, contentWidth - 14);
                ClientImageRenderer.renderContain(
                        graphics,
                        book.id(),
                        choice.image(),
                        imageLeft,
                        y,
                        imageWidth,
                        CHOICE_IMAGE_HEIGHT
                );
                y += CHOICE_IMAGE_HEIGHT;
            }
            if (index + 1 < choices.size()) {
                y += 5;
            }
        }
        return y;
    }

    /**
     * Pages are stacked with an 8 gap between them, none after the last.
     */
    private int renderQuestionContentPages(
            GuiGraphics graphics,
            List<BookPageDefinition> pages,
            int contentLeft,
            int y,
            int contentWidth,
            int imageMaxHeight
    ) {
        for (int index = 0; index < pages.size(); index++) {
            y = renderQuestionContentPage(graphics, pages.get(index), contentLeft, y, contentWidth, imageMaxHeight);
            if (index + 1 < pages.size()) {
                y += 8;
            }
        }
        return y;
    }

    /**
     * Blank text draws nothing and skips the prompt-to-image gap; an image always adds
     * IMAGE_BOTTOM_GAP below it. Image height comes from containedHeight with the same limits used
     * for layout.
     */
    private int renderQuestionContentPage(
            GuiGraphics graphics,
            BookPageDefinition page,
            int contentLeft,
            int y,
            int contentWidth,
            int imageMaxHeight
    ) {
        String text = ClientLocalizedText.display(page.text(), "");
        if (!text.isBlank()) {
            Component prompt = ManisUiText.literal(text);
            int promptHeight = wrappedHeight(prompt, contentWidth);
            drawWrappedText(graphics, prompt, contentLeft, y, contentWidth, TEXT_COLOR);
            y += promptHeight;
        }
        if (page.image() != null) {
            if (!text.isBlank()) {
                y += PROMPT_IMAGE_GAP;
            }
            int imageHeight = pageImageHeight(page.image(), contentWidth, imageMaxHeight);
            ClientImageRenderer.renderContain(
                    graphics,
                    book.id(),
                    page.image(),
                    contentLeft,
                    y,
                    contentWidth,
                    imageHeight
            );
            y += imageHeight + IMAGE_BOTTOM_GAP;
        }
        return y;
    }

    private void renderResultPage(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
        int required = book.study().requiredCorrectAnswers();
        // Passing means correctCount reaches the book's required count; with 5 required, 5 of 8
        // passes and 4 of 8 fails.
        boolean passed = correctCount >= required;
        drawWrappedText(
                graphics,
                ManisUiText.translatable("screen.manis_academy.study.result_title"),
                contentLeft,
                y + 8,
                contentWidth,
                TEXT_COLOR
        );
        y += 42;
        drawWrappedText(
                graphics,
                passed
                        ? ManisUiText.translatable("screen.manis_academy.study.passed")
                        : ManisUiText.translatable("screen.manis_academy.study.failed"),
                contentLeft,
                y,
                contentWidth,
                passed ? CORRECT_COLOR : WRONG_COLOR
        );
        y += 30;
        drawWrappedText(
                graphics,
                ManisUiText.translatable("screen.manis_academy.study.score", correctCount, questions.size(), required),
                contentLeft,
                y,
                contentWidth,
                TEXT_COLOR
        );
        // The record section appears only for sessions that report to the server, since only those
        // ever receive a recorded result.
        if (recordsProgress) {
            y += 28;
            renderRecordResult(graphics, contentLeft, y, contentWidth);
        }
    }

    /**
     * Four states in order: no reply yet, reply saying nothing was recorded, recorded fail with
     * the streak line, and recorded pass with XP, next review days, pass count and streak.
     */
    private void renderRecordResult(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
        if (recordedResult == null) {
            drawWrappedText(
                    graphics,
                    ManisUiText.translatable("screen.manis_academy.study.result_waiting"),
                    contentLeft,
                    y,
                    contentWidth,
                    MUTED_COLOR
            );
            return;
        }
        if (!recordedResult.recorded()) {
            drawWrappedText(
                    graphics,
                    ManisUiText.translatable("screen.manis_academy.study.result_record_failed"),
                    contentLeft,
                    y,
                    contentWidth,
                    WRONG_COLOR
            );
            return;
        }
        if (!recordedResult.passed()) {
            drawWrappedText(
                    graphics,
                    ManisUiText.translatable("screen.manis_academy.study.result_failed_recorded"),
                    contentLeft,
                    y,
                    contentWidth,
                    MUTED_COLOR
            );
            // Measures the same key just drawn so the lines that follow start below however many
            // lines it wrapped to.
            y += wrappedHeight(ManisUiText.translatable("screen.manis_academy.study.result_failed_recorded"), contentWidth) + 8;
            graphics.m_280614_(
                    this.f_96547_,
                    ManisUiText.translatable("screen.manis_academy.study.result_no_xp"),
                    contentLeft,
                    y,
                    MUTED_COLOR,
                    false
            );
            y += 14;
            graphics.m_280614_(
                    this.f_96547_,
                    ManisUiText.translatable("screen.manis_academy.study.result_next_test_now"),
                    contentLeft,
                    y,
                    MUTED_COLOR,
                    false
            );
            y += 14;
            graphics.m_280614_(
                    this.f_96547_,
                    ManisUiText.translatable("screen.manis_academy.study.result_streak", recordedResult.consecutivePasses()),
                    contentLeft,
                    y,
                    MUTED_COLOR,
                    false
            );
            return;
        }

        // Zero XP shows the no-XP line in the muted colour; any positive amount shows the XP line
        // in the correct colour.
        Component xpLine = recordedResult.xpAwarded() > 0
                ? ManisUiText.translatable("screen.manis_academy.study.result_xp", recordedResult.xpAwarded())
                : ManisUiText.translatable("screen.manis_academy.study.result_no_xp");
        graphics.m_280614_(this.f_96547_, xpLine, contentLeft, y, recordedResult.xpAwarded() > 0 ? CORRECT_COLOR : MUTED_COLOR, false);
        y += 14;
        graphics.m_280614_(
                this.f_96547_,
                ManisUiText.translatable("screen.manis_academy.study.result_next_review", recordedResult.nextReviewDays()),
                contentLeft,
                y,
                MUTED_COLOR,
                false
        );
        y += 14;
        graphics.m_280614_(
                this.f_96547_,
                ManisUiText.translatable("screen.manis_academy.study.result_passes", recordedResult.passCount()),
                contentLeft,
                y,
                MUTED_COLOR,
                false
        );
        y += 14;
        graphics.m_280614_(
                this.f_96547_,
                ManisUiText.translatable("screen.manis_academy.study.result_streak", recordedResult.consecutivePasses()),
                contentLeft,
                y,
                MUTED_COLOR,
                false
        );
    }

    /**
     * Recreates every widget from the current flags. It calls m_169413_ first and nulls both edit
     * boxes, then adds the close button on every page, then only the controls that belong to the
     * current page; each state-changing action calls this method afterwards.
     */
    private void rebuildStudyWidgets() {
        m_169413_();
        this.answerBox = null;
        this.objectionBox = null;
        int panelLeft = panelLeft();
        int panelTop = panelTop();
        int panelHeight = panelHeight();
        int contentLeft = StudyNotebookStyle.contentLeft(panelLeft);
        int contentWidth = StudyNotebookStyle.contentWidth(PANEL_WIDTH);
        // All bottom buttons share one row BOTTOM_MARGIN above the panel bottom; questionLayout
        // derives the same row to keep page content above it.
        int buttonY = panelTop + panelHeight - BOTTOM_MARGIN;

        addCloseButton(panelLeft, buttonY);
        if (!started) {
            // The read button opens LearningBookScreen and hands it this screen instance.
            m_142416_(Button.m_253074_(
                            ManisUiText.translatable("screen.manis_academy.study.read_book"),
                            button -> this.f_96541_.m_91152_(new LearningBookScreen(book, this))
                    )
                    .m_252987_(contentLeft, buttonY, 70, NAV_BUTTON_HEIGHT)
                    .m_253136_());
            Button startButton = Button.m_253074_(
                            ManisUiText.translatable("screen.manis_academy.study.start"),
                            button -> startSession()
                    )
                    .m_252987_(panelLeft + 137, buttonY, 86, NAV_BUTTON_HEIGHT)
                    .m_253136_();
            // f_93623_ is set from whether any question was selected, so an empty book cannot be
            // started.
            startButton.f_93623_ = !questions.isEmpty();
            m_142416_(startButton);
            return;
        }

        // With no questions or a terminal status, only the close button is left.
        if (questions.isEmpty()) {
            return;
        }

        if (finished && !terminalStatus.isBlank()) {
            return;
        }

        if (finished) {
            // The next-study request needs a desk position, so sessions opened without one never
            // offer it.
            if (deskPos != null) {
                m_142416_(Button.m_253074_(
                                ManisUiText.translatable(nextStudyLabelKey()),
                                button -> ModNetwork.requestNextStudy(deskPos, book.id(), mode)
                        )
                        .m_252987_(panelLeft + 132, buttonY, 96, NAV_BUTTON_HEIGHT)
                        .m_253136_());
            }
            // Retry is offered for practice sessions and for failed attempts; a passed, recorded
            // session only offers next and close.
            if (!recordsProgress || !passedCurrentSession()) {
                m_142416_(Button.m_253074_(
                                ManisUiText.translatable("screen.manis_academy.study.retry"),
                                button -> retry()
                        )
                        .m_252987_(contentLeft, buttonY, 84, NAV_BUTTON_HEIGHT)
                        .m_253136_());
            }
            return;
        }

        QuestionDefinition question = currentQuestion();
        QuestionLayout layout = questionLayout(question, panelTop, panelHeight, contentWidth);
        if (answered) {
            // The objection row sits 24 above the button row; questionLayout lowers the page
            // bottom to buttonY - 30 while the box is open to keep the body clear of it.
            int objectionY = buttonY - 24;
            if (objectionOpen) {
                this.objectionBox = new EditBox(
                        this.f_96547_,
                        contentLeft,
                        objectionY,
                        contentWidth - 72,
                        NAV_BUTTON_HEIGHT,
                        ManisUiText.translatable("screen.manis_academy.study.objection")
                );
                // m_94199_ receives 160 here and 80 for the answer box.
                this.objectionBox.m_94199_(160);
                m_142416_(this.objectionBox);
                m_142416_(Button.m_253074_(
                                ManisUiText.translatable("screen.manis_academy.study.objection_send"),
                                button -> sendObjection()
                        )
                        .m_252987_(contentLeft + contentWidth - 66, objectionY, 66, NAV_BUTTON_HEIGHT)
                        .m_253136_());
            } else if (!objectionSent) {
                m_142416_(Button.m_253074_(
                                ManisUiText.translatable("screen.manis_academy.study.objection"),
                                button -> {
                                    objectionOpen = true;
                                    rebuildStudyWidgets();
                                }
                        )
                        .m_252987_(contentLeft, buttonY, 84, NAV_BUTTON_HEIGHT)
                        .m_253136_());
            }

            // The same button reads finish on the last question and next otherwise; nextQuestion
            // decides which happens.
            m_142416_(Button.m_253074_(
                            questionIndex + 1 >= questions.size()
                                    ? ManisUiText.translatable("screen.manis_academy.study.finish")
                                    : ManisUiText.translatable("screen.manis_academy.study.next"),
                            button -> nextQuestion()
                    )
                    .m_252987_(panelLeft + 138, buttonY, 84, NAV_BUTTON_HEIGHT)
                    .m_253136_());
            return;
        }

        // Answer controls exist only before the answer is submitted.
        if (!showsAnswerControls(question)) {
            return;
        }
        // answerTop is a valid position here because showsAnswerControls passed, so questionLayout
        // did not use its -1 value.
        int answerTop = layout.answerTop();
        if (isMultipleChoice(question)) {
            List<QuestionChoice> choices = displayChoices(question);
            ChoiceGrid grid = choiceGrid(question, choices, contentWidth);
            int y = answerTop;
            for (int index = 0; index < choices.size(); index++) {
                QuestionChoice choice = choices.get(index);
                // Choices fill the grid row by row. A short last row is centred on its own width;
                // for 3 choices in 2 columns the third button sits alone in the middle of row 1.
                int row = index / grid.columns();
                int column = index % grid.columns();
                int rowCount = Math.min(grid.columns(), choices.size() - row * grid.columns());
                int rowWidth = rowCount * grid.buttonWidth() + (rowCount - 1) * CHOICE_BUTTON_GAP;
                int x = contentLeft + (contentWidth - rowWidth) / 2 + column * (grid.buttonWidth() + CHOICE_BUTTON_GAP);
                m_142416_(Button.m_253074_(
                                ManisUiText.literal(choiceButtonText(question, choice, index)),
                                button -> submitAnswer(choice.id())
                        )
                        .m_252987_(x, y, grid.buttonWidth(), NAV_BUTTON_HEIGHT)
                        .m_253136_());
                // y moves down only after the last column of a row, so every button in a row
                // shares one y.
                if (column + 1 >= grid.columns()) {
                    y += NAV_BUTTON_HEIGHT + CHOICE_BUTTON_GAP;
                }
            }
            return;
        }

        // The text box leaves 72 on the right for the 66-wide submit button plus a gap.
        this.answerBox = new EditBox(
                this.f_96547_,
                contentLeft,
                answerTop,
                contentWidth - 72,
                NAV_BUTTON_HEIGHT,
                ManisUiText.translatable("screen.manis_academy.study.answer")
        );
        this.answerBox.m_94199_(80);
        m_142416_(this.answerBox);
        m_142416_(Button.m_253074_(
                        ManisUiText.translatable("screen.manis_academy.study.submit"),
                        button -> submitAnswer(this.answerBox.m_94155_())
                )
                .m_252987_(contentLeft + contentWidth - 66, answerTop, 66, NAV_BUTTON_HEIGHT)
                .m_253136_());
        m_264313_(this.answerBox);
    }

    private void addCloseButton(int panelLeft, int buttonY) {
        m_142416_(Button.m_253074_(
                        ManisUiText.translatable("screen.manis_academy.study.close"),
                        button -> this.m_7379_()
                )
                .m_252987_(panelLeft + PANEL_WIDTH - PANEL_PADDING - 70, buttonY, 70, NAV_BUTTON_HEIGHT)
                .m_253136_());
    }

    /**
     * Only flips the started flag and resets scrolling; the questions were already chosen in the
     * constructor.
     */
    private void startSession() {
        this.started = true;
        this.questionScroll = 0;
        this.maxQuestionScroll = 0;
        rebuildStudyWidgets();
    }

    /**
     * Ignores submissions before start, after finish and after this question was already answered,
     * so a question counts at most once. The checker runs with the client's current locale and its
     * result is then relabelled for structured choices.
     */
    private void submitAnswer(String response) {
        if (answered || finished || !started) {
            return;
        }
        this.lastResponse = response;
        QuestionDefinition question = currentQuestion();
        this.lastResult = displayAwareResult(
                question,
                QuestionAnswerChecker.check(question, response, ClientLocalizedText.currentLocale())
        );
        if (lastResult.correct()) {
            this.correctCount++;
        }
        this.answered = true;
        // The body changes from prompt to feedback and explanation, so the old offset no longer
        // fits.
        this.questionScroll = 0;
        rebuildStudyWidgets();
    }

    private void nextQuestion() {
        if (!answered) {
            return;
        }
        // Finishing keeps answered and lastResult as they are; the finished flag alone switches to
        // the result page.
        if (questionIndex + 1 >= questions.size()) {
            this.finished = true;
            reportResult();
        } else {
            this.questionIndex++;
            this.answered = false;
            this.objectionOpen = false;
            this.objectionSent = false;
            this.lastResult = null;
            this.lastResponse = "";
            this.questionScroll = 0;
            this.maxQuestionScroll = 0;
        }
        rebuildStudyWidgets();
    }

    /**
     * Resets every per-attempt field but keeps the question list and the cached choice orders, so
     * the repeat uses the same questions and labels.
     */
    private void retry() {
        this.started = true;
        this.questionIndex = 0;
        this.correctCount = 0;
        this.answered = false;
        this.finished = false;
        this.resultReported = false;
        this.lastResult = null;
        this.lastResponse = "";
        this.objectionOpen = false;
        this.objectionSent = false;
        this.questionScroll = 0;
        this.maxQuestionScroll = 0;
        this.recordedResult = null;
        this.terminalStatus = "";
        rebuildStudyWidgets();
    }

    /**
     * Requires an answered, unfinished question and non-blank objection text; the player's
     * original response goes along with the objection.
     */
    private void sendObjection() {
        if (!answered || finished || objectionBox == null || objectionBox.m_94155_().isBlank()) {
            return;
        }
        ModNetwork.sendQuestionObjection(
                book.id(),
                currentQuestion().id(),
                lastResponse,
                objectionBox.m_94155_()
        );
        this.objectionOpen = false;
        this.objectionSent = true;
        rebuildStudyWidgets();
    }

    private QuestionDefinition currentQuestion() {
        return questions.get(questionIndex);
    }

    /**
     * Compares the local count with the book's threshold, not with the server's recorded result.
     */
    private boolean passedCurrentSession() {
        return correctCount >= book.study().requiredCorrectAnswers();
    }

    /**
     * Mode "special" and "practice" get their own labels; every other mode, including the default
     * "test", uses the test label.
     */
    private String nextStudyLabelKey() {
        if ("special".equals(mode)) {
            return "screen.manis_academy.study.next_special";
        }
        return "practice".equals(mode)
                ? "screen.manis_academy.study.next_review"
                : "screen.manis_academy.study.next_test";
    }

    private String coverModeDescriptionKey() {
        if ("special".equals(mode)) {
            return "screen.manis_academy.study.special_mode";
        }
        return recordsProgress ? "screen.manis_academy.study.test_mode" : "screen.manis_academy.study.practice_mode";
    }

    /**
     * Sends nothing for practice sessions and nothing twice in one attempt.
     */
    private void reportResult() {
        if (resultReported || !recordsProgress) {
            return;
        }
        resultReported = true;
        ModNetwork.sendStudyResult(book.id(), correctCount, questions.size());
    }

    /**
     * Accepts a server record only when its book id and both counts match the current attempt; any
     * other packet is dropped without a change. A match fills recordedResult, which the result
     * page reads on its next draw.
     */
    public void updateRecordedResult(UpdateStudySessionRecordPacket result) {
        if (!book.id().equals(result.bookId())) {
            return;
        }
        if (result.correctAnswers() != correctCount || result.questionCount() != questions.size()) {
            return;
        }
        this.recordedResult = result;
    }

    /**
     * Applies only when this screen has a desk position and the update names the same desk and
     * mode with a non-blank status. Accepting it finishes the session, shows the terminal page and
     * removes the retry and next buttons on rebuild.
     */
    public void updateNextStudyStatus(@Nullable BlockPos updateDeskPos, String updateMode, String status) {
        if (this.deskPos == null
                || updateDeskPos == null
                || !this.deskPos.equals(updateDeskPos)
                || !this.mode.equals(updateMode)
                || status == null
                || status.isBlank()) {
            return;
        }
        this.terminalStatus = status;
        this.terminalMessageVariant = ThreadLocalRandom.current().nextInt(3);
        this.finished = true;
        rebuildStudyWidgets();
    }

    /**
     * Scrolls the question body only while a question is on screen and its content overflows;
     * otherwise the parent handles the event. Each unit of delta moves 18, and a positive delta
     * lowers the offset, so delta 1.0 from offset 30 gives 12.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!started || finished || questions.isEmpty() || maxQuestionScroll <= 0) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        this.questionScroll = clamp(
                this.questionScroll - (int) Math.round(delta * 18.0D),
                0,
                maxQuestionScroll
        );
        return true;
    }

    /**
     * Copies the policy's eligible questions, shuffles them if the book asks for it, then keeps
     * the first sessionQuestionCount entries as an unmodifiable list.
     */
    private static List<QuestionDefinition> selectQuestions(
            LearningBookDefinition book,
            String minVerification,
            boolean includeUnchecked
    ) {
        List<QuestionDefinition> available = new ArrayList<>(StudyQuestionPolicy.questionsForSession(
                book,
                minVerification,
                includeUnchecked
        ));
        if (book.study().shuffleQuestions()) {
            Collections.shuffle(available);
        }
        int count = StudyQuestionPolicy.sessionQuestionCount(book, minVerification, includeUnchecked);
        return List.copyOf(available.subList(0, count));
    }

    /**
     * Draws a 2-wide track inset 4 from each end and a thumb sized by the visible share. For a 120
     * viewport and 180 content the track is 112 and the thumb 120 * 112 / 180 = 74 (held within
     * 10..112); with travel 38, scroll 30 of 60 puts the thumb 19 below the track top.
     */
    private void renderScrollBar(GuiGraphics graphics, int x, int top, int bottom, int contentHeight) {
        int viewportHeight = Math.max(1, bottom - top);
        int trackHeight = Math.max(1, viewportHeight - 8);
        int trackTop = top + 4;
        graphics.m_280509_(x, trackTop, x + 2, trackTop + trackHeight, 0x55242018);
        // Tracks of 10 or less use their full height for the thumb, since the minimum thumb height
        // of 10 would not fit.
        int thumbHeight = trackHeight <= 10
                ? trackHeight
                : clamp(viewportHeight * trackHeight / Math.max(1, contentHeight), 10, trackHeight);
        int travel = Math.max(1, trackHeight - thumbHeight);
        int thumbTop = trackTop + this.questionScroll * travel / Math.max(1, this.maxQuestionScroll);
        graphics.m_280509_(x - 1, thumbTop, x + 3, thumbTop + thumbHeight, 0xAA24783A);
    }

    /**
     * Splits the page between body and answer controls. With panelTop 0 and height 228, bodyTop is
     * 50, the button row 204 and pageBottom 196, giving 146 of room. A text answer reserves 8 +
     * 20. A 100-high body fits, ending at 150 with the box at 158. A 150-high body needs 178, so
     * it scrolls: the box is pinned at 176 and the body viewport ends at 168.
     */
    private QuestionLayout questionLayout(QuestionDefinition question, int panelTop, int panelHeight, int contentWidth) {
        int bodyTop = panelTop + PANEL_PADDING + 36;
        int buttonY = panelTop + panelHeight - BOTTOM_MARGIN;
        int pageBottom = buttonY - 8;
        if (answered) {
            // When the objection box is open, the page ends above it (buttonY - 30) instead of 8
            // above the button row.
            pageBottom = objectionOpen ? buttonY - 30 : pageBottom;
        }
        int availableHeight = Math.max(1, pageBottom - bodyTop);
        boolean showAnswerControls = showsAnswerControls(question);
        int answerHeight = showAnswerControls ? answerControlHeight(question, contentWidth) : 0;
        int reservedHeight = showAnswerControls ? INPUT_BODY_GAP + answerHeight : 0;
        int imageMaxHeight = imageMaxHeight(question);
        int bodyContentHeight = questionBodyContentHeight(question, contentWidth, imageMaxHeight);
        int totalHeight = bodyContentHeight + reservedHeight;
        // Scrolling is decided by the body plus reserved answer space, while maxQuestionScroll
        // only measures the body against its viewport.
        boolean scrolls = totalHeight > availableHeight;

        if (scrolls) {
            // -1 means no answer controls; rebuildStudyWidgets only reads answerTop after it has
            // checked that controls are shown.
            int answerTop = -1;
            int bodyBottom = pageBottom;
            if (showAnswerControls) {
                answerTop = pageBottom - answerHeight;
                bodyBottom = answerTop - INPUT_BODY_GAP;
            }
            return new QuestionLayout(
                    bodyTop,
                    Math.max(bodyTop + 1, bodyBottom),
                    answerTop,
                    bodyContentHeight,
                    imageMaxHeight,
                    true
            );
        }

        // When nothing scrolls, the answer controls follow directly under the body instead of
        // being pinned to the page bottom.
        int bodyBottom = Math.min(pageBottom, bodyTop + bodyContentHeight);
        int nextTop = bodyBottom;
        int answerTop = -1;
        if (showAnswerControls) {
            nextTop += INPUT_BODY_GAP;
            answerTop = nextTop;
        }
        return new QuestionLayout(
                bodyTop,
                Math.max(bodyTop + 1, bodyBottom),
                answerTop,
                bodyContentHeight,
                imageMaxHeight,
                false
        );
    }

    /**
     * Estimates the body height in the order renderQuestionBody draws it: pages, then feedback
     * with its gap, the choice list while unanswered, and 22 for the objection note. The result is
     * at least 1.
     */
    private int questionBodyContentHeight(QuestionDefinition question, int contentWidth, int imageMaxHeight) {
        int height = pagesContentHeight(currentContentPages(question), contentWidth, imageMaxHeight);
        if (answered && lastResult != null) {
            Component feedback = lastResult.correct()
                    ? ManisUiText.translatable("screen.manis_academy.study.correct")
                    : ManisUiText.translatable("screen.manis_academy.study.wrong", lastResult.expectedAnswer());
            height += wrappedHeight(feedback, contentWidth) + INPUT_BODY_GAP;
        }
        if (!answered) {
            int choiceContentHeight = choiceContentListHeight(question, contentWidth);
            if (choiceContentHeight > 0) {
                height += INPUT_BODY_GAP + choiceContentHeight;
            }
        }
        if (objectionSent) {
            height += 22;
        }
        return Math.max(1, height);
    }

    /**
     * Multiple choice takes one 20-high row per grid row plus 4 between rows, so 3 choices in 2
     * columns give 2 rows and 44; a text answer takes one row.
     */
    private int answerControlHeight(QuestionDefinition question, int contentWidth) {
        if (isMultipleChoice(question)) {
            List<QuestionChoice> choices = displayChoices(question);
            ChoiceGrid grid = choiceGrid(question, choices, contentWidth);
            int rows = Math.max(1, (choices.size() + grid.columns() - 1) / grid.columns());
            return rows * NAV_BUTTON_HEIGHT + (rows - 1) * CHOICE_BUTTON_GAP;
        }
        return NAV_BUTTON_HEIGHT;
    }

    /**
     * Depends only on whether the current question was answered; the question argument does not
     * change the result.
     */
    private boolean showsAnswerControls(QuestionDefinition question) {
        return !answered;
    }

    /**
     * Image pages are limited to MAX_QUESTION_IMAGE_HEIGHT; 0 is returned when the current pages
     * hold no image.
     */
    private int imageMaxHeight(QuestionDefinition question) {
        boolean hasImage = currentContentPages(question).stream()
                .anyMatch(page -> page.image() != null);
        if (!hasImage) {
            return 0;
        }
        return MAX_QUESTION_IMAGE_HEIGHT;
    }

    private int pagesContentHeight(List<BookPageDefinition> pages, int contentWidth, int imageMaxHeight) {
        int height = 0;
        for (int index = 0; index < pages.size(); index++) {
            height += pageContentHeight(pages.get(index), contentWidth, imageMaxHeight);
            if (index + 1 < pages.size()) {
                height += 8;
            }
        }
        return height;
    }

    /**
     * Mirrors renderQuestionContentPage's gaps and image height, but never reports less than 1.
     */
    private int pageContentHeight(BookPageDefinition page, int contentWidth, int imageMaxHeight) {
        int height = pageTextHeight(page, contentWidth);
        if (page.image() != null) {
            if (height > 0) {
                height += PROMPT_IMAGE_GAP;
            }
            height += pageImageHeight(page.image(), contentWidth, imageMaxHeight) + IMAGE_BOTTOM_GAP;
        }
        return Math.max(1, height);
    }

    private int pageTextHeight(BookPageDefinition page, int contentWidth) {
        String text = ClientLocalizedText.display(page.text(), "");
        if (text.isBlank()) {
            return 0;
        }
        return wrappedHeight(ManisUiText.literal(text), contentWidth);
    }

    private int pageImageHeight(ImageReference image, int contentWidth, int imageMaxHeight) {
        return ClientImageRenderer.containedHeight(book.id(), image, contentWidth, imageMaxHeight);
    }

    /**
     * Returns 0 unless the structured prompt-side list is shown; the sum matches
     * renderChoiceContentList entry for entry.
     */
    private int choiceContentListHeight(QuestionDefinition question, int contentWidth) {
        if (!showsChoiceContentList(question)) {
            return 0;
        }
        int height = 0;
        List<QuestionChoice> choices = displayChoices(question);
        for (int index = 0; index < choices.size(); index++) {
            QuestionChoice choice = choices.get(index);
            String label = generatedChoiceLabel(question, choice, index);
            String content = choiceContentText(choice);
            Component line = ManisUiText.literal(choiceListLine(label, content));
            height += wrappedHeight(line, contentWidth);
            if (choice.image() != null) {
                height += 3 + CHOICE_IMAGE_HEIGHT;
            }
            if (index + 1 < choices.size()) {
                height += 5;
            }
        }
        return height;
    }

    private List<BookPageDefinition> currentContentPages(QuestionDefinition question) {
        return answered && lastResult != null ? question.explanationPages() : question.prompt().pages();
    }

    /**
     * Collects prompt, explanation and choice images of every selected question, not only those
     * already shown, so the release in the close override covers all of them; the list may repeat
     * an image.
     */
    private List<ImageReference> sessionImages() {
        List<ImageReference> images = new ArrayList<>();
        for (QuestionDefinition question : questions) {
            collectImages(images, question.prompt().pages());
            collectImages(images, question.explanationPages());
            for (QuestionChoice choice : question.choices()) {
                if (choice.image() != null) {
                    images.add(choice.image());
                }
            }
        }
        return images;
    }

    private static void collectImages(List<ImageReference> images, List<BookPageDefinition> pages) {
        for (BookPageDefinition page : pages) {
            if (page.image() != null) {
                images.add(page.image());
            }
        }
    }

    private boolean isMultipleChoice(QuestionDefinition question) {
        return question.type().id().equals("multiple_choice");
    }

    /**
     * The choice list appears in the body only for structured multiple choice whose content
     * placement is PROMPT; the buttons then carry only generated labels.
     */
    private boolean showsChoiceContentList(QuestionDefinition question) {
        if (!isMultipleChoice(question)) {
            return false;
        }
        ChoiceDisplaySettings display = question.choiceDisplay();
        return display.mode().structured() && display.contentPlacement() == ChoiceContentPlacement.PROMPT;
    }

    /**
     * Unshuffled questions return their own choice list. Shuffled ones are shuffled once and
     * cached, so a given question's buttons, list lines and expected-answer text all index the
     * same order.
     */
    private List<QuestionChoice> displayChoices(QuestionDefinition question) {
        if (!isMultipleChoice(question) || !question.choiceDisplay().shuffle()) {
            return question.choices();
        }
        return displayChoiceCache.computeIfAbsent(question.id(), id -> {
            List<QuestionChoice> choices = new ArrayList<>(question.choices());
            Collections.shuffle(choices);
            return List.copyOf(choices);
        });
    }

    /**
     * Only 2 to 4 multiple-choice entries get a multi-column grid; anything else is one full-width
     * column. With contentWidth 300 and a preferred width of 60, (300 + 4) / (60 + 4) = 4 columns,
     * each min(60, (300 - 12) / 4) = 60 wide.
     */
    private ChoiceGrid choiceGrid(QuestionDefinition question, List<QuestionChoice> choices, int contentWidth) {
        if (!isMultipleChoice(question) || choices.size() < 2 || choices.size() > 4) {
            return new ChoiceGrid(1, contentWidth);
        }
        int preferredWidth = compactChoiceButtonWidth(question, choices, contentWidth);
        int columns = Math.min(choices.size(), Math.max(1, (contentWidth + CHOICE_BUTTON_GAP) / (preferredWidth + CHOICE_BUTTON_GAP)));
        if (columns <= 1) {
            return new ChoiceGrid(1, contentWidth);
        }
        int buttonWidth = columns <= 1
                ? contentWidth
                : Math.min(preferredWidth, (contentWidth - (columns - 1) * CHOICE_BUTTON_GAP) / columns);
        return new ChoiceGrid(columns, buttonWidth);
    }

    /**
     * Widest label measured with f_96547_.m_92852_ plus 28, never below 44 and never wider than
     * the content area.
     */
    private int compactChoiceButtonWidth(QuestionDefinition question, List<QuestionChoice> choices, int contentWidth) {
        int width = 44;
        for (int index = 0; index < choices.size(); index++) {
            String label = choiceButtonText(question, choices.get(index), index);
            width = Math.max(width, this.f_96547_.m_92852_(ManisUiText.literal(label)) + 28);
        }
        return Math.min(contentWidth, width);
    }

    /**
     * Label precedence: an explicit button label, then the generated label in structured mode,
     * then the choice text, then the content text, and finally the choice id when all of those are
     * blank.
     */
    private String choiceButtonText(QuestionDefinition question, QuestionChoice choice, int displayIndex) {
        ChoiceDisplaySettings display = question.choiceDisplay();
        String explicitLabel = ClientLocalizedText.display(choice.buttonLabel(), "");
        if (!explicitLabel.isBlank()) {
            return explicitLabel;
        }
        if (display.mode().structured()) {
            return generatedChoiceLabel(question, choice, displayIndex);
        }

        String directText = ClientLocalizedText.display(choice.text(), "");
        if (!directText.isBlank()) {
            return directText;
        }
        String content = choiceContentText(choice);
        return content.isBlank() ? choice.id() : content;
    }

    /**
     * Content is preferred over text; blank in both gives an empty string.
     */
    private String choiceContentText(QuestionChoice choice) {
        String content = ClientLocalizedText.display(choice.content(), "");
        if (!content.isBlank()) {
            return content;
        }
        content = ClientLocalizedText.display(choice.text(), "");
        if (!content.isBlank()) {
            return content;
        }
        return "";
    }

    /**
     * CUSTOM uses the explicit label when one is set and otherwise falls through to letters.
     * NUMBERS are one-based, NONE gives no label, and every other style counts letters from 'A',
     * so display index 2 gives "C".
     */
    private String generatedChoiceLabel(QuestionDefinition question, QuestionChoice choice, int displayIndex) {
        ChoiceLabelStyle style = question.choiceDisplay().labelStyle();
        if (style == ChoiceLabelStyle.CUSTOM) {
            String explicitLabel = ClientLocalizedText.display(choice.buttonLabel(), "");
            if (!explicitLabel.isBlank()) {
                return explicitLabel;
            }
        }
        if (style == ChoiceLabelStyle.NUMBERS) {
            return Integer.toString(displayIndex + 1);
        }
        if (style == ChoiceLabelStyle.NONE) {
            return "";
        }
        int codePoint = 'A' + displayIndex;
        return new String(Character.toChars(codePoint));
    }

    /**
     * Keeps the checker's verdict but, in structured mode, swaps the expected answer for the line
     * the player saw, such as "B) content", so feedback names the label from this display order.
     * An empty replacement keeps the checker's own text.
     */
    private AnswerCheckResult displayAwareResult(QuestionDefinition question, AnswerCheckResult result) {
        if (!isMultipleChoice(question) || !question.choiceDisplay().mode().structured()) {
            return result;
        }
        String expected = expectedStructuredChoice(question);
        return expected.isBlank()
                ? result
                : new AnswerCheckResult(result.correct(), expected);
    }

    /**
     * Uses only the first correct id. Its position in displayChoices gives the label, and an id
     * not found among the choices is returned as it stands.
     */
    private String expectedStructuredChoice(QuestionDefinition question) {
        List<String> correctIds = correctChoiceIds(question);
        if (correctIds.isEmpty()) {
            return "";
        }
        String correctId = correctIds.get(0);
        List<QuestionChoice> choices = displayChoices(question);
        for (int index = 0; index < choices.size(); index++) {
            QuestionChoice choice = choices.get(index);
            if (choice.id().equals(correctId)) {
                String label = generatedChoiceLabel(question, choice, index);
                String content = choiceContentText(choice);
                return choiceListLine(label, content);
            }
        }
        return correctId;
    }

    /**
     * Reads "correctChoiceIds" straight from the answer's raw JSON; a missing or non-array value
     * gives an empty list, and non-primitive entries are skipped.
     */
    private static List<String> correctChoiceIds(QuestionDefinition question) {
        JsonElement element = question.answer().raw().get("correctChoiceIds");
        if (element == null || !element.isJsonArray()) {
            return List.of();
        }
        JsonArray array = element.getAsJsonArray();
        List<String> ids = new ArrayList<>();
        array.forEach(id -> {
            if (id.isJsonPrimitive()) {
                ids.add(id.getAsString());
            }
        });
        return List.copyOf(ids);
    }

    /**
     * Joins label and content as "B) text", gives "B)" when content is blank and the bare content
     * when the label is blank.
     */
    private static String choiceListLine(String label, String content) {
        if (label.isBlank()) {
            return content;
        }
        return content.isBlank() ? label + ")" : label + ") " + content;
    }

    /**
     * Body bounds and answer row for one question page; answerTop is -1 when no answer controls
     * are shown, and scrolls tells whether the body overflows its viewport.
     */
    private record QuestionLayout(
            int bodyTop,
            int bodyBottom,
            int answerTop,
            int bodyContentHeight,
            int imageMaxHeight,
            boolean scrolls
    ) {
    }

    /**
     * Number of button columns and the width each button gets.
     */
    private record ChoiceGrid(int columns, int buttonWidth) {
    }

    private int wrappedHeight(Component component, int width) {
        return ManisUiTextRenderer.wrappedHeight(this.f_96547_, component, width);
    }

    private void drawWrappedText(GuiGraphics graphics, Component component, int x, int y, int width, int color) {
        ManisUiTextRenderer.drawWrapped(graphics, this.f_96547_, component, x, y, width, color);
    }

    /**
     * Keeps value within [min, max]; if min exceeds max, min is returned.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Uses the book's localized meta line, falling back to subject and reward age when it resolves
     * to nothing.
     */
    private String bookMetaLine() {
        return ClientLocalizedText.display(
                LearningBookDisplay.metaLineText(book),
                book.subject() + " / Age " + book.learningAge().rewardAge()
        );
    }

    /**
     * The status key comes from the verification status id; risk tags, when present, are joined
     * with commas into a second format argument.
     */
    private static Component verificationLine(QuestionDefinition question) {
        Component status = ManisUiText.translatable("verification.manis_academy." + question.verification().status().id());
        if (question.verification().riskTags().isEmpty()) {
            return ManisUiText.translatable("screen.manis_academy.study.verification", status);
        }
        return ManisUiText.translatable(
                "screen.manis_academy.study.verification_with_risk",
                status,
                String.join(", ", question.verification().riskTags())
        );
    }

    /**
     * Unchecked questions get the strongest warning tint, author-checked ones a milder brown, and
     * confirmed or externally reviewed ones the muted text colour.
     */
    private static int verificationColor(QuestionDefinition question) {
        return switch (question.verification().status()) {
            case INITIAL_UNCHECKED -> 0xA64B26;
            case AUTHOR_PRIMARY_CHECKED, AUTHOR_SECONDARY_CHECKED -> 0x7C684E;
            case AUTHOR_CONFIRMED, EXTERNAL_REVIEWED -> MUTED_COLOR;
        };
    }

    private int panelLeft() {
        return (this.f_96543_ - PANEL_WIDTH) / 2;
    }

    /**
     * Centres the panel vertically but never closer than 6 to the top.
     */
    private int panelTop() {
        return Math.max(6, (this.f_96544_ - panelHeight()) / 2);
    }

    /**
     * Panel height is f_96544_ minus 12, held between 96 and PANEL_MAX_HEIGHT; with f_96544_ of
     * 200 that gives 188 and a top of 6.
     */
    private int panelHeight() {
        int availableHeight = Math.max(96, this.f_96544_ - 12);
        return Math.min(PANEL_MAX_HEIGHT, availableHeight);
    }
}
