/*
 * A server-to-client reply with a binding table's selected book and a status string, which is
 * passed to the open BookBindingTableScreen. RequestSetBookBindingTargetPacket sends it with an
 * empty status after a selection succeeds.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.screen.BookBindingTableScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record UpdateBookBindingTargetPacket(BlockPos tablePos, BookBindingSelectionPayload selection, String status) {
    public UpdateBookBindingTargetPacket {
        // A null status is turned into an empty string here, before encode writes it with the
        // 64-character cap that decode also uses.
        status = status == null ? "" : status;
    }

    public static void encode(UpdateBookBindingTargetPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.tablePos);
        BookBindingSelectionPayload.encode(packet.selection, buffer);
        buffer.m_130072_(packet.status, 64);
    }

    public static UpdateBookBindingTargetPacket decode(FriendlyByteBuf buffer) {
        return new UpdateBookBindingTargetPacket(
                buffer.m_130135_(),
                BookBindingSelectionPayload.decode(buffer),
                buffer.m_130136_(64)
        );
    }

    public static void handle(UpdateBookBindingTargetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // If the player has closed or switched screens before this runs, the update is dropped.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen instanceof BookBindingTableScreen tableScreen) {
                tableScreen.updateBindingTarget(packet.tablePos(), packet.selection(), packet.status());
            }
        }));
        context.setPacketHandled(true);
    }
}
