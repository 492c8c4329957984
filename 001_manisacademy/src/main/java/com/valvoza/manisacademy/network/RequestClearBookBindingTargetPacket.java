/*
 * Clears the book selected on a binding table. The block at the position must be a binding table
 * within reach and must carry its block entity. The server then clears the stored selection and
 * sends back an empty selection with an empty reason string.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public record RequestClearBookBindingTargetPacket(BlockPos tablePos) {
    public static void encode(RequestClearBookBindingTargetPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.tablePos);
    }

    public static RequestClearBookBindingTargetPacket decode(FriendlyByteBuf buffer) {
        return new RequestClearBookBindingTargetPacket(buffer.m_130135_());
    }

    public static void handle(RequestClearBookBindingTargetPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> handleOnServer(msg, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleOnServer(RequestClearBookBindingTargetPacket msg, ServerPlayer player) {
        if (player == null) {
            return;
        }
        BlockState state = player.m_9236_().m_8055_(msg.tablePos());
        // This is the same reach rule as the other binding table requests: a squared distance
        // above 64 (8 blocks) is refused silently.
        if (!(state.m_60734_() instanceof BookBindingTableBlock)
                || player.m_20238_(msg.tablePos().m_252807_()) > 64.0) {
            return;
        }
        // The block entity holds the selection, so a table block without one leaves nothing to
        // clear and the request ends with no reply.
        BlockEntity blockEntity = player.m_9236_().m_7702_(msg.tablePos());
        if (!(blockEntity instanceof BookBindingTableBlockEntity table)) {
            return;
        }
        table.clearSelectedBookId();
        // The empty reason sets this reply apart from the "no_next_book" reply sent when a
        // next-target request finds nothing.
        ModNetwork.sendBookBindingTarget(player, new UpdateBookBindingTargetPacket(msg.tablePos(), BookBindingSelectionPayload.empty(), ""));
    }
}
