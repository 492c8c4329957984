/*
 * Shows a learning book as a paged panel: a cover page, one page per book page, and a final status
 * page where the reader marks the book understood or not understood. Opening the screen asks the
 * server for progress, and updateProgress fills the fields that the cover and status page read
 * each frame. Every page change rebuilds the buttons, because only the status page has the two
 * understanding buttons and navigation enablement depends on the index. Content pages scroll
 * inside a clipped viewport whose limit is recomputed on each render, and closing releases the
 * book's figure textures.
 */
package com.valvoza.manisacademy.client.screen;

import com.valvoza.manisacademy.client.ClientLocalizedText;
import com.valvoza.manisacademy.content.BookPageDefinition;
import com.valvoza.manisacademy.content.ImageReference;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.LearningBookDisplay;
import com.valvoza.manisacademy.network.ModNetwork;
import com.valvoza.manisacademy.network.UpdateBookProgressPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public class LearningBookScreen extends Screen {
	/**
	 * Fixed panel width; the height follows the window, held between PANEL_MIN_HEIGHT and 230.
	 */
	private static final int PANEL_WIDTH = 260;
	private static final int PANEL_MIN_HEIGHT = 176;
	private static final int PANEL_PADDING = 14;
	private static final int NAV_BUTTON_WIDTH = 44;
	private static final int NAV_BUTTON_HEIGHT = 18;
	private static final int CLOSE_BUTTON_WIDTH = 48;
	private static final int TEXT_COLOR = 0x2B2418;
	private static final int MUTED_COLOR = 0x6B6252;
	private static final int PANEL_COLOR = 0xFFF4E4C4;
	private static final int PANEL_BORDER = 0xFF7C6544;
	private static final int PAGE_IMAGE_GAP = 10;

	private final LearningBookDefinition book;
	@Nullable
	private final Screen returnScreen;
	/**
	 * Index over virtual pages: 0 is the cover, 1 to n map to book page index - 1, and n + 1 is
	 * the status page.
	 */
	private int pageIndex;
	private int pageScroll;
	/**
	 * Set by the latest content-page render and reset on page change; mouse scrolling is clamped
	 * to it, so it can lag a frame after a resize.
	 */
	private int maxPageScroll;
	/**
	 * Stays "unset" until a matching progress packet arrives; it is appended to a translation key
	 * when displayed.
	 */
	private String understandingStatus = "unset";
	private int attempts;
	private int passCount;
	private int consecutivePasses;
	private int lastCorrect;
	private int lastQuestionCount;
	/**
	 * -1 until progress arrives; it is shown no lower than zero.
	 */
	private int remainingReviewDays = -1;
	private boolean due;
	/**
	 * Kept so updatePageButtons can toggle them; both are replaced on every rebuild.
	 */
	private Button previousButton;
	private Button nextButton;

	public LearningBookScreen(LearningBookDefinition book) {
		this(book, null);
	}

	public LearningBookScreen(LearningBookDefinition book, @Nullable Screen returnScreen) {
		super(ManisUiText.literal(ClientLocalizedText.display(book.title(), book.id())));
		this.book = book;
		this.returnScreen = returnScreen;
	}

	@Override
	protected void m_7856_() {
		// The progress reply lands in fields that are read only at render time, so it may arrive
		// after the widgets are built.
		ModNetwork.requestBookProgress(this.book.id());
		this.rebuildBookWidgets();
	}

	/**
	 * Rebuilds everything on each call so the understanding buttons exist only while the status
	 * page is showing.
	 */
	private void rebuildBookWidgets() {
		this.m_169413_();
		int panelLeft = (this.f_96543_ - PANEL_WIDTH) / 2;
		int panelTop = this.panelTop();
		int panelHeight = this.panelHeight();
		// Buttons sit 24 pixels above the panel bottom, and content pages end 34 above it so text
		// stays clear of them.
		int buttonY = panelTop + panelHeight - 24;
		int contentLeft = panelLeft + PANEL_PADDING;
		if (this.isStatusPage()) {
			int statusButtonY = panelTop + 108;
			int statusButtonWidth = 86;
			int gap = 18;
			// Centres the pair: (260 - 172 - 18) / 2 = 35 pixels in from the panel's left edge.
			int statusLeft = panelLeft + (PANEL_WIDTH - statusButtonWidth * 2 - gap) / 2;
			// Sends the choice for this book; the shown status changes only when updateProgress
			// receives new values.
			this.m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.learning_book.understood"), button ->
						ModNetwork.setBookUnderstanding(this.book.id(), "understood"))
					.m_252987_(statusLeft, statusButtonY, statusButtonWidth, 20)
					.m_253136_());
			this.m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.learning_book.not_understood"), button ->
						ModNetwork.setBookUnderstanding(this.book.id(), "not_understood"))
					.m_252987_(statusLeft + statusButtonWidth + gap, statusButtonY, statusButtonWidth, 20)
					.m_253136_());
		}
		this.previousButton = this.m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.learning_book.previous"), button ->
				this.changePage(-1))
				.m_252987_(contentLeft, buttonY, NAV_BUTTON_WIDTH, NAV_BUTTON_HEIGHT)
				.m_253136_());
		// Placed at 48 + 58 = 106 pixels from the panel's left, which centres its 48-pixel width
		// in the 260-pixel panel.
		this.m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.learning_book.close"), button ->
					this.m_7379_())
				.m_252987_(panelLeft + CLOSE_BUTTON_WIDTH + 58, buttonY, CLOSE_BUTTON_WIDTH, NAV_BUTTON_HEIGHT)
				.m_253136_());
		this.nextButton = this.m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.learning_book.next"), button ->
				this.changePage(1))
				.m_252987_(panelLeft + PANEL_WIDTH - PANEL_PADDING - NAV_BUTTON_WIDTH, buttonY, NAV_BUTTON_WIDTH, NAV_BUTTON_HEIGHT)
				.m_253136_());
		// Runs after the buttons are recreated so their enabled state matches the new pageIndex.
		this.updatePageButtons();
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	@Override
	public void m_7861_() {
		super.m_7861_();
		// Releases only images referenced by this book's pages, resolved with the book id as the
		// namespace source, matching how they were drawn.
		ClientImageRenderer.releaseImages(this.book.id(), this.bookImages());
	}

	@Override
	public void m_7379_() {
		// Goes back to the screen that opened this one when there is one; otherwise the default
		// close path runs.
		if (this.returnScreen != null && this.f_96541_ != null) {
			this.f_96541_.m_91152_(this.returnScreen);
			return;
		}
		super.m_7379_();
	}

	public void updateProgress(UpdateBookProgressPacket progress) {
		// Packets for other books are ignored, so a late reply meant for another book can't
		// overwrite these fields.
		if (this.book.id().equals(progress.bookId())) {
			this.understandingStatus = progress.understandingStatus();
			this.attempts = progress.attempts();
			this.passCount = progress.passCount();
			this.consecutivePasses = progress.consecutivePasses();
			this.lastCorrect = progress.lastCorrect();
			this.lastQuestionCount = progress.lastQuestionCount();
			this.remainingReviewDays = progress.remainingReviewDays();
			this.due = progress.due();
		}
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Background and panel are drawn first, then the page, and super last so widgets appear on
		// top.
		this.m_280273_(graphics);
		int panelLeft = (this.f_96543_ - PANEL_WIDTH) / 2;
		int panelTop = this.panelTop();
		int panelHeight = this.panelHeight();
		graphics.m_280509_(panelLeft - 2, panelTop - 2, panelLeft + PANEL_WIDTH + 2, panelTop + panelHeight + 2, PANEL_BORDER);
		graphics.m_280509_(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + panelHeight, PANEL_COLOR);

		int contentLeft = panelLeft + PANEL_PADDING;
		int contentWidth = PANEL_WIDTH - PANEL_PADDING * 2;
		if (this.isCoverPage()) {
			this.renderCover(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth);
		} else if (this.isStatusPage()) {
			this.renderStatusPage(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth);
		} else {
			this.renderContentPage(graphics, contentLeft, panelTop + PANEL_PADDING, contentWidth, panelTop + panelHeight - 34);
		}
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	private void renderCover(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
		y += 10;
		y = this.drawCoverLine(graphics, this.f_96539_, contentLeft, y, contentWidth, TEXT_COLOR, 18);
		y = this.drawCoverLine(graphics, ManisUiText.literal(this.bookMetaLine()), contentLeft, y, contentWidth, MUTED_COLOR, 16);
		y = this.drawCoverLine(graphics, this.understandingStatusLine(), contentLeft, y, contentWidth, MUTED_COLOR, 6);
		y = this.drawCoverLine(graphics, this.testStatusLine(), contentLeft, y, contentWidth, MUTED_COLOR, 4);
		y = this.drawCoverLine(graphics, this.reviewStatusLine(), contentLeft, y, contentWidth, MUTED_COLOR, 12);
		ManisUiTextRenderer.drawWrapped(
				graphics,
				this.f_96547_,
				ManisUiText.translatable("screen.manis_academy.learning_book.page_counter", 1, this.virtualPageCount()),
				contentLeft,
				y,
				contentWidth,
				MUTED_COLOR
		);
	}

	private int drawCoverLine(GuiGraphics graphics, Component component, int x, int y, int width, int color, int gap) {
		ManisUiTextRenderer.drawWrapped(graphics, this.f_96547_, component, x, y, width, color);
		return y + ManisUiTextRenderer.wrappedHeight(this.f_96547_, component, width) + gap;
	}

	private void renderContentPage(GuiGraphics graphics, int contentLeft, int y, int contentWidth, int contentBottom) {
		// Guards against an empty page list before indexing into it.
		if (this.book.pages().isEmpty()) {
			this.maxPageScroll = 0;
			ManisUiTextRenderer.drawWrapped(
					graphics,
					this.f_96547_,
					ManisUiText.translatable("screen.manis_academy.learning_book.no_pages"),
					contentLeft,
					y,
					contentWidth,
					TEXT_COLOR
			);
			return;
		}

		// Virtual page 1 is book page 0, hence the minus one; the counter shows pageIndex + 1
		// because the cover counts as page 1.
		int contentPageIndex = this.pageIndex - 1;
		BookPageDefinition page = this.book.pages().get(contentPageIndex);
		graphics.m_280614_(
				this.f_96547_,
				ManisUiText.translatable("screen.manis_academy.learning_book.page_counter", this.pageIndex + 1, this.virtualPageCount()),
				contentLeft,
				y,
				MUTED_COLOR,
				false
		);
		int bodyTop = y + 18;
		// Kept at least one pixel tall so a very short window still yields a positive viewport.
		int bodyBottom = Math.max(bodyTop + 1, contentBottom);
		int imageHeight = this.pageImageHeight(page, bodyTop, bodyBottom);
		int contentHeight = this.contentPageHeight(page, contentWidth, imageHeight);
		int viewportHeight = Math.max(1, bodyBottom - bodyTop);
		// e.g. 200 pixels of content in a 110-pixel viewport allows 90 pixels of scroll; the
		// stored scroll is re-clamped in case the window shrank.
		this.maxPageScroll = Math.max(0, contentHeight - viewportHeight);
		this.pageScroll = clamp(this.pageScroll, 0, this.maxPageScroll);

		// The rectangle starts topPadding above bodyTop, floored at zero, so the first wrapped
		// line has room; the body is shifted up by pageScroll between the matched pose calls, and
		// the call after the pop pairs with this one.
		graphics.m_280588_(contentLeft, Math.max(0, bodyTop - ManisUiTextRenderer.topPadding()), contentLeft + contentWidth, bodyBottom);
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(0.0F, -this.pageScroll, 0.0F);
		this.renderContentPageBody(graphics, page, contentLeft, bodyTop, contentWidth, imageHeight);
		graphics.m_280168_().m_85849_();
		graphics.m_280618_();

		if (this.maxPageScroll > 0) {
			this.renderScrollBar(graphics, contentLeft + contentWidth - 5, bodyTop, bodyBottom, contentHeight);
		}
	}

	/**
	 * Must lay out exactly as contentPageHeight measures, or the scroll limit won't match what is
	 * drawn.
	 */
	private void renderContentPageBody(GuiGraphics graphics, BookPageDefinition page, int contentLeft, int y, int contentWidth, int imageHeight) {
		ImageReference image = page.image();
		if (image != null) {
			ClientImageRenderer.render(graphics, this.book.id(), image, contentLeft, y, contentWidth, imageHeight);
			y += imageHeight + PAGE_IMAGE_GAP;
		}
		ManisUiTextRenderer.drawWrapped(
				graphics,
				this.f_96547_,
				ManisUiText.literal(ClientLocalizedText.display(page.text(), "")),
				contentLeft,
				y,
				contentWidth,
				TEXT_COLOR
		);
	}

	/**
	 * Mirrors the body layout: image height plus gap, then wrapped text height; blank text adds
	 * nothing and the result is at least 1.
	 */
	private int contentPageHeight(BookPageDefinition page, int contentWidth, int imageHeight) {
		int height = 0;
		if (page.image() != null) {
			height += imageHeight + PAGE_IMAGE_GAP;
		}
		String text = ClientLocalizedText.display(page.text(), "");
		if (!text.isBlank()) {
			height += ManisUiTextRenderer.wrappedHeight(this.f_96547_, ManisUiText.literal(text), contentWidth);
		}
		return Math.max(1, height);
	}

	private int pageImageHeight(BookPageDefinition page, int bodyTop, int bodyBottom) {
		if (page.image() == null) {
			return 0;
		}
		// Half the body, held between 56 and 86 pixels; e.g. a 128-pixel body gives 64 and a
		// 200-pixel body gives 86.
		return Math.min(86, Math.max(56, (bodyBottom - bodyTop) / 2));
	}

	private void renderScrollBar(GuiGraphics graphics, int x, int top, int bottom, int contentHeight) {
		int viewportHeight = Math.max(1, bottom - top);
		int trackHeight = Math.max(1, viewportHeight - 8);
		int trackTop = top + 4;
		graphics.m_280509_(x, trackTop, x + 2, trackTop + trackHeight, 0x55242018);
		// Thumb length follows viewport over content, at least 10 unless the track is shorter;
		// e.g. viewport 110, track 102 and content 200 give 56.
		int thumbHeight = trackHeight <= 10 ? trackHeight : clamp(viewportHeight * trackHeight / Math.max(1, contentHeight), 10, trackHeight);
		int travel = Math.max(1, trackHeight - thumbHeight);
		// Offset scales scroll over its maximum; scroll 45 of 90 with 46 pixels of travel moves
		// the thumb 23 pixels down.
		int thumbTop = trackTop + (this.pageScroll * travel / Math.max(1, this.maxPageScroll));
		graphics.m_280509_(x - 1, thumbTop, x + 3, thumbTop + thumbHeight, 0xAA24783A);
	}

	private void renderStatusPage(GuiGraphics graphics, int contentLeft, int y, int contentWidth) {
		ManisUiTextRenderer.drawWrapped(graphics, this.f_96547_, this.f_96539_, contentLeft, y + 8, contentWidth, TEXT_COLOR);
		y += 46;
		graphics.m_280614_(this.f_96547_, this.understandingStatusLine(), contentLeft, y, MUTED_COLOR, false);
		y += 24;
		ManisUiTextRenderer.drawWrapped(
				graphics,
				this.f_96547_,
				ManisUiText.translatable("screen.manis_academy.learning_book.page_counter", this.virtualPageCount(), this.virtualPageCount()),
				contentLeft,
				y,
				contentWidth,
				MUTED_COLOR
		);
	}

	private String bookMetaLine() {
		return ClientLocalizedText.display(LearningBookDisplay.metaLineText(this.book), this.book.subject() + " / Age " + this.book.learningAge().rewardAge());
	}

	private Component understandingStatusLine() {
		return ManisUiText.translatable(
				"screen.manis_academy.learning_book.understanding_status",
				ManisUiText.translatable("screen.manis_academy.learning_book.understanding." + this.understandingStatus)
		);
	}

	private Component testStatusLine() {
		// With no attempts recorded, the detailed counts give way to a single "none" line.
		if (this.attempts <= 0) {
			return ManisUiText.translatable("screen.manis_academy.learning_book.test_status.none");
		}
		return ManisUiText.translatable(
				"screen.manis_academy.learning_book.test_status",
				this.passCount,
				this.attempts,
				this.consecutivePasses,
				this.lastCorrect,
				this.lastQuestionCount
		);
	}

	private Component reviewStatusLine() {
		// Checked before due, so a book never passed reads as not learned even when flagged due.
		if (this.passCount <= 0) {
			return ManisUiText.translatable("screen.manis_academy.learning_book.review_status.not_learned");
		}
		if (this.due) {
			return ManisUiText.translatable("screen.manis_academy.learning_book.review_status.due");
		}
		return ManisUiText.translatable("screen.manis_academy.learning_book.review_status.remaining", Math.max(0, this.remainingReviewDays));
	}

	private void changePage(int delta) {
		// Clamps to 0 through pages + 1; scroll is reset because the old limit belongs to the
		// previous page until the next render.
		this.pageIndex = Math.max(0, Math.min(this.virtualPageCount() - 1, this.pageIndex + delta));
		this.pageScroll = 0;
		this.maxPageScroll = 0;
		this.rebuildBookWidgets();
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		// Wheel scrolling applies only to content pages that overflow; each unit moves 18 pixels,
		// and a positive delta scrolls toward the top.
		if (!this.isCoverPage() && !this.isStatusPage() && this.maxPageScroll > 0) {
			this.pageScroll = clamp(this.pageScroll - (int) Math.round(delta * 18), 0, this.maxPageScroll);
			return true;
		}
		return super.m_6050_(mouseX, mouseY, delta);
	}

	private void updatePageButtons() {
		if (this.previousButton != null) {
			// Previous is enabled past the cover, and next is enabled before the status page.
			this.previousButton.f_93623_ = this.pageIndex > 0;
		}
		if (this.nextButton != null) {
			this.nextButton.f_93623_ = this.pageIndex + 1 < this.virtualPageCount();
		}
	}

	private boolean isCoverPage() {
		return this.pageIndex == 0;
	}

	private boolean isStatusPage() {
		return this.pageIndex + 1 == this.virtualPageCount();
	}

	private int virtualPageCount() {
		// The two extra pages are the cover and the status page.
		return this.book.pages().size() + 2;
	}

	private List<ImageReference> bookImages() {
		List<ImageReference> images = new ArrayList<>();
		for (BookPageDefinition page : this.book.pages()) {
			if (page.image() != null) {
				images.add(page.image());
			}
		}
		return images;
	}

	private int panelTop() {
		// Centred vertically, but never closer than 18 pixels to the top.
		return Math.max(18, (this.f_96544_ - this.panelHeight()) / 2);
	}

	private int panelHeight() {
		// Window height minus 36, capped at 230 and floored at 176; e.g. a 240-tall window gives
		// 204, and panelTop then comes out at 18.
		return Math.max(PANEL_MIN_HEIGHT, Math.min(230, this.f_96544_ - 36));
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
