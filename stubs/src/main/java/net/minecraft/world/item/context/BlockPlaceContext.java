// Stand-in for the host class net.minecraft.world.item.context.BlockPlaceContext: which way the placing player faces.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;

public class BlockPlaceContext {
    private final Direction horizontalDirection;

    /** horizontalDirection is the way the placing player looks (the host takes it from the player's yaw). */
    public BlockPlaceContext(Direction horizontalDirection) {
        this.horizontalDirection = horizontalDirection;
    }

    /** getHorizontalDirection */
    public Direction m_8125_() { return horizontalDirection; }
}
