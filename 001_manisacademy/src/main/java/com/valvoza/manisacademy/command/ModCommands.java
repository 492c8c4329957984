/*
 * Registers the manis command tree and implements its handlers, each of which reads from
 * ContentRepository or LearningProgressData and reports back to the calling command source. The
 * summary and reload paths share sendContentSummary, which prints counts from a LoadedContentPacks
 * and at most five of its errors. The list, inspect and give paths look books up through
 * ContentRepository.books or ContentRepository.book by id, and progress reads per-player counters.
 * Handlers return 1 on success and 0 on content errors, an unknown book or a non-player source,
 * except listBooks, which returns the number of books shown.
 */
package com.valvoza.manisacademy.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.valvoza.manisacademy.ManisAcademy;
import com.valvoza.manisacademy.content.ContentBookOrdering;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.ContentText;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.LoadedContentPacks;
import com.valvoza.manisacademy.item.LearningBookItem;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class ModCommands {
    private ModCommands() {
    }

    /**
     * Running manis with no subcommand behaves like content summary. The list branch defaults to
     * 20 books, and its limit argument only accepts 1 to 100, so listBooks never sees zero or a
     * negative limit. Reload and give carry the same requires predicate with argument 2, while
     * summary, list, inspect and progress carry none. Book ids are parsed as resource locations
     * and turned back into strings before lookup.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("manis")
                .executes(context -> showContentSummary(context.getSource()))
                .then(Commands.m_82127_("content")
                        .then(Commands.m_82127_("summary")
                                .executes(context -> showContentSummary(context.getSource())))
                        .then(Commands.m_82127_("reload")
                                .requires(source -> source.m_6761_(2))
                                .executes(context -> reloadContent(context.getSource()))))
                .then(Commands.m_82127_("book")
                        .then(Commands.m_82127_("list")
                                .executes(context -> listBooks(context.getSource(), 20))
                                .then(Commands.m_82129_("limit", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> listBooks(context.getSource(), IntegerArgumentType.getInteger(context, "limit")))))
                        .then(Commands.m_82127_("inspect")
                                .then(Commands.m_82129_("bookId", ResourceLocationArgument.m_106984_())
                                        .executes(context -> inspectBook(context.getSource(), ResourceLocationArgument.m_107011_(context, "bookId").toString()))))
                        .then(Commands.m_82127_("give")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("bookId", ResourceLocationArgument.m_106984_())
                                        .executes(context -> giveBook(context.getSource(), ResourceLocationArgument.m_107011_(context, "bookId").toString())))))
                .then(Commands.m_82127_("progress")
                        .executes(context -> showProgress(context.getSource())))
        );
    }

    /**
     * Logs the fresh result and announces the reload before printing its summary. It returns 0
     * when the reloaded set has errors, so a partial load reads as a failed command.
     */
    private static int reloadContent(CommandSourceStack source) {
        LoadedContentPacks loaded = ContentRepository.reload();
        ManisAcademy.logLoadedContent(loaded);
        source.m_288197_(() -> Component.m_237115_("commands.manis_academy.content.reload"), true);
        sendContentSummary(source, loaded);
        return loaded.hasErrors() ? 0 : 1;
    }

    private static int showContentSummary(CommandSourceStack source) {
        sendContentSummary(source, ContentRepository.current());
        // Calls ContentRepository.current() a second time instead of reusing the value passed
        // above, so the result code reflects whatever is current at that moment.
        return ContentRepository.current().hasErrors() ? 0 : 1;
    }

    private static void sendContentSummary(CommandSourceStack source, LoadedContentPacks loaded) {
        source.m_288197_(() -> Component.m_237110_(
                "commands.manis_academy.content.summary",
                loaded.packs().size(),
                loaded.books().size(),
                loaded.curricula().size(),
                loaded.errors().size()
        ), false);
        // With, say, 8 errors, the first five are printed one by one and the more_errors line
        // reports the remaining 3.
        loaded.errors().stream().limit(5).forEach(error -> source.m_81352_(Component.m_237113_(error)));
        if (loaded.errors().size() > 5) {
            source.m_81352_(Component.m_237110_("commands.manis_academy.content.more_errors", loaded.errors().size() - 5));
        }
    }

    private static int listBooks(CommandSourceStack source, int limit) {
        // Sorts the whole book set before truncating, so a limit of N keeps the first N books in
        // progression order.
        List<LearningBookDefinition> books = ContentRepository.books().stream()
                .sorted(ContentBookOrdering.progressionComparator())
                .limit(limit)
                .toList();
        // Because limit is at least 1, an empty list here means no books are loaded at all.
        if (books.isEmpty()) {
            source.m_81352_(Component.m_237115_("commands.manis_academy.book.none"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("commands.manis_academy.book.list", books.size()), false);
        books.forEach(book -> source.m_288197_(() -> Component.m_237113_(book.id())
                .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(ContentText.display(book.title()))), false));
        // The count shown is the smaller of limit and the number of loaded books.
        return books.size();
    }

    private static int inspectBook(CommandSourceStack source, String bookId) {
        // A resolved id prints the title, the id and one stats line; otherwise the missing id is
        // reported and 0 is returned.
        return ContentRepository.book(bookId).map(book -> {
            source.m_288197_(() -> Component.m_237113_(ContentText.display(book.title())).m_130940_(ChatFormatting.GREEN), false);
            source.m_288197_(() -> Component.m_237113_(book.id()).m_130940_(ChatFormatting.DARK_GRAY), false);
            source.m_288197_(() -> Component.m_237110_(
                    "commands.manis_academy.book.inspect",
                    book.subject(),
                    book.stage(),
                    book.learningAge().rewardAge(),
                    book.pages().size(),
                    book.questions().size(),
                    book.study().questionCount(),
                    book.study().requiredCorrectAnswers()
            ), false);
            return 1;
        }).orElseGet(() -> {
            source.m_81352_(Component.m_237110_("commands.manis_academy.book.missing", bookId));
            return 0;
        });
    }

    private static int giveBook(CommandSourceStack source, String bookId) {
        return ContentRepository.book(bookId).map(book -> {
            ServerPlayer player;
            // The player is resolved only after the book is found, and any exception counts as a
            // non-player source. A console caller with a valid id therefore gets player_required,
            // while an unknown id gets book.missing first.
            try {
                player = source.m_81375_();
            } catch (Exception exception) {
                source.m_81352_(Component.m_237115_("commands.manis_academy.book.give.player_required"));
                return 0;
            }
            ItemStack stack = LearningBookItem.createStack(book);
            boolean added = player.m_150109_().m_36054_(stack);
            // A false result from the inventory add routes the same stack to player.m_36176_.
            // Either way the handler goes on to report success and return 1.
            if (!added) {
                player.m_36176_(stack, false);
            }
            player.f_36096_.m_38946_();
            source.m_288197_(() -> Component.m_237110_("commands.manis_academy.book.give.success", ContentText.display(book.title()), book.id()), true);
            return 1;
        }).orElseGet(() -> {
            source.m_81352_(Component.m_237110_("commands.manis_academy.book.missing", bookId));
            return 0;
        });
    }

    private static int showProgress(CommandSourceStack source) {
        ServerPlayer player;
        // Uses the same player check as giveBook: any exception means the source is not a player,
        // and the command returns 0.
        try {
            player = source.m_81375_();
        } catch (Exception exception) {
            source.m_81352_(Component.m_237115_("commands.manis_academy.progress.player_required"));
            return 0;
        }
        LearningProgressData progress = LearningProgressData.get(player);
        int learnedBooks = progress.learnedBookCount(player.m_20148_());
        // Due books are measured with the time from player.m_284548_(), while
        // dailyForgettingAdvances below reads its time through player.f_8924_.m_129783_(). The two
        // counters can therefore use different clocks.
        int dueBooks = progress.dueBookCount(player.m_20148_(), ContentRepository.books(), player.m_284548_().m_46467_());
        int attempts = progress.totalAttempts(player.m_20148_());
        int totalXp = progress.totalXpAwarded(player.m_20148_());
        int dailyForgetting = progress.dailyForgettingAdvances(player.m_20148_(), player.f_8924_.m_129783_().m_46467_());
        int totalForgetting = progress.totalForgettingAdvances(player.m_20148_());
        source.m_288197_(() -> Component.m_237110_(
                "commands.manis_academy.progress.summary",
                learnedBooks,
                dueBooks,
                attempts,
                totalXp,
                dailyForgetting,
                progress.dailyForgettingLimit(),
                totalForgetting
        ), false);
        return 1;
    }
}
