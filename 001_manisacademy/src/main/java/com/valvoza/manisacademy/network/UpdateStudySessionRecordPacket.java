/*
 * Carries the result of a recorded study session for one book to the client and hands it to an
 * open StudySessionScreen. encode and decode write and read the ten record fields in one fixed
 * order, and handle applies the decoded packet on the client.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.screen.StudySessionScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record UpdateStudySessionRecordPacket(
	String bookId,
	int correctAnswers,
	int questionCount,
	boolean recorded,
	boolean passed,
	boolean dueForReward,
	int xpAwarded,
	int nextReviewDays,
	int passCount,
	int consecutivePasses
) {
	/**
	 * Field order here is the wire format, and decode reads in exactly this order, so adding or
	 * reordering a field means changing both methods together.
	 */
	public static void encode(UpdateStudySessionRecordPacket packet, FriendlyByteBuf buffer) {
		// The 512 limit must match the one passed when decode reads bookId.
		buffer.m_130072_(packet.bookId, 512);
		buffer.m_130130_(packet.correctAnswers);
		buffer.m_130130_(packet.questionCount);
		buffer.writeBoolean(packet.recorded);
		buffer.writeBoolean(packet.passed);
		buffer.writeBoolean(packet.dueForReward);
		buffer.m_130130_(packet.xpAwarded);
		buffer.m_130130_(packet.nextReviewDays);
		buffer.m_130130_(packet.passCount);
		buffer.m_130130_(packet.consecutivePasses);
	}

	public static UpdateStudySessionRecordPacket decode(FriendlyByteBuf buffer) {
		return new UpdateStudySessionRecordPacket(
			buffer.m_130136_(512),
			buffer.m_130242_(),
			buffer.m_130242_(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.m_130242_(),
			buffer.m_130242_(),
			buffer.m_130242_(),
			buffer.m_130242_()
		);
	}

	public static void handle(UpdateStudySessionRecordPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The work is queued rather than run on the network thread, and the inner lambda runs only
		// on the client dist.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			Screen currentScreen = Minecraft.m_91087_().f_91080_;
			// If a different screen is open, or none, the result is dropped without effect.
			if (currentScreen instanceof StudySessionScreen screen) {
				screen.updateRecordedResult(packet);
			}
		}));
		// The packet is marked handled even when no screen consumed it.
		context.setPacketHandled(true);
	}
}
