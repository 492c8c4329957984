// Stand-in for the host class net.minecraft.core.Direction: the six block faces with steps and opposites.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public int getStepX() { return stepX; }

    public int getStepY() { return stepY; }

    public int getStepZ() { return stepZ; }

    public boolean isHorizontal() { return stepY == 0; }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Horizontal facing for a yaw in degrees (0 = south, 90 = west), as entities use it. */
    public static Direction fromYRot(double yaw) {
        Direction[] byIndex = {SOUTH, WEST, NORTH, EAST};
        return byIndex[Math.floorMod((int) Math.floor(yaw / 90.0D + 0.5D), 4)];
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    @Override public String toString() { return getName(); }
}
