/*
 * Takes a player's objection to one question, sent from client to server, and stores it through
 * LearningProgressData. The server ignores it unless a player sent it, the report has text and the
 * question id exists in the named book. The player then gets a chat message with the count
 * returned by recordObjection.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record QuestionObjectionPacket(String bookId, String questionId, String response, String report) {
	public static void encode(QuestionObjectionPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130072_(packet.bookId, 512);
		buffer.m_130072_(packet.questionId, 512);
		buffer.m_130072_(packet.response, 512);
		buffer.m_130072_(packet.report, 1024);
	}

	public static QuestionObjectionPacket decode(FriendlyByteBuf buffer) {
		return new QuestionObjectionPacket(buffer.m_130136_(512), buffer.m_130136_(512), buffer.m_130136_(512), buffer.m_130136_(1024));
	}

	public static void handle(QuestionObjectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
		context.setPacketHandled(true);
	}

	/**
	 * A null sender means the packet did not come from a player connection, and a blank report
	 * holds nothing to store; both end here quietly.
	 */
	private static void handleOnServer(QuestionObjectionPacket packet, ServerPlayer player) {
		if (player == null || packet.report().isBlank()) {
			return;
		}
		// If the book is unknown, the repository reloads once and the lookup below is tried again,
		// so content added after startup can still match.
		if (ContentRepository.book(packet.bookId()).isEmpty()) {
			ContentRepository.reload();
		}
		// A missing book turns into false through orElse, so an unknown book and an unknown
		// question id are rejected the same way.
		final boolean knownQuestion = ContentRepository.book(packet.bookId())
				.map(book -> book.questions().stream().anyMatch(question -> question.id().equals(packet.questionId())))
				.orElse(false);
		if (!knownQuestion) {
			return;
		}
		// The count from recordObjection is the only number in the confirmation message, for
		// example 3 if recordObjection returns 3.
		int count = LearningProgressData.get(player).recordObjection(player, packet.bookId(), packet.questionId(), packet.response(), packet.report());
		player.m_5661_(Component.m_237110_("message.manis_academy.objection.recorded", count), false);
	}
}
