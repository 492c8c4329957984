// Stand-in for the host class net.minecraft.core.Vec3i: an integer x/y/z triple with value equality.
package net.minecraft.core;

public class Vec3i {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() { return x; }

    /** getY */
    public int m_123342_() { return y; }

    /** getZ */
    public int m_123343_() { return z; }

    /** distSqr */
    public double m_123331_(Vec3i other) {
        double dx = x - other.m_123341_(), dy = y - other.m_123342_(), dz = z - other.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /** toShortString */
    public String m_123344_() { return x + ", " + y + ", " + z; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && v.m_123341_() == x && v.m_123342_() == y && v.m_123343_() == z);
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
}
