// Stand-in for the host interface net.minecraft.client.renderer.blockentity.BlockEntityRenderer: the render call a block entity renderer implements.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public interface BlockEntityRenderer<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    /** render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay) */
    void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay);
}
