/*
 * Drives the client side of a book binding table, switching between a main view with item slots
 * and selection controls and a filtered, paged list of candidate books sent by the server. Filter
 * cycling and paging in the selection view send candidate requests through ModNetwork. The replies
 * come back through updateCandidates, and pages that no longer match the current filters are
 * dropped. Choosing, clearing or auto-picking a book updates the local selection and notifies the
 * server, which can push a new target through updateBindingTarget. All buttons are rebuilt by
 * refreshWidgets, which must follow any change of state that affects which buttons are enabled.
 */
package com.valvoza.manisacademy.client.screen;

import com.valvoza.manisacademy.client.ClientLocalizedText;
import com.valvoza.manisacademy.menu.BookBindingTableMenu;
import com.valvoza.manisacademy.network.BookBindingSelectionPayload;
import com.valvoza.manisacademy.network.BookCandidatePagePayload;
import com.valvoza.manisacademy.network.BookCandidatePayload;
import com.valvoza.manisacademy.network.BookFilterOptionsPayload;
import com.valvoza.manisacademy.network.ModNetwork;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BookBindingTableScreen extends AbstractContainerScreen<BookBindingTableMenu> {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 238;
    private static final int PANEL_PADDING = 14;
    private static final int ROWS = 4;
    private static final int TEXT_COLOR = 0x242018;
    private static final int MUTED_COLOR = 0x665E52;
    private static final int PANEL_COLOR = 0xFFF3EAD7;
    private static final int PANEL_BORDER = 0xFF6D5B45;
    private static final int MAIN_BUTTON_X = 166;
    private static final int MAIN_BUTTON_WIDTH = 120;
    private static final int SELECT_LIST_X = PANEL_PADDING;
    private static final int SELECT_LIST_WIDTH = PANEL_WIDTH - PANEL_PADDING * 2;
    private static final int SELECT_MESSAGE_Y = 82;
    private static final int CANDIDATE_Y = 106;

    private final BlockPos tablePos;
    private final BookFilterOptionsPayload options;

    private ViewMode viewMode = ViewMode.MAIN;
    private BookBindingSelectionPayload selection;
    private String subjectFilter = "";
    private String domainFilter = "";
    private int ageFilter;
    private int page;
    private int total;
    /**
     * Starts at ROWS, but each page reply replaces it with the server's page size, which pageCount
     * divides by.
     */
    private int pageSize = ROWS;
    private boolean waitingForResults;
    private boolean lastCanCreate;
    /**
     * Subject used by the next-book button in the main view, kept apart from subjectFilter in the
     * selection view.
     */
    private String autoSubjectFilter = "";
    /**
     * Suffix of a status translation key; while it is non-blank, it replaces the selected-book
     * text in the main view.
     */
    private String bindingStatus = "";
    private List<BookCandidatePayload> candidates = List.of();

    public BookBindingTableScreen(BookBindingTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.tablePos = menu.tablePos();
        this.options = menu.options();
        this.selection = menu.initialSelection();
        // m_7286_ draws the panel across f_97735_ to f_97735_ + f_97726_ and f_97736_ to f_97736_
        // + f_97727_, so these two assignments fix the panel size used there.
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97728_ = PANEL_PADDING;
        this.f_97729_ = 10;
        List<String> subjects = options.subjects();
        // With exactly one subject, it is preselected so the next-book button is enabled at once;
        // with more subjects, the player must cycle to one.
        if (subjects.size() == 1) {
            autoSubjectFilter = subjects.get(0);
        }
    }

    public void updateCandidates(BlockPos updatePos, BookCandidatePagePayload candidatePage) {
        if (!tablePos.equals(updatePos)) {
            return;
        }
        // Ignore pages answering an older filter combination
        if (!subjectFilter.equals(candidatePage.subject()) || !domainFilter.equals(candidatePage.domain()) || ageFilter != candidatePage.age()) {
            return;
        }
        subjectFilter = candidatePage.subject();
        domainFilter = candidatePage.domain();
        ageFilter = candidatePage.age();
        // page, pageSize and total are taken from the reply, so the pager and counter show what
        // the server counted rather than what was requested.
        page = candidatePage.page();
        pageSize = candidatePage.pageSize();
        total = candidatePage.total();
        candidates = candidatePage.candidates();
        // Clearing the wait flag before the rebuild re-enables the paging buttons, which stay
        // disabled while a request is in flight.
        waitingForResults = false;
        refreshWidgets();
    }

    public void updateBindingTarget(BlockPos updatePos, BookBindingSelectionPayload selection, String status) {
        if (!tablePos.equals(updatePos)) {
            return;
        }
        this.selection = selection;
        // Null becomes "" so the isBlank test in renderSelectedBook always gets a string.
        this.bindingStatus = status == null ? "" : status;
        refreshWidgets();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The baseline is recorded before the first rebuild so that m_181908_ only reacts to later
        // changes.
        lastCanCreate = f_97732_.canCreateClient();
        refreshWidgets();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The create button's enabled flag is fixed when it is built, so this value is polled on
        // every call and the widgets are rebuilt only when it flips.
        boolean canCreate = f_97732_.canCreateClient();
        if (lastCanCreate != canCreate) {
            lastCanCreate = canCreate;
            refreshWidgets();
        }
    }

    @Override
    public void m_7861_() {
        // Slots hidden by the selection view are made visible again before the superclass handles
        // the close.
        f_97732_.setSlotsVisible(true);
        super.m_7861_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape in the selection view returns to the main view instead of closing
        if (keyCode == 256 && viewMode == ViewMode.SELECT) {
            switchToMain();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A rectangle 2 pixels larger on each side is drawn first, and the panel fill on top of it
        // leaves a 2-pixel border.
        graphics.m_280509_(f_97735_ - 2, f_97736_ - 2, f_97735_ + f_97726_ + 2, f_97736_ + f_97727_ + 2, PANEL_BORDER);
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, PANEL_COLOR);

        if (viewMode == ViewMode.MAIN) {
            renderMainBackground(graphics);
        } else {
            // One-pixel separator between the filter controls and the message and list area.
            graphics.m_280509_(f_97735_ + SELECT_LIST_X, f_97736_ + 74, f_97735_ + SELECT_LIST_X + SELECT_LIST_WIDTH, f_97736_ + 75, 0x55806D54);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is cut to 36 characters; like the other label positions, these coordinates
        // carry no f_97735_/f_97736_ offset, unlike the background drawing.
        graphics.m_280614_(f_96547_, compactComponent(f_96539_, 36), PANEL_PADDING, f_97729_, TEXT_COLOR, false);
        if (viewMode == ViewMode.MAIN) {
            renderMainLabels(graphics);
        } else {
            renderSelectionLabels(graphics);
        }
    }

    private void refreshWidgets() {
        // Slots are shown only in the main view, so the candidate list in the selection view does
        // not overlap them.
        f_97732_.setSlotsVisible(viewMode == ViewMode.MAIN);
        m_169413_();
        if (viewMode == ViewMode.MAIN) {
            rebuildMainWidgets();
        } else {
            rebuildSelectionWidgets();
        }
    }

    private void rebuildMainWidgets() {
        // Each press advances autoSubjectFilter through all subjects and then back to unselected;
        // see nextString.
        m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.filter.subject", autoSubjectLabel()), button -> cycleAutoSubject())
            .m_252987_(f_97735_ + MAIN_BUTTON_X, f_97736_ + 26, MAIN_BUTTON_WIDTH, 20)
            .m_253136_());
        Button nextBookButton = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.book_binding_table.next_book"), button -> selectNextBook())
            .m_252987_(f_97735_ + MAIN_BUTTON_X, f_97736_ + 50, MAIN_BUTTON_WIDTH, 20)
            .m_253136_();
        // Matches the guard in selectNextBook, so the button cannot fire without a subject.
        nextBookButton.f_93623_ = !autoSubjectFilter.isBlank();
        m_142416_(nextBookButton);

        m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.book_binding_table.reissue_list"), button -> switchToSelection())
            .m_252987_(f_97735_ + MAIN_BUTTON_X, f_97736_ + 74, MAIN_BUTTON_WIDTH, 20)
            .m_253136_());

        Button clearButton = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.book_binding_table.clear"), button -> clearSelection())
            .m_252987_(f_97735_ + MAIN_BUTTON_X, f_97736_ + 102, 56, 20)
            .m_253136_();
        clearButton.f_93623_ = selection.hasSelection();
        m_142416_(clearButton);

        Button createButton = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.book_binding_table.create"), button -> ModNetwork.requestBindBook(tablePos))
            .m_252987_(f_97735_ + MAIN_BUTTON_X + 64, f_97736_ + 102, 56, 20)
            .m_253136_();
        // Both conditions are needed: a chosen book and f_97732_.canCreateClient(); the second one
        // is why m_181908_ polls it.
        createButton.f_93623_ = selection.hasSelection() && f_97732_.canCreateClient();
        m_142416_(createButton);
    }

    private void rebuildSelectionWidgets() {
        int x = f_97735_ + PANEL_PADDING;
        int y = f_97736_ + 30;
        // Age is the first filter in the chain; a value of 0 or below counts as unselected and
        // shows the unselected label.
        m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.filter.age", ageFilter <= 0 ? unselectedLabel() : ageFilter), button -> cycleAge())
            .m_252987_(x, y, 78, 20)
            .m_253136_());
        Button subjectButton = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.filter.subject", subjectFilterLabel()), button -> cycleSubject())
            .m_252987_(x + 84, y, 92, 20)
            .m_253136_();
        // Subject choices depend on the age, so this button stays disabled until an age with at
        // least one subject is chosen.
        subjectButton.f_93623_ = ageFilter > 0 && !options.subjectsForAge(ageFilter).isEmpty();
        m_142416_(subjectButton);

        Button domainButton = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.filter.domain", domainFilterLabel()), button -> cycleDomain())
            .m_252987_(x, y + 24, 176, 20)
            .m_253136_();
        // Domain is optional: when it is blank, the label reads "all" and filtersReady does not
        // need it, but it can only be cycled after age and subject are set.
        domainButton.f_93623_ = ageFilter > 0 && !subjectFilter.isBlank() && !options.domainsFor(ageFilter, subjectFilter).isEmpty();
        m_142416_(domainButton);

        Button previous = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.page.previous"), button -> requestPage(page - 1))
            .m_252987_(x + 182, y + 24, 42, 20)
            .m_253136_();
        // Paging is blocked while a reply is pending, so at most one page request is in flight
        // from these buttons.
        previous.f_93623_ = filtersReady() && !waitingForResults && page > 0;
        m_142416_(previous);

        Button next = Button.m_253074_(ManisUiText.translatable("screen.manis_academy.page.next"), button -> requestPage(page + 1))
            .m_252987_(x + 230, y + 24, 42, 20)
            .m_253136_();
        // Example: total 9 and pageSize 4 give three pages; with page 1 both arrows are enabled,
        // and with page 2 the test 3 < 3 fails, so next is disabled.
        next.f_93623_ = filtersReady() && !waitingForResults && page + 1 < pageCount();
        m_142416_(next);

        m_142416_(Button.m_253074_(ManisUiText.translatable("screen.manis_academy.book_binding_table.back"), button -> switchToMain())
            .m_252987_(f_97735_ + 238, f_97736_ + 8, 48, 20)
            .m_253136_());

        // Rows are 24 pixels apart; with four candidates they start at 106, 130, 154 and 178 below
        // the panel top.
        int candidateY = f_97736_ + CANDIDATE_Y;
        for (BookCandidatePayload candidate : candidates) {
            Button candidateButton = new CandidateButton(
                x,
                candidateY,
                SELECT_LIST_WIDTH,
                20,
                ManisUiText.literal(candidateTitle(candidate)),
                candidate.createdCount(),
                button -> selectCandidate(candidate)
            );
            // Candidates the server marks as not actionable still appear with their title and
            // count but cannot be pressed.
            candidateButton.f_93623_ = candidate.actionable();
            m_142416_(candidateButton);
            candidateY += 24;
        }
    }

    private void renderMainBackground(GuiGraphics graphics) {
        drawSlotBackground(graphics, BookBindingTableMenu.INPUT_X, BookBindingTableMenu.INPUT_Y);
        drawSlotBackground(graphics, BookBindingTableMenu.OUTPUT_X, BookBindingTableMenu.OUTPUT_Y);
        drawPlayerInventoryBackground(graphics);
        // The arrow sits between the input and output slot labels.
        graphics.m_280056_(f_96547_, ">", f_97735_ + 78, f_97736_ + 47, MUTED_COLOR, false);
    }

    private void renderMainLabels(GuiGraphics graphics) {
        graphics.m_280614_(f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.input"), 42, 30, MUTED_COLOR, false);
        graphics.m_280614_(f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.output"), 104, 30, MUTED_COLOR, false);
        renderSelectedBook(graphics);
    }

    private void renderSelectionLabels(GuiGraphics graphics) {
        graphics.m_280614_(f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.select_title"), PANEL_PADDING, 18, MUTED_COLOR, false);
        renderSelectionMessage(graphics);
    }

    private void renderSelectedBook(GuiGraphics graphics) {
        // A pending or reported status takes precedence over the selection, and "searching_next"
        // is drawn muted while the next-book request is outstanding.
        if (!bindingStatus.isBlank()) {
            ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.status." + bindingStatus), 24, 74, 136, bindingStatus.equals("searching_next") ? MUTED_COLOR : TEXT_COLOR);
            return;
        }
        if (!selection.hasSelection()) {
            ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.selected", ManisUiText.translatable("screen.manis_academy.book_binding_table.selected.none")), 24, 78, 136, TEXT_COLOR);
            return;
        }
        int y = 74;
        // Title and meta are cut to 30 and 34 characters, then wrapped at 140 pixels; each block
        // moves y down by its wrapped height plus 4, so the lines stack whatever the wrap count.
        Component selectedLine = ManisUiText.translatable("screen.manis_academy.book_binding_table.selected", ManisUiText.literal(compact(selectionTitle(), 30)));
        ManisUiTextRenderer.drawWrapped(graphics, f_96547_, selectedLine, 24, y, 140, TEXT_COLOR);
        y += ManisUiTextRenderer.wrappedHeight(f_96547_, selectedLine, 140) + 4;
        Component metaLine = ManisUiText.literal(compact(selectionMeta(), 34));
        ManisUiTextRenderer.drawWrapped(graphics, f_96547_, metaLine, 24, y, 140, MUTED_COLOR);
        y += ManisUiTextRenderer.wrappedHeight(f_96547_, metaLine, 140) + 4;
        graphics.m_280614_(f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.bind_count", selection.createdCount()), 24, y, MUTED_COLOR, false);
    }

    private void renderSelectionMessage(GuiGraphics graphics) {
        // Messages are checked in priority order: no options at all, incomplete filters, pending
        // reply, empty page, and otherwise the page counter.
        if (options.isEmpty()) {
            ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.empty"), SELECT_LIST_X, SELECT_MESSAGE_Y, SELECT_LIST_WIDTH, TEXT_COLOR);
            return;
        }
        if (!filtersReady()) {
            ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.filter.required"), SELECT_LIST_X, SELECT_MESSAGE_Y, SELECT_LIST_WIDTH, TEXT_COLOR);
            return;
        }
        if (waitingForResults) {
            graphics.m_280614_(f_96547_, ManisUiText.translatable("screen.manis_academy.loading"), SELECT_LIST_X, SELECT_MESSAGE_Y, MUTED_COLOR, false);
            return;
        }
        if (candidates.isEmpty()) {
            ManisUiTextRenderer.drawWrapped(graphics, f_96547_, ManisUiText.translatable("screen.manis_academy.book_binding_table.empty"), SELECT_LIST_X, SELECT_MESSAGE_Y, SELECT_LIST_WIDTH, TEXT_COLOR);
            return;
        }
        // page is zero-based, so it is shown plus one next to pageCount and the total number of
        // matches.
        graphics.m_280614_(f_96547_, ManisUiText.translatable("screen.manis_academy.page.count", page + 1, pageCount(), total), SELECT_LIST_X, SELECT_MESSAGE_Y, MUTED_COLOR, false);
    }

    private void switchToMain() {
        viewMode = ViewMode.MAIN;
        refreshWidgets();
    }

    private void switchToSelection() {
        viewMode = ViewMode.SELECT;
        refreshWidgets();
        // A fetch is made only when filters are set, nothing is cached and nothing is pending, so
        // returning to this view reuses the page already loaded.
        if (filtersReady() && candidates.isEmpty() && !waitingForResults) {
            requestPage(page);
        }
    }

    private void clearSelection() {
        // The local clear is shown at once, before the server confirms it.
        selection = BookBindingSelectionPayload.empty();
        bindingStatus = "";
        ModNetwork.requestClearBookBindingTarget(tablePos);
        refreshWidgets();
    }

    private void selectNextBook() {
        if (autoSubjectFilter.isBlank()) {
            return;
        }
        // The status and cleared selection are shown before the request goes out; the age and
        // domain from the selection view are sent too, even when they are 0 or "".
        bindingStatus = "searching_next";
        selection = BookBindingSelectionPayload.empty();
        refreshWidgets();
        ModNetwork.requestNextBookBindingTarget(tablePos, autoSubjectFilter, ageFilter, domainFilter);
    }

    private void selectCandidate(BookCandidatePayload candidate) {
        bindingStatus = "";
        // The selection is built from the candidate locally so the main view can show it straight
        // away, while the server is told the book id.
        selection = new BookBindingSelectionPayload(
            candidate.bookId(),
            candidate.title(),
            candidate.titleText(),
            candidate.meta(),
            candidate.metaText(),
            candidate.createdCount()
        );
        ModNetwork.requestSetBookBindingTarget(tablePos, candidate.bookId());
        switchToMain();
    }

    private String selectionTitle() {
        return ClientLocalizedText.display(selection.titleText(), selection.title());
    }

    private String selectionMeta() {
        return ClientLocalizedText.display(selection.metaText(), selection.meta());
    }

    private String candidateTitle(BookCandidatePayload candidate) {
        return ClientLocalizedText.display(candidate.titleText(), candidate.title());
    }

    private void cycleAutoSubject() {
        autoSubjectFilter = nextString(options.subjects(), autoSubjectFilter);
        refreshWidgets();
    }

    private void cycleSubject() {
        subjectFilter = nextString(options.subjectsForAge(ageFilter), subjectFilter);
        // Domains depend on both age and subject, so a subject change makes the old domain
        // invalid.
        domainFilter = "";
        invalidateResults();
    }

    private void cycleDomain() {
        domainFilter = nextString(options.domainsFor(ageFilter, subjectFilter), domainFilter);
        invalidateResults();
    }

    private void cycleAge() {
        ageFilter = nextAge(options.ages(), ageFilter);
        // Subjects and domains both depend on the age, so both are reset.
        subjectFilter = "";
        domainFilter = "";
        invalidateResults();
    }

    private void invalidateResults() {
        // The page resets to the first one because the old page number may not exist under the new
        // filters.
        page = 0;
        total = 0;
        candidates = List.of();
        if (filtersReady()) {
            requestPage(0);
        } else {
            // With no request sent, the wait flag is cleared; any reply for the old filters that
            // is still in flight is dropped by the filter check in updateCandidates.
            waitingForResults = false;
            refreshWidgets();
        }
    }

    private void requestPage(int requestedPage) {
        if (!filtersReady()) {
            return;
        }
        // Old candidates are removed and the wait flag is set before the rebuild, so the list
        // empties and paging is disabled until the reply arrives.
        waitingForResults = true;
        candidates = List.of();
        // Clamped so a request below zero becomes page 0.
        page = Math.max(0, requestedPage);
        refreshWidgets();
        ModNetwork.requestBookBindingTableCandidates(tablePos, subjectFilter, domainFilter, ageFilter, page);
    }

    private boolean filtersReady() {
        return !subjectFilter.isBlank() && ageFilter > 0;
    }

    private int pageCount() {
        // Example: total 9 and pageSize 4 give ceil(2.25) = 3; total 0 gives 0, raised to 1 so the
        // counter reads 1 of 1.
        return Math.max(1, (int) Math.ceil((double) total / pageSize));
    }

    // Cycles through the values, wrapping back to "" (unselected) after the last one
    private static String nextString(List<String> values, String current) {
        // Example with [a, b, c]: "" gives a, a gives b, c gives "", and a value not in the list
        // also gives "", so a stale filter resets rather than failing.
        if (values.isEmpty()) {
            return "";
        }
        if (current.isBlank()) {
            return values.get(0);
        }
        int index = values.indexOf(current);
        if (index < 0 || index + 1 >= values.size()) {
            return "";
        }
        return values.get(index + 1);
    }

    // Cycles through the ages, wrapping back to 0 (unselected) after the last one
    private static int nextAge(List<Integer> values, int current) {
        // Same cycle as nextString, with 0 standing for unselected and any value of 0 or below
        // starting again at the first age.
        if (values.isEmpty()) {
            return 0;
        }
        if (current <= 0) {
            return values.get(0);
        }
        int index = values.indexOf(current);
        if (index < 0 || index + 1 >= values.size()) {
            return 0;
        }
        return values.get(index + 1);
    }

    private Component subjectFilterLabel() {
        if (subjectFilter.isBlank()) {
            return unselectedLabel();
        }
        return ManisUiText.literal(ClientLocalizedText.display(options.subjectLabel(subjectFilter), subjectFilter));
    }

    private Component autoSubjectLabel() {
        if (autoSubjectFilter.isBlank()) {
            return unselectedLabel();
        }
        return ManisUiText.literal(ClientLocalizedText.display(options.subjectLabel(autoSubjectFilter), autoSubjectFilter));
    }

    private Component domainFilterLabel() {
        if (domainFilter.isBlank()) {
            return ManisUiText.translatable("screen.manis_academy.filter.all");
        }
        return ManisUiText.literal(ClientLocalizedText.display(options.domainLabel(ageFilter, subjectFilter, domainFilter), domainFilter));
    }

    private static Component unselectedLabel() {
        return ManisUiText.translatable("screen.manis_academy.filter.unselected");
    }

    private static Component compactComponent(Component component, int maxLength) {
        return ManisUiText.literal(compact(component.getString(), maxLength));
    }

    private static String compact(String value, int maxLength) {
        // Example: "abcdefghij" with maxLength 8 becomes "abcde...", 8 characters; with maxLength
        // below 3 the result is "..." alone.
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    private void drawPlayerInventoryBackground(GuiGraphics graphics) {
        // Three rows of nine at an 18-pixel pitch, then a separate row of nine at HOTBAR_Y, give
        // 36 slot backgrounds.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlotBackground(graphics, BookBindingTableMenu.PLAYER_INVENTORY_X + column * 18, BookBindingTableMenu.PLAYER_INVENTORY_Y + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlotBackground(graphics, BookBindingTableMenu.PLAYER_INVENTORY_X + column * 18, BookBindingTableMenu.HOTBAR_Y);
        }
    }

    private void drawSlotBackground(GuiGraphics graphics, int x, int y) {
        // An 18 by 18 dark square is filled first, and a 16 by 16 light square is laid inside it,
        // leaving a 1-pixel frame.
        graphics.m_280509_(f_97735_ + x - 1, f_97736_ + y - 1, f_97735_ + x + 17, f_97736_ + y + 17, 0xFF7C684E);
        graphics.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + 16, f_97736_ + y + 16, 0xFFE1D2B9);
    }

    /**
     * MAIN holds the slots and action buttons; SELECT holds the filters and candidate list.
     */
    private enum ViewMode {
        MAIN,
        SELECT
    }

    /**
     * Button that shows the candidate's created count right-aligned, with the title clipped to the
     * space left of it.
     */
    private static class CandidateButton extends Button {
        private static final int HORIZONTAL_PADDING = 8;
        private static final int COUNT_GAP = 8;

        private final int createdCount;

        CandidateButton(int x, int y, int width, int height, Component title, int createdCount, OnPress onPress) {
            super(x, y, width, height, title, onPress, f_252438_);
            this.createdCount = createdCount;
        }

        @Override
        public void m_280139_(GuiGraphics graphics, Font font, int color) {
            Component count = ManisUiText.literal("x" + createdCount);
            // Example: on a 272-wide button with a count 12 pixels wide, the count starts 252
            // pixels in and the title area ends at 244.
            int countX = m_252754_() + m_5711_() - HORIZONTAL_PADDING - font.m_92852_(count);
            int titleLeft = m_252754_() + HORIZONTAL_PADDING;
            // At least one pixel of title area is kept even when a very wide count would push the
            // right edge past the left.
            int titleRight = Math.max(titleLeft + 1, countX - COUNT_GAP);
            AbstractWidget.m_280138_(graphics, font, m_6035_(), titleLeft, m_252907_(), titleRight, m_252907_() + m_93694_(), color);
            graphics.m_280614_(font, count, countX, m_252907_() + (m_93694_() - 9) / 2, color, false);
        }
    }
}
