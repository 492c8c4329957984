/*
 * Defines the mod's single network channel, registers every packet type on it and offers one
 * helper per message. Client code calls the sendToServer helpers (study results, start or next
 * study, book binding requests, progress and understanding, objections). Server code calls the
 * helpers that take a ServerPlayer, which send only to that player. register must run before any
 * helper sends, and it must register the same packets in the same order on both sides, because
 * each packet's id is its position in that order.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.config.ManisAcademyConfig;
import com.valvoza.manisacademy.content.StudyQuestionPolicy;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
	/**
	 * Both acceptance predicates compare the peer's version string for exact equality, so a client
	 * and server whose values differ will not accept each other's channel; change this whenever
	 * any packet's wire layout changes.
	 */
	private static final String PROTOCOL_VERSION = "15";
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			new ResourceLocation("manis_academy", "main"),
			() -> PROTOCOL_VERSION,
			PROTOCOL_VERSION::equals,
			PROTOCOL_VERSION::equals);

	/**
	 * Starts at 0 and grows by one per registration, so the eighteen packets below get ids 0 to
	 * 17; a second call to register would continue numbering from 18 rather than start again at 0.
	 */
	private static int packetId;

	private ModNetwork() {
	}

	/**
	 * The id of each packet comes from the line's position, so inserting or reordering a line
	 * shifts the id of every later packet, and both sides must run the same list.
	 */
	public static void register() {
		CHANNEL.registerMessage(nextPacketId(), StudySessionResultPacket.class, StudySessionResultPacket::encode, StudySessionResultPacket::decode, StudySessionResultPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), OpenStudySessionPacket.class, OpenStudySessionPacket::encode, OpenStudySessionPacket::decode, OpenStudySessionPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), UpdateStudySessionRecordPacket.class, UpdateStudySessionRecordPacket::encode, UpdateStudySessionRecordPacket::decode, UpdateStudySessionRecordPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), OpenStudyDeskPacket.class, OpenStudyDeskPacket::encode, OpenStudyDeskPacket::decode, OpenStudyDeskPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), UpdateStudyDeskStatusPacket.class, UpdateStudyDeskStatusPacket::encode, UpdateStudyDeskStatusPacket::decode, UpdateStudyDeskStatusPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestStartStudyPacket.class, RequestStartStudyPacket::encode, RequestStartStudyPacket::decode, RequestStartStudyPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestNextStudyPacket.class, RequestNextStudyPacket::encode, RequestNextStudyPacket::decode, RequestNextStudyPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestBookBindingTableCandidatesPacket.class, RequestBookBindingTableCandidatesPacket::encode, RequestBookBindingTableCandidatesPacket::decode, RequestBookBindingTableCandidatesPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), UpdateBookBindingTableCandidatesPacket.class, UpdateBookBindingTableCandidatesPacket::encode, UpdateBookBindingTableCandidatesPacket::decode, UpdateBookBindingTableCandidatesPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestBindBookPacket.class, RequestBindBookPacket::encode, RequestBindBookPacket::decode, RequestBindBookPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestSetBookBindingTargetPacket.class, RequestSetBookBindingTargetPacket::encode, RequestSetBookBindingTargetPacket::decode, RequestSetBookBindingTargetPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestNextBookBindingTargetPacket.class, RequestNextBookBindingTargetPacket::encode, RequestNextBookBindingTargetPacket::decode, RequestNextBookBindingTargetPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestClearBookBindingTargetPacket.class, RequestClearBookBindingTargetPacket::encode, RequestClearBookBindingTargetPacket::decode, RequestClearBookBindingTargetPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), UpdateBookBindingTargetPacket.class, UpdateBookBindingTargetPacket::encode, UpdateBookBindingTargetPacket::decode, UpdateBookBindingTargetPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestBookProgressPacket.class, RequestBookProgressPacket::encode, RequestBookProgressPacket::decode, RequestBookProgressPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), UpdateBookProgressPacket.class, UpdateBookProgressPacket::encode, UpdateBookProgressPacket::decode, UpdateBookProgressPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), RequestBookUnderstandingPacket.class, RequestBookUnderstandingPacket::encode, RequestBookUnderstandingPacket::decode, RequestBookUnderstandingPacket::handle);
		CHANNEL.registerMessage(nextPacketId(), QuestionObjectionPacket.class, QuestionObjectionPacket::encode, QuestionObjectionPacket::decode, QuestionObjectionPacket::handle);
	}

	/**
	 * Runs on the client: the server-side handler of StudySessionResultPacket receives the book id
	 * with the correct-answer and question counts.
	 */
	public static void sendStudyResult(String bookId, int correctAnswers, int questionCount) {
		CHANNEL.sendToServer(new StudySessionResultPacket(bookId, correctAnswers, questionCount));
	}

	/**
	 * PacketDistributor.PLAYER with a supplier of this player limits delivery to that one
	 * connection; the helpers below that take a ServerPlayer send the same way.
	 */
	public static void sendStudyRecordResult(ServerPlayer player, UpdateStudySessionRecordPacket packet) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	/**
	 * Shortcut that opens a study session with progress recording turned on and no desk attached.
	 */
	public static void openStudyFor(ServerPlayer player, String bookId) {
		openStudyFor(player, bookId, true);
	}

	/**
	 * The minimum verification setting is read from ManisAcademyConfig and the unchecked-question
	 * flag is worked out for this player when the packet is built. hasDeskContext is false, so
	 * encode writes neither the BlockPos.f_121853_ position nor the empty mode.
	 */
	public static void openStudyFor(ServerPlayer player, String bookId, boolean recordsProgress) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenStudySessionPacket(bookId, recordsProgress, ManisAcademyConfig.minQuestionVerification, StudyQuestionPolicy.includeUncheckedFor(player), false, BlockPos.f_121853_, ""));
	}

	/**
	 * Same as the three-argument form except that hasDeskContext is true, so the desk position and
	 * mode are written to the buffer and reach ClientBookOpener on the client.
	 */
	public static void openStudyFor(ServerPlayer player, String bookId, boolean recordsProgress, net.minecraft.core.BlockPos deskPos, String mode) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenStudySessionPacket(bookId, recordsProgress, ManisAcademyConfig.minQuestionVerification, StudyQuestionPolicy.includeUncheckedFor(player), true, deskPos, mode));
	}

	public static void openStudyDeskFor(ServerPlayer player, OpenStudyDeskPacket packet) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	public static void sendStudyDeskStatus(ServerPlayer player, UpdateStudyDeskStatusPacket packet) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	/**
	 * Runs on the client; the desk position tells the server which desk the study request comes
	 * from.
	 */
	public static void requestStartStudy(net.minecraft.core.BlockPos deskPos, String bookId, String mode) {
		CHANNEL.sendToServer(new RequestStartStudyPacket(deskPos, bookId, mode));
	}

	public static void requestNextStudy(net.minecraft.core.BlockPos deskPos, String currentBookId, String mode) {
		CHANNEL.sendToServer(new RequestNextStudyPacket(deskPos, currentBookId, mode));
	}

	/**
	 * The age and page values go to the server as given; the matching reply comes back through
	 * sendBookBindingTableCandidates.
	 */
	public static void requestBookBindingTableCandidates(net.minecraft.core.BlockPos tablePos, String subject, String domain, int age, int page) {
		CHANNEL.sendToServer(new RequestBookBindingTableCandidatesPacket(tablePos, subject, domain, age, page));
	}

	public static void sendBookBindingTableCandidates(ServerPlayer player, UpdateBookBindingTableCandidatesPacket packet) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	public static void requestBindBook(net.minecraft.core.BlockPos tablePos) {
		CHANNEL.sendToServer(new RequestBindBookPacket(tablePos));
	}

	public static void requestSetBookBindingTarget(net.minecraft.core.BlockPos tablePos, String bookId) {
		CHANNEL.sendToServer(new RequestSetBookBindingTargetPacket(tablePos, bookId));
	}

	/**
	 * The argument order here (subject, age, domain) differs from the candidates request (subject,
	 * domain, age), so callers must keep to each signature.
	 */
	public static void requestNextBookBindingTarget(net.minecraft.core.BlockPos tablePos, String subject, int age, String domain) {
		CHANNEL.sendToServer(new RequestNextBookBindingTargetPacket(tablePos, subject, age, domain));
	}

	public static void requestClearBookBindingTarget(net.minecraft.core.BlockPos tablePos) {
		CHANNEL.sendToServer(new RequestClearBookBindingTargetPacket(tablePos));
	}

	public static void sendBookBindingTarget(ServerPlayer player, UpdateBookBindingTargetPacket packet) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	public static void requestBookProgress(String bookId) {
		CHANNEL.sendToServer(new RequestBookProgressPacket(bookId));
	}

	public static void sendBookProgress(ServerPlayer player, UpdateBookProgressPacket packet) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	/**
	 * The status string goes to the server unchanged.
	 */
	public static void setBookUnderstanding(String bookId, String status) {
		CHANNEL.sendToServer(new RequestBookUnderstandingPacket(bookId, status));
	}

	public static void sendQuestionObjection(String bookId, String questionId, String response, String report) {
		CHANNEL.sendToServer(new QuestionObjectionPacket(bookId, questionId, response, report));
	}

	/**
	 * Post-increment returns the current value and then advances the counter, so the first
	 * registration gets 0.
	 */
	private static int nextPacketId() {
		return packetId++;
	}
}
