// Stand-in for the host interface net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: makes a renderer from a (empty) context.
package net.minecraft.client.renderer.blockentity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    class Context {
    }
}
