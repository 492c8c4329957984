/*
 * Opens a learning book on the client, either as a reading screen or as a study session. Every
 * public overload fills in defaults and ends in the private eight-argument openBook. The defaults
 * are progress recorded, "initial_unchecked" minimum verification, unchecked questions included,
 * no desk position and an empty mode. That method looks the book up in ContentRepository and then
 * shows either a screen or a translated message to the player.
 */
package com.valvoza.manisacademy.client;

import com.valvoza.manisacademy.client.screen.LearningBookScreen;
import com.valvoza.manisacademy.client.screen.StudySessionScreen;
import com.valvoza.manisacademy.content.ContentRepository;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public final class ClientBookOpener {
    private ClientBookOpener() {}

    public static void openBook(String bookId) {
        openBook(bookId, null);
    }

    /**
     * Opens the reading screen. returnScreen is handed on to LearningBookScreen and may be null,
     * as in the one-argument form.
     */
    public static void openBook(String bookId, Screen returnScreen) {
        openBook(bookId, false, true, "initial_unchecked", true, returnScreen, null, "");
    }

    public static void openStudy(String bookId) {
        openStudy(bookId, true, "initial_unchecked", true);
    }

    public static void openStudy(String bookId, boolean recordsProgress) {
        openStudy(bookId, recordsProgress, "initial_unchecked", true);
    }

    public static void openStudy(String bookId,
                                 boolean recordsProgress,
                                 String minQuestionVerification,
                                 boolean includeUncheckedQuestions) {
        openStudy(bookId, recordsProgress, minQuestionVerification, includeUncheckedQuestions, null, "");
    }

    /**
     * Full study entry point. deskPos may be null, and mode is passed through unchanged to
     * StudySessionScreen.
     */
    public static void openStudy(String bookId,
                                 boolean recordsProgress,
                                 String minQuestionVerification,
                                 boolean includeUncheckedQuestions,
                                 @Nullable BlockPos deskPos,
                                 String mode) {
        openBook(bookId, true, recordsProgress, minQuestionVerification, includeUncheckedQuestions, null, deskPos, mode);
    }

    private static void openBook(String bookId, boolean study) {
        openBook(bookId, study, true, "initial_unchecked", true, null, null, "");
    }

    private static void openBook(String bookId,
                                 boolean study,
                                 boolean recordsProgress,
                                 String minQuestionVerification,
                                 boolean includeUncheckedQuestions) {
        openBook(bookId, study, recordsProgress, minQuestionVerification, includeUncheckedQuestions, null, null, "");
    }

    private static void openBook(String bookId,
                                 boolean study,
                                 boolean recordsProgress,
                                 String minQuestionVerification,
                                 boolean includeUncheckedQuestions,
                                 Screen returnScreen,
                                 @Nullable BlockPos deskPos,
                                 String mode) {
        // A miss triggers one repository reload before the second lookup below, so a book added
        // since the last load can still open. A book still absent after that gets the missing
        // message.
        if (ContentRepository.book(bookId).isEmpty()) {
            ContentRepository.reload();
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ContentRepository.book(bookId).ifPresentOrElse(
                book -> {
                    // A book flagged invalid never opens a screen. The player only gets the
                    // invalid message, and only when f_91074_ is non-null, as in the missing
                    // branch.
                    if (book.invalid()) {
                        if (minecraft.f_91074_ != null) {
                            minecraft.f_91074_.m_5661_(Component.m_237115_("screen.manis_academy.learning_book.invalid"), false);
                        }
                        return;
                    }
                    // When study is true, StudySessionScreen receives the progress, verification,
                    // desk and mode arguments but not returnScreen. When it is false,
                    // LearningBookScreen receives only the book and returnScreen, so those other
                    // arguments have no effect.
                    minecraft.m_91152_(study
                            ? new StudySessionScreen(book, recordsProgress, minQuestionVerification, includeUncheckedQuestions, deskPos, mode)
                            : new LearningBookScreen(book, returnScreen));
                },
                () -> {
                    if (minecraft.f_91074_ != null) {
                        minecraft.f_91074_.m_5661_(Component.m_237110_("screen.manis_academy.learning_book.missing", bookId), false);
                    }
                });
    }
}
