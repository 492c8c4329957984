/*
 * Carries a desk position, two book counts and a status string from server to client, where the
 * handler opens a StudyDeskSelectionScreen built from those four values. decode reads the fields
 * in exactly the order encode writes them.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.screen.StudyDeskSelectionScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenStudyDeskPacket(BlockPos deskPos, int readyBookCount, int specialBookCount, String initialStatus) {
	public static void encode(OpenStudyDeskPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130064_(packet.deskPos);
		buffer.m_130130_(packet.readyBookCount);
		buffer.m_130130_(packet.specialBookCount);
		buffer.m_130072_(packet.initialStatus, 64);
	}

	public static OpenStudyDeskPacket decode(FriendlyByteBuf buffer) {
		return new OpenStudyDeskPacket(buffer.m_130135_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130136_(64));
	}

	/**
	 * enqueueWork moves the screen change onto the main thread, and DistExecutor runs it only on
	 * the client distribution, so a server never loads the screen class.
	 */
	public static void handle(OpenStudyDeskPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Minecraft.m_91087_().m_91152_(new StudyDeskSelectionScreen(packet.deskPos(), packet.readyBookCount(), packet.specialBookCount(), packet.initialStatus()))));
		context.setPacketHandled(true);
	}
}
