// Stand-in for the host class net.minecraft.world.level.Level: blocks, block entities and game time of one world, by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final boolean isClientSide;
    /** Plain stand-in state; a client view shares these objects with its server level. */
    public final Map<BlockPos, BlockState> blocks;
    public final Map<BlockPos, BlockEntity> blockEntities;
    /** Stacks dropped into the world (Containers, Player.m_36176_), in drop order. */
    public final List<ItemStack> droppedItems;
    private final AtomicLong gameTime;

    /** Plain stand-in constructor: an empty world. */
    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.blocks = new LinkedHashMap<>();
        this.blockEntities = new LinkedHashMap<>();
        this.droppedItems = new ArrayList<>();
        this.gameTime = new AtomicLong();
    }

    /** Plain stand-in constructor: a view of the same world seen from the other side. */
    public Level(Level shared, boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.blocks = shared.blocks;
        this.blockEntities = shared.blockEntities;
        this.droppedItems = shared.droppedItems;
        this.gameTime = shared.gameTime;
    }

    public boolean m_5776_() { return isClientSide; }

    public long m_46467_() { return gameTime.get(); }

    /** Plain stand-in helper: sets the game time. */
    public void setGameTime(long time) { gameTime.set(time); }

    /** Plain stand-in helper: advances the game time by one tick. */
    public void tickTime() { gameTime.incrementAndGet(); }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** sendBlockUpdated: the client shares the server's world, so there is nothing to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /**
     * Plain stand-in helper (setBlock): stores the state, calls the old block's m_6810_ (onRemove,
     * server side), and creates the block entity of an EntityBlock through m_142194_.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        BlockPos key = immutable(pos);
        BlockState old = m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (!isClientSide && !old.m_60795_()) {
            old.m_60734_().m_6810_(old, this, key, state, false);
        } else if (old.m_155947_() && !old.m_60713_(state.m_60734_())) {
            m_46747_(key);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    created.m_142339_(this);
                    blockEntities.put(key, created);
                }
            } else {
                existing.m_155250_(state);
            }
        }
        return true;
    }

    /** Plain stand-in helper: a player breaks the block (m_5707_ playerWillDestroy, then air). */
    public boolean destroyByPlayer(BlockPos pos, Player player) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        state.m_60734_().m_5707_(this, pos, state, player);
        return setBlock(pos, Blocks.f_50016_.m_49966_());
    }

    /** Plain stand-in helper: records a stack dropped into the world. */
    public void stubDrop(ItemStack stack) {
        if (!stack.m_41619_()) {
            droppedItems.add(stack);
        }
    }

    private static BlockPos immutable(BlockPos pos) {
        return new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
}
