// Stand-in for the host class net.minecraft.world.level.block.state.properties.BlockStateProperties: shared vanilla properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** HORIZONTAL_FACING. */
    public static final DirectionProperty f_61374_ =
            DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
}
