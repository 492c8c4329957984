/*
 * Ties an item stack to a learning book by a book id string kept in the stack's tag. createStack
 * and setBookId write the id, and getBookId reads it back, treating a missing tag, missing key or
 * blank value as no book. The item's use, display name and tooltip all start from getBookId. For
 * the name and tooltip, the id is looked up in ContentRepository, and the text is chosen through
 * localizedText.
 */
package com.valvoza.manisacademy.item;

import com.valvoza.manisacademy.client.ClientBookOpener;
import com.valvoza.manisacademy.client.ClientLocalizedText;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.ContentText;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.LearningBookDisplay;
import com.valvoza.manisacademy.registry.ModItems;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class LearningBookItem extends Item {
    /**
     * Tag key shared by setBookId and getBookId.
     */
    public static final String BOOK_ID_TAG = "bookId";

    public LearningBookItem(Properties properties) {
        super(properties);
    }

    public static ItemStack createStack(LearningBookDefinition book) {
        ItemStack stack = new ItemStack(ModItems.LEARNING_BOOK.get());
        setBookId(stack, book.id());
        return stack;
    }

    public static void setBookId(ItemStack stack, String bookId) {
        // Writes into m_41784_ and overwrites any id already stored under BOOK_ID_TAG.
        stack.m_41784_().m_128359_(BOOK_ID_TAG, bookId);
    }

    public static Optional<String> getBookId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(BOOK_ID_TAG)) {
            return Optional.empty();
        }
        String bookId = tag.m_128461_(BOOK_ID_TAG);
        // A blank id such as "  " counts as absent, so that stack behaves like one with no id.
        return bookId.isBlank() ? Optional.empty() : Optional.of(bookId);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        Optional<String> bookId = getBookId(stack);
        // With no id, only the branch where m_5776_ is false sends the empty message, and the
        // result comes from m_19100_.
        if (bookId.isEmpty()) {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_("item.manis_academy.learning_book.empty"), false);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.m_5776_()) {
            String id = bookId.get();
            // ClientBookOpener is reached through DistExecutor so it runs only on the client
            // distribution.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBookOpener.openBook(id));
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Optional<String> bookId = getBookId(stack);
        if (bookId.isEmpty()) {
            return super.m_7626_(stack);
        }
        // A known book shows its localized title with LearningBookDisplay.title as fallback; an id
        // with no repository entry shows the unresolved name with the id as its argument.
        return ContentRepository.book(bookId.get())
                .map(book -> Component.m_237113_(localizedText(book.title(), LearningBookDisplay.title(book))))
                .orElseGet(() -> Component.m_237110_("item.manis_academy.learning_book.unresolved", bookId.get()));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        Optional<String> bookId = getBookId(stack);
        if (bookId.isEmpty()) {
            tooltip.add(Component.m_237115_("item.manis_academy.learning_book.empty").m_130940_(ChatFormatting.GRAY));
            return;
        }
        // A known book lists its id, a red warning when invalid, then a meta line of subject,
        // stage and reward age; an unknown id lists the id and a missing-book line.
        ContentRepository.book(bookId.get()).ifPresentOrElse(book -> {
            tooltip.add(Component.m_237113_(book.id()).m_130940_(ChatFormatting.DARK_GRAY));
            if (book.invalid()) {
                tooltip.add(Component.m_237115_("item.manis_academy.learning_book.invalid").m_130940_(ChatFormatting.RED));
            }
            tooltip.add(Component.m_237110_(
                    "item.manis_academy.learning_book.meta",
                    localizedText(LearningBookDisplay.subjectText(book), book.subject()),
                    localizedText(LearningBookDisplay.stageText(book), book.stage()),
                    book.learningAge().rewardAge()
            ).m_130940_(ChatFormatting.GRAY));
        }, () -> {
            tooltip.add(Component.m_237113_(bookId.get()).m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237115_("item.manis_academy.learning_book.missing").m_130940_(ChatFormatting.RED));
        });
    }

    private static String localizedText(Map<String, String> localizedText, String fallback) {
        // unsafeCallWhenOn yields null off the client distribution, so there the text is chosen
        // for "en_us" with the same fallback.
        String clientText = DistExecutor.unsafeCallWhenOn(
                Dist.CLIENT,
                () -> () -> ClientLocalizedText.display(localizedText, fallback)
        );
        if (clientText != null) {
            return clientText;
        }
        return ContentText.display(localizedText, "en_us", fallback);
    }
}
