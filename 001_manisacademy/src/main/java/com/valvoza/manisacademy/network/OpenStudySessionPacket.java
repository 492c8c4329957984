/*
 * Tells the client to open a study session for one book, together with the progress-recording
 * flag, the verification threshold, the unchecked-questions flag and an optional desk context. The
 * desk position and mode are on the wire only when hasDeskContext is true. On arrival the handler
 * passes everything to ClientBookOpener.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.ClientBookOpener;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenStudySessionPacket(String bookId, boolean recordsProgress, String minQuestionVerification, boolean includeUncheckedQuestions, boolean hasDeskContext, BlockPos deskPos, String mode) {
	public static void encode(OpenStudySessionPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130070_(packet.bookId);
		buffer.writeBoolean(packet.recordsProgress);
		buffer.m_130072_(packet.minQuestionVerification, 128);
		buffer.writeBoolean(packet.includeUncheckedQuestions);
		buffer.writeBoolean(packet.hasDeskContext);
		// Writing these two fields only when hasDeskContext is set keeps packets for sessions
		// opened without a desk shorter; decode has to read the flag before it can tell whether
		// they follow.
		if (packet.hasDeskContext) {
			buffer.m_130064_(packet.deskPos);
			buffer.m_130072_(packet.mode, 32);
		}
	}

	public static OpenStudySessionPacket decode(FriendlyByteBuf buffer) {
		String bookId = buffer.m_130136_(512);
		boolean recordsProgress = buffer.readBoolean();
		String minQuestionVerification = buffer.m_130136_(128);
		boolean includeUncheckedQuestions = buffer.readBoolean();
		boolean hasDeskContext = buffer.readBoolean();
		// When no desk data was sent, decode fills in the BlockPos.f_121853_ constant and an empty
		// mode, so the record fields are never null.
		BlockPos deskPos = hasDeskContext ? buffer.m_130135_() : BlockPos.f_121853_;
		String mode = hasDeskContext ? buffer.m_130136_(32) : "";
		return new OpenStudySessionPacket(bookId, recordsProgress, minQuestionVerification, includeUncheckedQuestions, hasDeskContext, deskPos, mode);
	}

	/**
	 * A packet without desk context hands ClientBookOpener a null position rather than the decoded
	 * constant, so code there can tell the two kinds of session apart.
	 */
	public static void handle(OpenStudySessionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBookOpener.openStudy(packet.bookId(), packet.recordsProgress(), packet.minQuestionVerification(), packet.includeUncheckedQuestions(), packet.hasDeskContext() ? packet.deskPos() : null, packet.mode())));
		context.setPacketHandled(true);
	}
}
