// Stand-in for the host class net.minecraft.world.entity.Entity: something in a level with a UUID and a position.
package net.minecraft.world.entity;

import java.util.UUID;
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

    /** Plain stand-in helper: sets the position. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** getDirection: the horizontal direction the entity faces, from its yaw. */
    public net.minecraft.core.Direction m_6350_() { return net.minecraft.core.Direction.fromYRot(yRot); }

    /** distanceToSqr */
    public double m_20238_(Vec3 vec) {
        double dx = x - vec.x, dy = y - vec.y, dz = z - vec.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
