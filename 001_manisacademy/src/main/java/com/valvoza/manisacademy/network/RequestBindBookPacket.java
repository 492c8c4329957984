/*
 * Handles a client's request to bind the book chosen on a book binding table. The server checks
 * that the block is a table near the player, that the input slot holds the required item, that the
 * output slot is empty and that a book is selected. It also checks that the book exists, belongs
 * to the table's jurisdiction and may be chosen by this player. It then puts a generated
 * LearningBookItem stack in the output slot, records the creation and sends the updated selection
 * back to that player.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.ContentText;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.item.LearningBookItem;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public record RequestBindBookPacket(BlockPos tablePos) {
	public static void encode(RequestBindBookPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130064_(packet.tablePos);
	}

	public static RequestBindBookPacket decode(FriendlyByteBuf buffer) {
		return new RequestBindBookPacket(buffer.m_130135_());
	}

	/**
	 * The sender comes from the network context, so the position in the packet is the only thing
	 * the client chooses, and every check below works against that player's own level.
	 */
	public static void handle(RequestBindBookPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
		context.setPacketHandled(true);
	}

	private static void handleOnServer(RequestBindBookPacket packet, ServerPlayer player) {
		if (player == null) {
			return;
		}
		BlockState tableState = player.m_9236_().m_8055_(packet.tablePos());
		// Ignore requests for non-table blocks or from players more than 8 blocks away
		if (!(tableState.m_60734_() instanceof BookBindingTableBlock tableBlock) || player.m_20238_(packet.tablePos().m_252807_()) > 64.0D) {
			return;
		}
		BlockEntity blockEntity = player.m_9236_().m_7702_(packet.tablePos());
		if (!(blockEntity instanceof BookBindingTableBlockEntity table)) {
			return;
		}
		// Each failed slot or selection check sends the player its own translated message and
		// stops before any content lookup.
		if (!table.m_8020_(BookBindingTableBlockEntity.INPUT_SLOT).m_150930_(Items.f_42517_)) {
			player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.needs_book"), false);
			return;
		}
		if (!table.m_8020_(BookBindingTableBlockEntity.OUTPUT_SLOT).m_41619_()) {
			player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.output_occupied"), false);
			return;
		}
		if (!table.hasSelectedBook()) {
			player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.needs_selection"), false);
			return;
		}
		// The repository reloads only when it holds no books at all; a selected id that is missing
		// from a loaded repository goes straight to the no_books message.
		if (ContentRepository.books().isEmpty()) {
			ContentRepository.reload();
		}
		Optional<LearningBookDefinition> selectedBook = ContentRepository.book(table.selectedBookId());
		if (selectedBook.isEmpty()) {
			player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.no_books"), false);
			return;
		}

		LearningBookDefinition book = selectedBook.get();
		// Jurisdiction is checked first and then BookBindingTargets.canSelect, so a book from
		// another jurisdiction reports wrong_jurisdiction even if it would also be locked.
		if (!ContentJurisdictions.bookBelongsToJurisdiction(book, tableBlock.jurisdiction())) {
			player.m_5661_(Component.m_237110_("block.manis_academy.book_binding_table.wrong_jurisdiction", Component.m_237115_(tableBlock.jurisdictionLabelKey())), false);
			return;
		}
		if (!BookBindingTargets.canSelect(player, tableBlock.jurisdiction(), book)) {
			player.m_5661_(Component.m_237115_("block.manis_academy.book_binding_table.locked_selection"), false);
			return;
		}

		ItemStack generated = LearningBookItem.createStack(book);
		// If createOutput refuses the stack, the handler returns with no message, nothing recorded
		// and no update sent.
		if (!table.createOutput(generated)) {
			return;
		}

		player.f_36096_.m_38946_();
		// recordBookCreated returns the running count for this book, which is shown in the chat
		// message and also goes into the selection payload so the client display matches.
		int createdCount = LearningProgressData.get(player).recordBookCreated(player, book.id());
		player.m_5661_(Component.m_237110_("block.manis_academy.book_binding_table.bound_count", ContentText.display(book.title()), createdCount), false);
		// The reply goes only to the requesting player and carries the same table position, the
		// chosen book and the new count, with an empty string as the last field.
		ModNetwork.sendBookBindingTarget(player, new UpdateBookBindingTargetPacket(packet.tablePos(), BookBindingSelectionPayload.of(book, createdCount), ""));
	}
}
