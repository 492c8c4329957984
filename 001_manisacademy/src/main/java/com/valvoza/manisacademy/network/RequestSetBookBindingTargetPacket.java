/*
 * Carries a client's choice of the book a book binding table should target, and checks that choice
 * on the server before storing it on the table. encode and decode must keep the same field order:
 * position first, then book id. handle defers the real work to the main thread through
 * enqueueWork. handleOnServer checks, in order, the sender, the block and distance, the block
 * entity, whether the book exists, its jurisdiction and the selection rules. It then stores the id
 * on the table and replies with an UpdateBookBindingTargetPacket that carries an empty status.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public record RequestSetBookBindingTargetPacket(BlockPos tablePos, String bookId) {
    public static void encode(RequestSetBookBindingTargetPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.tablePos);
        // The id is capped at 512 characters; decode reads the position and then the id with the
        // same cap.
        buffer.m_130072_(packet.bookId, 512);
    }

    public static RequestSetBookBindingTargetPacket decode(FriendlyByteBuf buffer) {
        return new RequestSetBookBindingTargetPacket(
                buffer.m_130135_(),
                buffer.m_130136_(512)
        );
    }

    public static void handle(RequestSetBookBindingTargetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lambda runs later on the main thread, and the sender is captured for it;
        // setPacketHandled only tells the network layer that the packet was consumed.
        context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
        context.setPacketHandled(true);
    }

    private static void handleOnServer(RequestSetBookBindingTargetPacket packet, ServerPlayer player) {
        // A blank id, meaning empty or whitespace only, is dropped silently and gets no reply.
        if (player == null || packet.bookId().isBlank()) {
            return;
        }

        // The player must be within 8 blocks of a book binding table
        BlockState state = player.m_9236_().m_8055_(packet.tablePos());
        // The 64.0 limit is a squared distance, 8 times 8. For example, a player 6 blocks away on
        // each of two axes gives 36 + 36 = 72, which is rejected.
        if (!(state.m_60734_() instanceof BookBindingTableBlock tableBlock)
                || player.m_20238_(packet.tablePos().m_252807_()) > 64.0) {
            return;
        }

        BlockEntity blockEntity = player.m_9236_().m_7702_(packet.tablePos());
        if (!(blockEntity instanceof BookBindingTableBlockEntity table)) {
            return;
        }
        // An empty repository triggers one reload before the lookup, so a request still finds
        // books after the content has been cleared.
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }

        Optional<LearningBookDefinition> selectedBook = ContentRepository.book(packet.bookId());
        if (selectedBook.isEmpty()) {
            // An unknown id reuses the no_books message instead of having a separate one.
            player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.no_books"), false);
            return;
        }

        LearningBookDefinition book = selectedBook.get();
        if (!ContentJurisdictions.bookBelongsToJurisdiction(book, tableBlock.jurisdiction())) {
            player.m_5661_(Component.m_237110_(
                    "block.manis_academy.book_binding_table.wrong_jurisdiction",
                    Component.m_237115_(tableBlock.jurisdictionLabelKey())
            ), false);
            return;
        }
        // This check runs after the jurisdiction check, so a book from another jurisdiction
        // reports wrong_jurisdiction even if it would also be locked.
        if (!BookBindingTargets.canSelect(player, tableBlock.jurisdiction(), book)) {
            player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.locked_selection"), false);
            return;
        }

        // The table is updated before the reply is built. createdCount is looked up by the
        // player's UUID and the book id.
        table.setSelectedBookId(book.id());
        int createdCount = LearningProgressData.get(player).createdBookCount(player.m_20148_(), book.id());
        ModNetwork.sendBookBindingTarget(player, new UpdateBookBindingTargetPacket(
                packet.tablePos(),
                BookBindingSelectionPayload.of(book, createdCount),
                ""
        ));
    }
}
