// Stand-in for the host class net.minecraft.world.phys.BlockHitResult: the clicked block (no block reads it here, so it holds nothing).
package net.minecraft.world.phys;

public class BlockHitResult {
}
