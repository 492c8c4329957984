/*
 * Defines a bookshelf block with a facing that is backed by a LearningBookshelfBlockEntity and
 * opens a LearningBookshelfMenu scoped to an optional jurisdiction string. The same jurisdiction
 * drives two checks. acceptsBook asks ContentJurisdictions whether a book id belongs to it, and
 * acceptsJurisdiction is the test BookBindingTableBlock.nearbyBookIds applies when collecting
 * books from shelves around a table. Opening the menu writes position, jurisdiction and label key,
 * in that order, into the open-screen buffer. Two overrides route to dropStoredBooks so the block
 * entity can drop its books.
 */
package com.valvoza.manisacademy.block;

import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.menu.LearningBookshelfMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class LearningBookshelfBlock extends BaseEntityBlock {
    /**
     * Facing stored in each block state. It defaults to NORTH and is set again when the block is
     * placed.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private final String jurisdiction;
    private final String jurisdictionLabelKey;

    public LearningBookshelfBlock(BlockBehaviour.Properties properties) {
        this(properties, "", "");
    }

    public LearningBookshelfBlock(BlockBehaviour.Properties properties, String jurisdiction, String jurisdictionLabelKey) {
        super(properties);
        this.jurisdiction = jurisdiction;
        this.jurisdictionLabelKey = jurisdictionLabelKey;
        // The default state needs FACING set because m_7926_ adds FACING to the state definition;
        // it starts as NORTH.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LearningBookshelfBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement stores the m_122424_ of the context's m_8125_ direction, not that direction
        // itself.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here for the m_61124_(FACING, ...) calls in the constructor and in
        // placement to be valid.
        builder.m_61104_(FACING);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.m_5776_() && player.m_150110_().f_35937_) {
            // No real replacement state is known here, so the default state of Blocks.f_50016_ is
            // passed on as newState for the m_7260_ call inside dropStoredBooks.
            dropStoredBooks(level, pos, state, Blocks.f_50016_.m_49966_());
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The drop is skipped when m_60713_ reports the new state's block as matching this state,
        // so changes that keep the same block keep the stored books.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_()) {
            dropStoredBooks(level, pos, state, newState);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand use returns PASS, so only the main hand can open the shelf.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        // Unlike the binding table, a missing or different block entity yields PASS rather than
        // CONSUME. This check also runs before the m_5776_ check.
        if (!(blockEntity instanceof LearningBookshelfBlockEntity shelf)) {
            return InteractionResult.PASS;
        }
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.CONSUME;
        }
        // Reloads content when no books are loaded, so the menu opens against a populated
        // repository.
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        NetworkHooks.openScreen(
            serverPlayer,
            new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new LearningBookshelfMenu(containerId, inventory, shelf, jurisdiction, jurisdictionLabelKey()),
                title()
            ),
            buffer -> {
                // The receiver must read these values in this order: position, then jurisdiction,
                // then the label key with its all-jurisdictions fallback. Each string is written
                // with a limit of 128.
                buffer.m_130064_(pos);
                buffer.m_130072_(jurisdiction, 128);
                buffer.m_130072_(jurisdictionLabelKey(), 128);
            }
        );
        return InteractionResult.CONSUME;
    }

    private Component title() {
        if (jurisdictionLabelKey.isBlank()) {
            return Component.m_237115_("screen.manis_academy.learning_bookshelf.title");
        }
        return Component.m_237110_(
            "screen.manis_academy.learning_bookshelf.title_scoped",
            Component.m_237115_(jurisdictionLabelKey())
        );
    }

    public String jurisdiction() {
        return jurisdiction;
    }

    public String jurisdictionLabelKey() {
        return jurisdictionLabelKey.isBlank() ? "jurisdiction.manis_academy.all" : jurisdictionLabelKey;
    }

    /**
     * Membership is decided by ContentJurisdictions using the shelf's raw jurisdiction, which may
     * be empty.
     */
    public boolean acceptsBook(String bookId) {
        return ContentJurisdictions.bookBelongsToJurisdiction(bookId, jurisdiction);
    }

    /**
     * Matching is lenient on both sides: a null or blank request, or an unscoped shelf, matches
     * anything; otherwise the strings must be equal. A shelf "" with request "x" gives true, while
     * shelf "a" with request "b" gives false.
     */
    public boolean acceptsJurisdiction(String requestedJurisdiction) {
        return requestedJurisdiction == null
            || requestedJurisdiction.isBlank()
            || jurisdiction.isBlank()
            || jurisdiction.equals(requestedJurisdiction);
    }

    private static void dropStoredBooks(Level level, BlockPos pos, BlockState state, BlockState newState) {
        BlockEntity blockEntity = level.m_7702_(pos);
        // m_7260_ with flag 3 runs only when dropBooks returns true.
        if (blockEntity instanceof LearningBookshelfBlockEntity shelf && shelf.dropBooks(level, pos)) {
            level.m_7260_(pos, state, newState, 3);
        }
    }
}
