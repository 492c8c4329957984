/*
 * Draws a colored spine strip on the front face of a learning bookshelf for each of its five slots
 * that holds a known learning book. The render method resolves the block's facing once and maps
 * each filled slot to a horizontal span of the face, mirrored for north and east. It then calls
 * renderBookStrip, which lays a darker edge quad under a lighter inner quad. renderStrip picks the
 * per-direction method that places each quad just outside the block face, and quad and vertex
 * write four textured, tinted corners through the current pose.
 */
package com.valvoza.manisacademy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valvoza.manisacademy.block.LearningBookshelfBlock;
import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;
import com.valvoza.manisacademy.client.ClientBookColors;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.item.LearningBookItem;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LearningBookshelfRenderer implements BlockEntityRenderer<LearningBookshelfBlockEntity> {
    /**
     * Every strip samples this single texture and is tinted by vertex color, so the book's subject
     * color sets the strip's shade.
     */
    private static final ResourceLocation BOOK_STRIP_TEXTURE =
            new ResourceLocation("minecraft", "textures/block/white_wool.png");
    /**
     * Strip geometry is in block units. Five slots of 7/40 starting at 1/16 span 0.0625 to 0.9375,
     * leaving a 1/16 margin on each side, and strips run from 1/16 to 15/16 vertically.
     */
    private static final int SLOT_COUNT = 5;
    private static final float MIN_Y = 1.0F / 16.0F;
    private static final float MAX_Y = 15.0F / 16.0F;
    private static final float MIN_X = 1.0F / 16.0F;
    private static final float SLOT_WIDTH = 7.0F / 40.0F;
    /**
     * The dark border is 1/64 of a block wide on every side of the inner strip.
     */
    private static final float EDGE_WIDTH = 0.5F / 32.0F;
    /**
     * Both quads sit slightly outside the block face. The inner quad is 0.001 further out, so it
     * draws over the edge quad instead of sharing its depth.
     */
    private static final float OUTSET = 0.003F;
    private static final float INNER_OUTSET = 0.004F;

    public LearningBookshelfRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(LearningBookshelfBlockEntity shelf,
                        float partialTick,
                        PoseStack poseStack,
                        MultiBufferSource bufferSource,
                        int packedLight,
                        int packedOverlay) {
        // One vertex consumer for the texture's render type is fetched once and shared by every
        // strip of this shelf.
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(BOOK_STRIP_TEXTURE));
        Direction facing = frontFacing(shelf.m_58900_());
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            // An empty slot, or a stack whose book id does not resolve to a book, gives no color
            // and leaves that span blank.
            OptionalInt color = colorForSlot(shelf.m_8020_(slot));
            if (color.isEmpty()) {
                continue;
            }
            // For example, facing north, slot 0 maps to visual slot 4, so min = 0.0625 + 4 × 0.175
            // = 0.7625 and max = 0.9375. Facing south, slot 0 stays at 0.0625 to 0.2375.
            int visualSlot = shouldReverseSlots(facing) ? SLOT_COUNT - 1 - slot : slot;
            float min = MIN_X + visualSlot * SLOT_WIDTH;
            float max = min + SLOT_WIDTH;
            // Strips pass the constant 0xF000F0 as light instead of the packedLight argument.
            renderBookStrip(consumer, poseStack, facing, min, max, color.getAsInt(), 0xF000F0);
        }
    }

    /**
     * Falls back to NORTH when the state has no FACING property, which also selects the north face
     * and the reversed slot order.
     */
    private static Direction frontFacing(BlockState state) {
        if (state.m_61138_(LearningBookshelfBlock.FACING)) {
            return state.m_61143_(LearningBookshelfBlock.FACING);
        }
        return Direction.NORTH;
    }

    private static boolean shouldReverseSlots(Direction facing) {
        // 북쪽/동쪽을 향할 때 슬롯 순서를 뒤집어 좌우 방향을 맞춥니다.
        return facing == Direction.NORTH || facing == Direction.EAST;
    }

    /**
     * Only the subject color is used here, not the book's themeColor, so a shelf strip can differ
     * from colorForBook. An empty repository triggers a reload before the lookup, and an id with
     * no matching book gives an empty result.
     */
    private static OptionalInt colorForSlot(ItemStack stack) {
        Optional<String> bookId = LearningBookItem.getBookId(stack);
        if (bookId.isEmpty()) {
            return OptionalInt.empty();
        }
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        return ContentRepository.book(bookId.get())
                .map(book -> ClientBookColors.subjectColor(book.subject()))
                .map(OptionalInt::of)
                .orElseGet(OptionalInt::empty);
    }

    private static void renderBookStrip(VertexConsumer consumer,
                                        PoseStack poseStack,
                                        Direction facing,
                                        float min,
                                        float max,
                                        int color,
                                        int packedLight) {
        // The edge quad covers the full slot span, and the inner quad is shrunk by EDGE_WIDTH on
        // all four sides. For slot 0 the inner x runs from 0.078125 to 0.221875, which leaves the
        // darker border visible.
        renderStrip(consumer, poseStack, facing, min, max, MIN_Y, MAX_Y, edgeColor(color), packedLight, OUTSET);
        renderStrip(consumer, poseStack, facing,
                min + EDGE_WIDTH, max - EDGE_WIDTH,
                MIN_Y + EDGE_WIDTH, MAX_Y - EDGE_WIDTH,
                color, packedLight, INNER_OUTSET);
    }

    /**
     * Scales each RGB channel to 55% with truncation and forces full alpha. A channel of 200
     * becomes 110, and 255 becomes 140 (140.25 truncated).
     */
    private static int edgeColor(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        return 0xFF000000
                | ((int) (red * 0.55F) << 16)
                | ((int) (green * 0.55F) << 8)
                | (int) (blue * 0.55F);
    }

    private static void renderStrip(VertexConsumer consumer,
                                    PoseStack poseStack,
                                    Direction facing,
                                    float min,
                                    float max,
                                    float minY,
                                    float maxY,
                                    int color,
                                    int packedLight,
                                    float outset) {
        // Any direction other than the four horizontal ones falls to north-face drawing, matching
        // frontFacing's default.
        switch (facing) {
            case SOUTH -> renderSouth(consumer, poseStack, min, max, minY, maxY, color, packedLight, outset);
            case WEST -> renderWest(consumer, poseStack, min, max, minY, maxY, color, packedLight, outset);
            case EAST -> renderEast(consumer, poseStack, min, max, minY, maxY, color, packedLight, outset);
            case NORTH -> renderNorth(consumer, poseStack, min, max, minY, maxY, color, packedLight, outset);
            default -> renderNorth(consumer, poseStack, min, max, minY, maxY, color, packedLight, outset);
        }
    }

    private static void renderNorth(VertexConsumer consumer,
                                    PoseStack poseStack,
                                    float min,
                                    float max,
                                    float minY,
                                    float maxY,
                                    int color,
                                    int packedLight,
                                    float outset) {
        // The north face is the block's z = 0 plane, so the quad sits outset toward negative z
        // with a -z normal, and x runs from min to max along its bottom edge.
        float z = -outset;
        quad(consumer, poseStack,
                min, minY, z,
                max, minY, z,
                max, maxY, z,
                min, maxY, z,
                0.0F, 0.0F, -1.0F,
                color, packedLight);
    }

    private static void renderSouth(VertexConsumer consumer,
                                    PoseStack poseStack,
                                    float min,
                                    float max,
                                    float minY,
                                    float maxY,
                                    int color,
                                    int packedLight,
                                    float outset) {
        // The south face is the z = 1 plane. Corners are listed from max to min, the reverse of
        // north, so the corner order runs the other way around the opposite-facing normal.
        float z = 1.0F + outset;
        quad(consumer, poseStack,
                max, minY, z,
                min, minY, z,
                min, maxY, z,
                max, maxY, z,
                0.0F, 0.0F, 1.0F,
                color, packedLight);
    }

    private static void renderWest(VertexConsumer consumer,
                                   PoseStack poseStack,
                                   float min,
                                   float max,
                                   float minY,
                                   float maxY,
                                   int color,
                                   int packedLight,
                                   float outset) {
        // West is the x = 0 plane, and the slot span is laid along z, listed from max to min.
        float x = -outset;
        quad(consumer, poseStack,
                x, minY, max,
                x, minY, min,
                x, maxY, min,
                x, maxY, max,
                -1.0F, 0.0F, 0.0F,
                color, packedLight);
    }

    private static void renderEast(VertexConsumer consumer,
                                   PoseStack poseStack,
                                   float min,
                                   float max,
                                   float minY,
                                   float maxY,
                                   int color,
                                   int packedLight,
                                   float outset) {
        // East is the x = 1 plane, with the slot span along z listed from min to max, the mirror
        // of west.
        float x = 1.0F + outset;
        quad(consumer, poseStack,
                x, minY, min,
                x, minY, max,
                x, maxY, max,
                x, maxY, min,
                1.0F, 0.0F, 0.0F,
                color, packedLight);
    }

    private static void quad(VertexConsumer consumer,
                             PoseStack poseStack,
                             float x1,
                             float y1,
                             float z1,
                             float x2,
                             float y2,
                             float z2,
                             float x3,
                             float y3,
                             float z3,
                             float x4,
                             float y4,
                             float z4,
                             float normalX,
                             float normalY,
                             float normalZ,
                             int color,
                             int packedLight) {
        // The Matrix4f and Matrix3f taken from poseStack's current entry transform the positions
        // and normals of all four corners.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Only RGB is unpacked. The color's alpha byte is ignored, and vertex always writes alpha
        // 255.
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        // UVs (0,1), (1,1), (1,0) and (0,0) stretch the whole texture over each quad. v = 1 falls
        // on the first two corners, which every face method places at minY.
        vertex(consumer, pose, normal, x1, y1, z1, red, green, blue, 0.0F, 1.0F, normalX, normalY, normalZ, packedLight);
        vertex(consumer, pose, normal, x2, y2, z2, red, green, blue, 1.0F, 1.0F, normalX, normalY, normalZ, packedLight);
        vertex(consumer, pose, normal, x3, y3, z3, red, green, blue, 1.0F, 0.0F, normalX, normalY, normalZ, packedLight);
        vertex(consumer, pose, normal, x4, y4, z4, red, green, blue, 0.0F, 0.0F, normalX, normalY, normalZ, packedLight);
    }

    private static void vertex(VertexConsumer consumer,
                               Matrix4f pose,
                               Matrix3f normal,
                               float x,
                               float y,
                               float z,
                               int red,
                               int green,
                               int blue,
                               float u,
                               float v,
                               float normalX,
                               float normalY,
                               float normalZ,
                               int packedLight) {
        // Each call writes one complete corner as a chain: position, color with alpha 255, UV, the
        // overlay constant, light and the transformed normal, in that order.
        consumer.m_252986_(pose, x, y, z)
                .m_6122_(red, green, blue, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
