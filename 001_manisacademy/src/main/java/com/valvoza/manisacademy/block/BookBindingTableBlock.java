/*
 * Defines a block that holds a BookBindingTableBlockEntity and, on main-hand use by a
 * ServerPlayer, opens a BookBindingTableMenu scoped to the block's jurisdiction string. Opening
 * the menu first gathers the jurisdiction's books from ContentJurisdictions and turns them into
 * filter options. It then builds a selection payload from the table's selected book and the
 * player's created-book count, logs a summary, and writes position, jurisdiction, label key and
 * both payloads into the open-screen buffer. nearbyBookIds scans a sphere of learning bookshelves
 * around a point and collects their book ids, optionally restricted to one jurisdiction. Two
 * overrides route to dropStoredItems so the block entity can drop its contents.
 */
package com.valvoza.manisacademy.block;

import com.valvoza.manisacademy.ManisAcademy;
import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.menu.BookBindingTableMenu;
import com.valvoza.manisacademy.network.BookBindingSelectionPayload;
import com.valvoza.manisacademy.network.BookFilterOptionsPayload;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class BookBindingTableBlock extends BaseEntityBlock {
    /**
     * Half-extent of the cube scanned by nearbyBookIds and radius of its sphere. With 12, x, y and
     * z each run from -12 to 12, giving 25*25*25 = 15625 positions; those whose distance value
     * exceeds 144 are skipped.
     */
    private static final int SEARCH_RADIUS = 12;
    /**
     * Tag written first in every table_open log line.
     */
    private static final String DIAG_PREFIX = "[MA_BOOK_BINDING_DIAG]";

    /**
     * Empty means the table is unscoped: shelfMatchesJurisdiction then accepts every shelf, and
     * the open log prints <all>.
     */
    private final String jurisdiction;
    private final String jurisdictionLabelKey;

    /**
     * Creates an unscoped table with empty jurisdiction and label key. jurisdictionLabelKey() then
     * falls back to the generic all-jurisdictions key, and title() uses the plain title.
     */
    public BookBindingTableBlock(BlockBehaviour.Properties properties) {
        this(properties, "", "");
    }

    public BookBindingTableBlock(BlockBehaviour.Properties properties, String jurisdiction, String jurisdictionLabelKey) {
        super(properties);
        this.jurisdiction = jurisdiction;
        this.jurisdictionLabelKey = jurisdictionLabelKey;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BookBindingTableBlockEntity(pos, state);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.m_5776_() && player.m_150110_().f_35937_) {
            // No real replacement state is known here, so the default state of Blocks.f_50016_ is
            // passed on as newState for the m_7260_ call inside dropStoredItems.
            dropStoredItems(level, pos, state, Blocks.f_50016_.m_49966_());
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The drop is skipped when m_60713_ reports the new state's block as matching this state,
        // so changes that keep the same block leave the stored items in place.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_()) {
            dropStoredItems(level, pos, state, newState);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand use returns PASS, so only the main hand can open the menu.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // When m_5776_ is true, the method answers SUCCESS without opening anything; the menu is
        // opened only on the ServerPlayer path below.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        // A player that is not a ServerPlayer, or a missing or different block entity, still
        // yields CONSUME, so the use is consumed without a menu.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof BookBindingTableBlockEntity table)) {
            return InteractionResult.CONSUME;
        }
        // An empty book list triggers a reload before books are looked up, so opening the table
        // retries content loading. The reload result is not logged here.
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        Collection<LearningBookDefinition> jurisdictionBooks = ContentJurisdictions.booksForJurisdiction(jurisdiction);
        // options and selection are built once and used both for the menu constructed here and for
        // the buffer, so the two start from the same data.
        BookFilterOptionsPayload options = filterOptions(jurisdictionBooks);
        BookBindingSelectionPayload selection = selectionPayload(serverPlayer, table);
        logOpenOptions(pos, jurisdiction, options, jurisdictionBooks);
        NetworkHooks.openScreen(
            serverPlayer,
            new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new BookBindingTableMenu(
                    containerId,
                    inventory,
                    table,
                    jurisdiction,
                    jurisdictionLabelKey(),
                    options,
                    selection
                ),
                title()
            ),
            buffer -> {
                // The receiver must read these values in exactly this order: position,
                // jurisdiction, label key, filter options, selection. Both strings are written
                // with a limit of 128.
                buffer.m_130064_(pos);
                buffer.m_130072_(jurisdiction, 128);
                buffer.m_130072_(jurisdictionLabelKey(), 128);
                BookFilterOptionsPayload.encode(options, buffer);
                BookBindingSelectionPayload.encode(selection, buffer);
            }
        );
        return InteractionResult.CONSUME;
    }

    /**
     * Returns an empty payload when no book is selected, or when the selected id no longer
     * resolves in ContentRepository, for example after a reload dropped that pack. Otherwise it
     * pairs the book with the createdBookCount looked up by the player's m_20148_ value and the
     * book id.
     */
    private static BookBindingSelectionPayload selectionPayload(ServerPlayer player, BookBindingTableBlockEntity table) {
        if (!table.hasSelectedBook()) {
            return BookBindingSelectionPayload.empty();
        }
        Optional<LearningBookDefinition> book = ContentRepository.book(table.selectedBookId());
        if (book.isEmpty()) {
            return BookBindingSelectionPayload.empty();
        }
        int createdCount = LearningProgressData.get(player).createdBookCount(player.m_20148_(), book.get().id());
        return BookBindingSelectionPayload.of(book.get(), createdCount);
    }

    private static BookFilterOptionsPayload filterOptions(Collection<LearningBookDefinition> jurisdictionBooks) {
        return BookFilterOptionsPayload.fromBooks(jurisdictionBooks);
    }

    /**
     * Writes one info line with the position, the jurisdiction (or <all> when it is null or
     * blank), the book and option counts, and per-age counts for ages 11 to 17. Each age is
     * counted for both the raw books and the derived options, so the two can be compared side by
     * side.
     */
    private static void logOpenOptions(
        BlockPos pos,
        String jurisdiction,
        BookFilterOptionsPayload options,
        Collection<LearningBookDefinition> jurisdictionBooks
    ) {
        ManisAcademy.LOGGER.info(
            "{} table_open pos={} jurisdiction={} jurisdictionBooks={} optionTriples={} ages={} subjects={} domains={} "
                + "booksAge11={} booksAge12={} booksAge13={} booksAge14={} booksAge15={} booksAge16={} booksAge17={} "
                + "optionAge11={} optionAge12={} optionAge13={} optionAge14={} optionAge15={} optionAge16={} optionAge17={}",
            DIAG_PREFIX,
            pos.m_123344_(),
            jurisdiction == null || jurisdiction.isBlank() ? "<all>" : jurisdiction,
            jurisdictionBooks.size(),
            options.options().size(),
            options.ages(),
            options.subjects(),
            options.domains(),
            countBooksAtAge(jurisdictionBooks, 11),
            countBooksAtAge(jurisdictionBooks, 12),
            countBooksAtAge(jurisdictionBooks, 13),
            countBooksAtAge(jurisdictionBooks, 14),
            countBooksAtAge(jurisdictionBooks, 15),
            countBooksAtAge(jurisdictionBooks, 16),
            countBooksAtAge(jurisdictionBooks, 17),
            countOptionsAtAge(options, 11),
            countOptionsAtAge(options, 12),
            countOptionsAtAge(options, 13),
            countOptionsAtAge(options, 14),
            countOptionsAtAge(options, 15),
            countOptionsAtAge(options, 16),
            countOptionsAtAge(options, 17)
        );
    }

    /**
     * Counts the options whose age equals the argument; options at ages 11, 11 and 12 give 2 for
     * age 11.
     */
    private static long countOptionsAtAge(BookFilterOptionsPayload options, int age) {
        return options.options().stream().filter(option -> option.age() == age).count();
    }

    /**
     * Books are counted by the rewardAge of their learningAge, which is the value compared against
     * 11 to 17 in the log.
     */
    private static long countBooksAtAge(Collection<LearningBookDefinition> books, int age) {
        return books.stream().filter(book -> book.learningAge().rewardAge() == age).count();
    }

    /**
     * Unscoped scan: the empty jurisdiction makes every bookshelf count.
     */
    public static Set<String> nearbyBookIds(Level level, BlockPos center) {
        return nearbyBookIds(level, center, "");
    }

    /**
     * Returns ids without duplicates and in first-seen order. Only LearningBookshelfBlockEntity
     * instances in range whose block accepts the jurisdiction contribute. The loops run y
     * outermost, then x, then z, which fixes that order. A single MutableBlockPos is reused for
     * every position.
     */
    public static Set<String> nearbyBookIds(Level level, BlockPos center, String jurisdiction) {
        Set<String> bookIds = new LinkedHashSet<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int radiusSquared = SEARCH_RADIUS * SEARCH_RADIUS;
        for (int y = -SEARCH_RADIUS; y <= SEARCH_RADIUS; y++) {
            for (int x = -SEARCH_RADIUS; x <= SEARCH_RADIUS; x++) {
                for (int z = -SEARCH_RADIUS; z <= SEARCH_RADIUS; z++) {
                    cursor.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    // Only positions inside the sphere around the table count
                    if (center.m_123331_(cursor) > radiusSquared) {
                        continue;
                    }
                    BlockState state = level.m_8055_(cursor);
                    BlockEntity blockEntity = level.m_7702_(cursor);
                    // Both the block entity and the block state are read at the cursor: the entity
                    // supplies the ids, and the state's block decides the jurisdiction match.
                    if (blockEntity instanceof LearningBookshelfBlockEntity shelf && shelfMatchesJurisdiction(state, jurisdiction)) {
                        bookIds.addAll(shelf.bookIds());
                    }
                }
            }
        }
        return bookIds;
    }

    public String jurisdiction() {
        return jurisdiction;
    }

    public String jurisdictionLabelKey() {
        // A blank label key falls back to the generic all-jurisdictions key, so the menu and the
        // buffer never receive a blank key.
        return jurisdictionLabelKey.isBlank() ? "jurisdiction.manis_academy.all" : jurisdictionLabelKey;
    }

    private Component title() {
        // Unscoped tables use the plain title; scoped ones use a title that takes the translated
        // jurisdiction label as its argument.
        if (jurisdictionLabelKey.isBlank()) {
            return Component.m_237115_("screen.manis_academy.book_binding_table.title");
        }
        return Component.m_237110_(
            "screen.manis_academy.book_binding_table.title_scoped",
            Component.m_237115_(jurisdictionLabelKey())
        );
    }

    /**
     * A null or blank request accepts any shelf without looking at its block. Otherwise the block
     * must be a LearningBookshelfBlock whose acceptsJurisdiction agrees, so a shelf entity under
     * another block type is rejected.
     */
    private static boolean shelfMatchesJurisdiction(BlockState state, String jurisdiction) {
        if (jurisdiction == null || jurisdiction.isBlank()) {
            return true;
        }
        return state.m_60734_() instanceof LearningBookshelfBlock shelfBlock && shelfBlock.acceptsJurisdiction(jurisdiction);
    }

    private static void dropStoredItems(Level level, BlockPos pos, BlockState state, BlockState newState) {
        BlockEntity blockEntity = level.m_7702_(pos);
        // m_7260_ with flag 3 runs only when dropContents returns true.
        if (blockEntity instanceof BookBindingTableBlockEntity table && table.dropContents(level, pos)) {
            level.m_7260_(pos, state, newState, 3);
        }
    }
}
