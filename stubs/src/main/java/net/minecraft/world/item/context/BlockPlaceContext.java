// Stand-in for the host class net.minecraft.world.item.context.BlockPlaceContext: who places which stack where, and facing which way.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;
    private final Direction horizontalDirection;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(level, player, hand, itemStack, hitResult, Direction.NORTH);
    }

    /** horizontalDirection is the way the placing player looks (the host takes it from the player's yaw). */
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult, Direction horizontalDirection) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
        this.horizontalDirection = horizontalDirection;
    }

    /** getHorizontalDirection */
    public Direction m_8125_() { return horizontalDirection; }

    public Level getLevel() { return level; }

    public Player getPlayer() { return player; }

    public InteractionHand getHand() { return hand; }

    public ItemStack getItemInHand() { return itemStack; }

    public BlockHitResult getHitResult() { return hitResult; }

    /** Where the block goes: next to the clicked block, on the clicked face. */
    public BlockPos getClickedPos() { return hitResult.getBlockPos().relative(hitResult.getDirection()); }

    public Direction getClickedFace() { return hitResult.getDirection(); }
}
