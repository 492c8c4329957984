// Stand-in for the host class net.minecraft.world.level.block.state.BlockBehaviour: the overridable block callbacks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: a block entity goes away when its block is replaced by another block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Block properties: nothing here mines, explodes or draws blocks, so they hold nothing. */
    public static class Properties {
        public static Properties m_284310_() {
            return new Properties();
        }

        /** ofFullCopy */
        public static Properties m_60926_(BlockBehaviour block) {
            return new Properties();
        }

        /** strength */
        public Properties m_60978_(float strength) {
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            return this;
        }
    }
}
