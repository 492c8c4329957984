/*
 * Defines a desk block with a horizontal facing that, when used with the main hand on the server,
 * opens the study desk screen for the player. It first collects the book ids from bookshelves in a
 * box around it with nearbyBookIds, then looks each id up in ContentRepository. Books that pass
 * isStudyReady are split by isSpecialBook into normal and special counts, and special books must
 * also pass the player's progress check. The counts and a status string go to the client in an
 * OpenStudyDeskPacket; the static helpers are public so the same rules can be applied outside the
 * block.
 */
package com.valvoza.manisacademy.block;

import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;
import com.valvoza.manisacademy.config.ManisAcademyConfig;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.StudyQuestionPolicy;
import com.valvoza.manisacademy.network.ModNetwork;
import com.valvoza.manisacademy.network.OpenStudyDeskPacket;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class StudyDeskBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Tag value that marks a book as special; special books are counted apart from normal ones and
     * gated by the player's progress.
     */
    public static final String SPECIAL_TAG = "special";

    /**
     * Search box half-sizes: x and z run from -2 to +2 and y from -1 to +1, so 5*5*3 = 75
     * positions are probed, the desk's own included.
     */
    private static final int SEARCH_XZ_RADIUS = 2;
    private static final int SEARCH_Y_RADIUS = 1;

    public StudyDeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state must set FACING, because the property is registered in the state
        // builder below.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers FACING; without it, setting FACING in the constructor and at placement would
        // fail.
        builder.m_61104_(FACING);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls pass, so one click acts only once.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        // On the client the call just reports success; all counting and packet sending happen on
        // the server.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            LearningProgressData progress = LearningProgressData.get(serverPlayer);
            progress.resetActivityForgettingLimit(serverPlayer);
            List<String> nearbyBooks = nearbyBookIds(level, pos);
            // Loads book content when the repository is empty, so the id lookups below can
            // resolve.
            if (ContentRepository.books().isEmpty()) {
                ContentRepository.reload();
            }
            // Normal books are nearby ids that resolve to a definition, are ready for this player
            // and lack the special tag; ids with no definition are dropped by the Optional stream.
            int normalBooks = (int) nearbyBooks.stream()
                    .map(ContentRepository::book)
                    .flatMap(Optional::stream)
                    .filter(book -> isStudyReady(book.id(), serverPlayer))
                    .filter(book -> !isSpecialBook(book))
                    .count();
            long gameTime = serverPlayer.m_284548_().m_46467_();
            // Special books count only if they pass the same readiness check and
            // progress.canStartStudy for this player at the current game time.
            int availableSpecialBooks = (int) nearbyBooks.stream()
                    .map(ContentRepository::book)
                    .flatMap(Optional::stream)
                    .filter(book -> isStudyReady(book.id(), serverPlayer))
                    .filter(StudyDeskBlock::isSpecialBook)
                    .filter(book -> progress.canStartStudy(serverPlayer.m_20148_(), book.id(), gameTime))
                    .count();
            // "no_books" is sent only when both counts are zero; for example, 0 normal and 1
            // available special gives an empty status.
            String initialStatus = normalBooks <= 0 && availableSpecialBooks <= 0 ? "no_books" : "";
            ModNetwork.openStudyDeskFor(
                    serverPlayer,
                    new OpenStudyDeskPacket(pos, normalBooks, availableSpecialBooks, initialStatus)
            );
            return InteractionResult.CONSUME;
        }

        return InteractionResult.CONSUME;
    }

    /**
     * Player-independent readiness: false for unknown ids, otherwise the simple question-count
     * check.
     */
    public static boolean isStudyReady(String bookId) {
        return ContentRepository.book(bookId).map(StudyDeskBlock::hasQuestionsForSession).orElse(false);
    }

    /**
     * Player-aware readiness defers to StudyQuestionPolicy with the configured minimum
     * verification and whether this player may use unchecked questions; unknown ids give false.
     */
    public static boolean isStudyReady(String bookId, ServerPlayer player) {
        return ContentRepository.book(bookId)
                .map(book -> hasQuestionsForSession(
                        book,
                        ManisAcademyConfig.minQuestionVerification,
                        StudyQuestionPolicy.includeUncheckedFor(player)
                ))
                .orElse(false);
    }

    public static boolean hasQuestionsForSession(LearningBookDefinition book) {
        if (book.invalid()) {
            return false;
        }
        int required = book.study().questionCount();
        // At least one question must be askable. For example, required 5 with 3 questions gives 3,
        // so true; 0 questions, or a required count of 0 or less, gives false.
        return Math.min(required, book.questions().size()) > 0;
    }

    public static boolean hasQuestionsForSession(LearningBookDefinition book, String minVerification, boolean allowUnchecked) {
        return StudyQuestionPolicy.hasQuestionsForSession(book, minVerification, allowUnchecked);
    }

    public static boolean isSpecialBook(LearningBookDefinition book) {
        return book.tags().contains(SPECIAL_TAG);
    }

    // Collects the distinct book ids from all bookshelves around the desk, in search order.
    public static List<String> nearbyBookIds(Level level, BlockPos center) {
        // An insertion-ordered set drops ids repeated across shelves and keeps first-seen order: y
        // outer, then x, then z.
        Set<String> ids = new LinkedHashSet<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int y = -SEARCH_Y_RADIUS; y <= SEARCH_Y_RADIUS; y++) {
            for (int x = -SEARCH_XZ_RADIUS; x <= SEARCH_XZ_RADIUS; x++) {
                for (int z = -SEARCH_XZ_RADIUS; z <= SEARCH_XZ_RADIUS; z++) {
                    cursor.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockEntity blockEntity = level.m_7702_(cursor);
                    if (blockEntity instanceof LearningBookshelfBlockEntity bookshelf) {
                        // Each shelf's ids are added in slot order; a book held by two shelves
                        // appears once.
                        ids.addAll(bookshelf.bookIds());
                    }
                }
            }
        }

        return new ArrayList<>(ids);
    }
}
