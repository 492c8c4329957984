// Stand-in for the host class net.minecraft.world.entity.Entity: something in a level with a UUID and a position.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    protected UUID f_19820_ = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;

    protected Entity(Level level) {
        this.level = level;
    }

    public UUID m_20148_() { return f_19820_; }

    public Level m_9236_() { return level; }

    /** Plain stand-in helper: moves the entity to another level. */
    public void setLevel(Level level) { this.level = level; }

    /** Plain stand-in helper: sets the position. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** getDirection: the horizontal direction the entity faces, from its yaw. */
    public net.minecraft.core.Direction m_6350_() { return net.minecraft.core.Direction.fromYRot(yRot); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 vec) { return m_20275_(vec.x, vec.y, vec.z); }

    public boolean m_20310_(int level) { return false; }
}
