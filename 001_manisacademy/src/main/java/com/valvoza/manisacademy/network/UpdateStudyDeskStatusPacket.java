/*
 * A server-to-client status for a study desk, carrying the desk position, a mode and a status
 * string, delivered to whichever of two desk screens is open. A StudyDeskSelectionScreen gets
 * updateStatus, a StudySessionScreen gets updateNextStudyStatus, and any other screen drops the
 * update.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.screen.StudyDeskSelectionScreen;
import com.valvoza.manisacademy.client.screen.StudySessionScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record UpdateStudyDeskStatusPacket(BlockPos deskPos, String mode, String status) {
    public static void encode(UpdateStudyDeskStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.deskPos);
        // The mode is capped at 32 and the status at 64, the same caps that decode reads with.
        buffer.m_130072_(packet.mode, 32);
        buffer.m_130072_(packet.status, 64);
    }

    public static UpdateStudyDeskStatusPacket decode(FriendlyByteBuf buffer) {
        return new UpdateStudyDeskStatusPacket(buffer.m_130135_(), buffer.m_130136_(32), buffer.m_130136_(64));
    }

    public static void handle(UpdateStudyDeskStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // This runs on the client's main thread only, through DistExecutor, so the screen classes
        // are only touched on the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen instanceof StudyDeskSelectionScreen selectionScreen) {
                selectionScreen.updateStatus(packet.deskPos(), packet.mode(), packet.status());
            } else if (screen instanceof StudySessionScreen studyScreen) {
                studyScreen.updateNextStudyStatus(packet.deskPos(), packet.mode(), packet.status());
            }
        }));
        context.setPacketHandled(true);
    }
}
