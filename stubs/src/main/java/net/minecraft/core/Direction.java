// Stand-in for the host class net.minecraft.core.Direction: the four horizontal block faces with opposites.
package net.minecraft.core;

public enum Direction {
    NORTH, SOUTH, WEST, EAST;

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Horizontal facing for a yaw in degrees (0 = south, 90 = west), as entities use it. */
    public static Direction fromYRot(double yaw) {
        Direction[] byIndex = {SOUTH, WEST, NORTH, EAST};
        return byIndex[Math.floorMod((int) Math.floor(yaw / 90.0D + 0.5D), 4)];
    }
}
