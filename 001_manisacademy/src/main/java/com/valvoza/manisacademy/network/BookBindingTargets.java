/*
 * Decides on the server which books a player may pick for binding. nextBookToCreate scans the
 * jurisdiction's ordered book list for one subject and uses compareProgression to keep the
 * earliest book the player has not yet created. canSelect allows any book the player has already
 * created and otherwise only that next book.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.content.ContentBookOrdering;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

final class BookBindingTargets {
    private BookBindingTargets() {
    }

    /**
     * Passes age 0 and an empty domain to the five-argument form.
     */
    static Optional<LearningBookDefinition> nextBookToCreate(ServerPlayer player, String jurisdiction, String subject) {
        return nextBookToCreate(player, jurisdiction, subject, 0, "");
    }

    static Optional<LearningBookDefinition> nextBookToCreate(
            ServerPlayer player,
            String jurisdiction,
            String subject,
            int age,
            String domain
    ) {
        // A null player or a blank subject gives no target.
        if (player == null || subject == null || subject.isBlank()) {
            return Optional.empty();
        }

        LearningProgressData progress = LearningProgressData.get(player);
        UUID playerId = player.m_20148_();
        List<LearningBookDefinition> orderedBooks = ContentBookOrdering.orderedBooksForJurisdiction(jurisdiction);
        LearningBookDefinition best = null;
        int bestIndex = Integer.MAX_VALUE;
        // For example, uncreated books A (reward age 8, index 0) and B (reward age 6, index 3)
        // yield B, because age is compared before list position.
        for (int index = 0; index < orderedBooks.size(); index++) {
            LearningBookDefinition book = orderedBooks.get(index);
            if (!book.subject().equals(subject) || progress.hasCreatedBook(playerId, book.id())) {
                continue;
            }
            if (best == null || compareProgression(book, index, best, bestIndex) < 0) {
                best = book;
                bestIndex = index;
            }
        }
        return Optional.ofNullable(best);
    }

    static boolean canSelect(ServerPlayer player, String jurisdiction, LearningBookDefinition book) {
        // A book outside the jurisdiction is refused before any progress lookup.
        if (player == null || book == null || !ContentJurisdictions.bookBelongsToJurisdiction(book, jurisdiction)) {
            return false;
        }

        LearningProgressData progress = LearningProgressData.get(player);
        UUID playerId = player.m_20148_();
        // A book the player has already created stays selectable.
        if (progress.hasCreatedBook(playerId, book.id())) {
            return true;
        }

        // Otherwise the book must be exactly the next one for its own subject; once every book of
        // that subject is created the lookup is empty and the result is false.
        return nextBookToCreate(player, jurisdiction, book.subject())
                .map(next -> next.id().equals(book.id()))
                .orElse(false);
    }

    /**
     * Negative when left comes first: lower reward age first, then lower index in the ordered
     * list, then id order.
     */
    private static int compareProgression(
            LearningBookDefinition left,
            int leftIndex,
            LearningBookDefinition right,
            int rightIndex
    ) {
        int ageCompare = Integer.compare(left.learningAge().rewardAge(), right.learningAge().rewardAge());
        if (ageCompare != 0) {
            return ageCompare;
        }

        int indexCompare = Integer.compare(leftIndex, rightIndex);
        if (indexCompare != 0) {
            return indexCompare;
        }

        return left.id().compareTo(right.id());
    }
}
