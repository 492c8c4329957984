/*
 * Keeps each player's study record for learning books as world saved data, keyed by player UUID
 * and then by book id. recordSession scores a quiz attempt, grants experience for a passing
 * attempt that is due, and schedules the next review in whole in-game days of 24,000 ticks. The
 * query methods derive learned, due and summary views from the same BookProgress fields. Kill,
 * block and day events feed per-player counters; when a counter reaches its threshold,
 * tryAdvanceForgetting pulls pending reviews one day earlier, up to a per-player daily count that
 * resetActivityForgettingLimit clears. The tag writer and load use matching keys so all of this
 * survives a restart.
 */
package com.valvoza.manisacademy.progress;

import com.valvoza.manisacademy.config.ManisAcademyConfig;
import com.valvoza.manisacademy.content.LearningBookDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class LearningProgressData extends SavedData {
    /**
     * Name under which the data is stored and looked up in get; changing it would make previously
     * saved progress unreachable.
     */
    private static final String DATA_NAME = "manis_academy_learning_progress";
    /**
     * Ticks per in-game day, used both to turn review intervals in days into game times and to
     * turn remaining ticks back into days.
     */
    private static final long MINECRAFT_DAY_TICKS = 24_000L;
    /**
     * Upper bound for a review interval in days, applied after the interval grows with each pass.
     */
    private static final int MAX_REVIEW_INTERVAL_DAYS = 8000;

    /**
     * Entries are created lazily with computeIfAbsent by the recording methods; query methods use
     * get and return defaults for unknown players, so asking about a player never adds one.
     */
    private final Map<UUID, PlayerProgress> players = new HashMap<>();

    /**
     * Returns the stored instance under DATA_NAME, decoded with load when it exists or built empty
     * with the constructor otherwise.
     */
    public static LearningProgressData get(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_8895_().m_164861_(LearningProgressData::load, LearningProgressData::new, DATA_NAME);
    }

    /**
     * A session passes when correctAnswers reaches the book's required count. It is rewarded only
     * if reviews are disabled or the scheduled review time has come. A new book starts with a
     * review time of 0, so its first pass counts as due.
     */
    public StudyRecordResult recordSession(ServerPlayer player, LearningBookDefinition book, int correctAnswers, int questionCount) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        BookProgress bookProgress = progress.books.computeIfAbsent(book.id(), ignored -> new BookProgress());
        long gameTime = player.m_284548_().m_46467_();
        boolean passed = correctAnswers >= book.study().requiredCorrectAnswers();
        boolean dueForReward = !ManisAcademyConfig.enableReview || gameTime >= bookProgress.nextReviewGameTime;
        // Attempt statistics are updated for every session, whether or not it passes or is
        // rewarded.
        bookProgress.attempts++;
        bookProgress.lastCorrect = correctAnswers;
        bookProgress.lastQuestionCount = questionCount;
        bookProgress.bestCorrect = Math.max(bookProgress.bestCorrect, correctAnswers);
        bookProgress.lastStudiedGameTime = gameTime;
        int xpAwarded = 0;
        int nextReviewDays = 0;
        // Rewarded pass: bumps the pass and streak counts, grants experience and sets the next
        // review time.
        if (passed && dueForReward) {
            int previousPassCount = bookProgress.passCount;
            bookProgress.passCount++;
            bookProgress.consecutivePasses++;
            // Uses the count before the increment so the first pass gets the full multiplier. For
            // example, the second pass sees 1 and gets half.
            xpAwarded = experienceForPass(book, previousPassCount);
            bookProgress.totalXpAwarded += xpAwarded;
            // Example: intervalBaseDays 2 with passCount now 1 gives 2 * (1 + 1) = 4 days, so the
            // next review is gameTime + 96,000 ticks. With reviews off this is 0 days, so the book
            // is due again at once.
            nextReviewDays = ManisAcademyConfig.enableReview ? reviewIntervalDays(book, bookProgress.passCount) : 0;
            bookProgress.nextReviewGameTime = gameTime + nextReviewDays * MINECRAFT_DAY_TICKS;
        } else if (!passed) {
            bookProgress.consecutivePasses = 0;
            bookProgress.nextReviewGameTime = gameTime;
        } else {
            // Passed but early: no experience and no schedule change; only the days left are
            // reported, rounded up. For example, 30,000 ticks left reports 2.
            nextReviewDays = ticksToDays(bookProgress.nextReviewGameTime - gameTime);
        }
        this.m_77762_();
        return new StudyRecordResult(passed, dueForReward, xpAwarded, nextReviewDays, bookProgress.passCount, bookProgress.consecutivePasses);
    }

    /**
     * Death advances forgetting on every call, with no counter or threshold.
     */
    public ForgettingAdvanceResult recordDeath(ServerPlayer player) {
        return tryAdvanceForgetting(player, "death");
    }

    /**
     * Only every tenth kill triggers an advance; the counter is saved even when the threshold is
     * not reached.
     */
    public ForgettingAdvanceResult recordKill(ServerPlayer player) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        progress.killCounter++;
        if (progress.killCounter < 10) {
            this.m_77762_();
            return ForgettingAdvanceResult.notTriggered("kill", progress.killCounter, 10);
        }
        // Subtracting the threshold rather than zeroing keeps any excess. The tenth kill leaves 0,
        // and the count then starts toward the next ten.
        progress.killCounter -= 10;
        ForgettingAdvanceResult result = tryAdvanceForgetting(player, progress, "kill");
        this.m_77762_();
        return result;
    }

    /**
     * Same counting scheme as recordKill, with a threshold of 100 broken blocks.
     */
    public ForgettingAdvanceResult recordBlockBroken(ServerPlayer player) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        progress.blocksBrokenCounter++;
        if (progress.blocksBrokenCounter < 100) {
            this.m_77762_();
            return ForgettingAdvanceResult.notTriggered("block_broken", progress.blocksBrokenCounter, 100);
        }
        progress.blocksBrokenCounter -= 100;
        ForgettingAdvanceResult result = tryAdvanceForgetting(player, progress, "block_broken");
        this.m_77762_();
        return result;
    }

    /**
     * Same counting scheme as recordKill, with a threshold of 100 placed blocks.
     */
    public ForgettingAdvanceResult recordBlockPlaced(ServerPlayer player) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        progress.blocksPlacedCounter++;
        if (progress.blocksPlacedCounter < 100) {
            this.m_77762_();
            return ForgettingAdvanceResult.notTriggered("block_placed", progress.blocksPlacedCounter, 100);
        }
        progress.blocksPlacedCounter -= 100;
        ForgettingAdvanceResult result = tryAdvanceForgetting(player, progress, "block_placed");
        this.m_77762_();
        return result;
    }

    /**
     * The first call only records the current day as a baseline. Later calls trigger once when the
     * day number has increased, however many days passed. For example, last seen day 3 and now day
     * 6 gives one advance and stores 6.
     */
    public ForgettingAdvanceResult recordMinecraftDay(ServerPlayer player) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        long day = currentDay(player);
        if (progress.lastObservedMinecraftDay < 0L) {
            progress.lastObservedMinecraftDay = day;
            this.m_77762_();
            return ForgettingAdvanceResult.notTriggered("minecraft_day", 0, 1);
        }
        // Same day, or an earlier day if game time went back: nothing changed, so it returns
        // without storing the new day.
        if (progress.lastObservedMinecraftDay >= day) {
            return ForgettingAdvanceResult.notTriggered("minecraft_day", 0, 1);
        }
        progress.lastObservedMinecraftDay = day;
        ForgettingAdvanceResult result = tryAdvanceForgetting(player, progress, "minecraft_day");
        this.m_77762_();
        return result;
    }

    /**
     * Counts every stored book passed at least once, including ids that may no longer match a
     * loaded book.
     */
    public int learnedBookCount(UUID playerId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        int count = 0;
        for (BookProgress bookProgress : progress.books.values()) {
            if (bookProgress.passCount > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike learnedBookCount, only books in loadedBooks are considered, so stored progress for
     * other ids is ignored.
     */
    public int dueBookCount(UUID playerId, Collection<LearningBookDefinition> loadedBooks, long gameTime) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        int count = 0;
        for (LearningBookDefinition book : loadedBooks) {
            BookProgress bookProgress = progress.books.get(book.id());
            if (bookProgress != null && bookProgress.passCount > 0 && gameTime >= bookProgress.nextReviewGameTime) {
                count++;
            }
        }
        return count;
    }

    public boolean isLearned(UUID playerId, String bookId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return false;
        }
        BookProgress bookProgress = progress.books.get(bookId);
        return bookProgress != null && bookProgress.passCount > 0;
    }

    public boolean isDue(UUID playerId, String bookId, long gameTime) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return false;
        }
        BookProgress bookProgress = progress.books.get(bookId);
        // Due means learned and the game time has reached the scheduled review. A book never
        // passed is not due, even though recordSession would reward it.
        return bookProgress != null && bookProgress.passCount > 0 && gameTime >= bookProgress.nextReviewGameTime;
    }

    /**
     * With reviews disabled any book may be studied. Otherwise, only books never passed, or
     * learned books whose review has come.
     */
    public boolean canStartStudy(UUID playerId, String bookId, long gameTime) {
        if (!ManisAcademyConfig.enableReview) {
            return true;
        }
        return !isLearned(playerId, bookId) || isDue(playerId, bookId, gameTime);
    }

    /**
     * Creates the player and book entries if needed and returns the new count. The first call for
     * a book returns 1.
     */
    public int recordBookCreated(ServerPlayer player, String bookId) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        BookProgress bookProgress = progress.books.computeIfAbsent(bookId, ignored -> new BookProgress());
        bookProgress.boundCount++;
        this.m_77762_();
        return bookProgress.boundCount;
    }

    public int createdBookCount(UUID playerId, String bookId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        BookProgress bookProgress = progress.books.get(bookId);
        if (bookProgress == null) {
            return 0;
        }
        return bookProgress.boundCount;
    }

    public boolean hasCreatedBook(UUID playerId, String bookId) {
        return createdBookCount(playerId, bookId) > 0;
    }

    /**
     * Shares the boundCount counter with recordBookCreated, so both names read and write the same
     * number.
     */
    public int recordBookBound(ServerPlayer player, String bookId) {
        return recordBookCreated(player, bookId);
    }

    public int boundBookCount(UUID playerId, String bookId) {
        return createdBookCount(playerId, bookId);
    }

    /**
     * A blank stored status, such as one read back without a value, is reported as "unset".
     */
    public String understandingStatus(UUID playerId, String bookId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return "unset";
        }
        BookProgress bookProgress = progress.books.get(bookId);
        if (bookProgress == null || bookProgress.understandingStatus.isBlank()) {
            return "unset";
        }
        return bookProgress.understandingStatus;
    }

    /**
     * remainingReviewDays is -1 for a book never passed and 0 when the review is due or overdue.
     * Otherwise it is the days left rounded up, so 1 tick left reads as 1 day.
     */
    public BookProgressSummary bookProgressSummary(UUID playerId, String bookId, long gameTime) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return BookProgressSummary.empty(bookId);
        }
        BookProgress bookProgress = progress.books.get(bookId);
        if (bookProgress == null) {
            return BookProgressSummary.empty(bookId);
        }
        int remainingReviewDays = bookProgress.passCount <= 0 ? -1 : ticksToDays(bookProgress.nextReviewGameTime - gameTime);
        return new BookProgressSummary(
            bookId,
            bookProgress.understandingStatus.isBlank() ? "unset" : bookProgress.understandingStatus,
            bookProgress.attempts,
            bookProgress.passCount,
            bookProgress.consecutivePasses,
            bookProgress.lastCorrect,
            bookProgress.lastQuestionCount,
            remainingReviewDays,
            bookProgress.passCount > 0 && gameTime >= bookProgress.nextReviewGameTime
        );
    }

    /**
     * Only the three listed values are accepted. Any other value, including null, is dropped
     * without creating entries.
     */
    public void setUnderstandingStatus(ServerPlayer player, String bookId, String status) {
        if (!"understood".equals(status) && !"not_understood".equals(status) && !"unset".equals(status)) {
            return;
        }
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        BookProgress bookProgress = progress.books.computeIfAbsent(bookId, ignored -> new BookProgress());
        bookProgress.understandingStatus = status;
        this.m_77762_();
    }

    /**
     * Stores the objection with the current game time, the response cut to 512 characters and the
     * report cut to 1024, and returns how many objections this player has on record.
     */
    public int recordObjection(ServerPlayer player, String bookId, String questionId, String response, String report) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        progress.objections.add(new ObjectionRecord(bookId, questionId, player.m_284548_().m_46467_(), safeLimit(response, 512), safeLimit(report, 1024)));
        this.m_77762_();
        return progress.objections.size();
    }

    /**
     * Clears the daily advance count that tryAdvanceForgetting checks against the limit; the data
     * is only flagged when the count was not already zero.
     */
    public void resetActivityForgettingLimit(ServerPlayer player) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        if (progress.dailyForgettingAdvances != 0) {
            progress.dailyForgettingAdvances = 0;
            this.m_77762_();
        }
    }

    public int totalAttempts(UUID playerId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        // Sums attempts across every stored book for the player, including ids not currently
        // loaded.
        return progress.books.values().stream().mapToInt(book -> book.attempts).sum();
    }

    public int totalXpAwarded(UUID playerId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        return progress.books.values().stream().mapToInt(book -> book.totalXpAwarded).sum();
    }

    public int dailyForgettingAdvances(UUID playerId, long gameTime) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        return progress.dailyForgettingAdvances;
    }

    public int totalForgettingAdvances(UUID playerId) {
        PlayerProgress progress = this.players.get(playerId);
        if (progress == null) {
            return 0;
        }
        return progress.totalForgettingAdvances;
    }

    /**
     * The cap comes from config on each call, so a changed setting applies to counts already
     * accumulated today.
     */
    public int dailyForgettingLimit() {
        return ManisAcademyConfig.maxActivityMemoryGainPerDay;
    }

    /**
     * Writes one compound per player holding playerId, the books list, the activity counters and
     * the objections list. Keys must stay identical to those read in load, or the fields come back
     * at their fallback values.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playerList = new ListTag();
        this.players.forEach((playerId, progress) -> {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("playerId", playerId);
            ListTag bookList = new ListTag();
            progress.books.forEach((bookId, bookProgress) -> {
                CompoundTag bookTag = new CompoundTag();
                bookTag.m_128359_("bookId", bookId);
                bookTag.m_128405_("attempts", bookProgress.attempts);
                bookTag.m_128405_("passCount", bookProgress.passCount);
                bookTag.m_128405_("consecutivePasses", bookProgress.consecutivePasses);
                bookTag.m_128405_("bestCorrect", bookProgress.bestCorrect);
                bookTag.m_128405_("lastCorrect", bookProgress.lastCorrect);
                bookTag.m_128405_("lastQuestionCount", bookProgress.lastQuestionCount);
                bookTag.m_128356_("lastStudiedGameTime", bookProgress.lastStudiedGameTime);
                bookTag.m_128356_("nextReviewGameTime", bookProgress.nextReviewGameTime);
                bookTag.m_128405_("totalXpAwarded", bookProgress.totalXpAwarded);
                bookTag.m_128405_("boundCount", bookProgress.boundCount);
                bookTag.m_128359_("understandingStatus", bookProgress.understandingStatus);
                bookList.add(bookTag);
            });
            playerTag.m_128365_("books", bookList);
            playerTag.m_128405_("killCounter", progress.killCounter);
            playerTag.m_128405_("blocksBrokenCounter", progress.blocksBrokenCounter);
            playerTag.m_128405_("blocksPlacedCounter", progress.blocksPlacedCounter);
            // May be written as -1 before any day event; load reads it back, or uses -1 as its own
            // fallback, and the next day event then only records a baseline.
            playerTag.m_128356_("lastObservedMinecraftDay", progress.lastObservedMinecraftDay);
            playerTag.m_128356_("forgettingDay", progress.forgettingDay);
            playerTag.m_128405_("dailyForgettingAdvances", progress.dailyForgettingAdvances);
            playerTag.m_128405_("totalForgettingAdvances", progress.totalForgettingAdvances);
            ListTag objections = new ListTag();
            progress.objections.forEach(record -> {
                CompoundTag objectionTag = new CompoundTag();
                objectionTag.m_128359_("bookId", record.bookId());
                objectionTag.m_128359_("questionId", record.questionId());
                objectionTag.m_128356_("gameTime", record.gameTime());
                objectionTag.m_128359_("response", record.response());
                objectionTag.m_128359_("report", record.report());
                objections.add(objectionTag);
            });
            playerTag.m_128365_("objections", objections);
            playerList.add(playerTag);
        });
        tag.m_128365_("players", playerList);
        return tag;
    }

    /**
     * Rebuilds every player from the tag written above. Fields are read individually, so a tag
     * missing some keys still loads with the tag read's fallback values.
     */
    public static LearningProgressData load(CompoundTag tag) {
        LearningProgressData data = new LearningProgressData();
        ListTag playerList = tag.m_128437_("players", 10);
        for (int playerIndex = 0; playerIndex < playerList.size(); playerIndex++) {
            CompoundTag playerTag = playerList.m_128728_(playerIndex);
            // Entries without a player id are skipped, since there is no key to store them under.
            if (!playerTag.m_128403_("playerId")) {
                continue;
            }
            PlayerProgress progress = new PlayerProgress();
            ListTag bookList = playerTag.m_128437_("books", 10);
            for (int bookIndex = 0; bookIndex < bookList.size(); bookIndex++) {
                CompoundTag bookTag = bookList.m_128728_(bookIndex);
                String bookId = bookTag.m_128461_("bookId");
                // Books with a blank id are dropped rather than stored under an empty key.
                if (bookId.isBlank()) {
                    continue;
                }
                BookProgress bookProgress = new BookProgress();
                bookProgress.attempts = bookTag.m_128451_("attempts");
                bookProgress.passCount = bookTag.m_128451_("passCount");
                bookProgress.consecutivePasses = bookTag.m_128451_("consecutivePasses");
                bookProgress.bestCorrect = bookTag.m_128451_("bestCorrect");
                bookProgress.lastCorrect = bookTag.m_128451_("lastCorrect");
                bookProgress.lastQuestionCount = bookTag.m_128451_("lastQuestionCount");
                bookProgress.lastStudiedGameTime = bookTag.m_128454_("lastStudiedGameTime");
                bookProgress.nextReviewGameTime = bookTag.m_128454_("nextReviewGameTime");
                bookProgress.totalXpAwarded = bookTag.m_128451_("totalXpAwarded");
                bookProgress.boundCount = bookTag.m_128451_("boundCount");
                bookProgress.understandingStatus = bookTag.m_128461_("understandingStatus");
                progress.books.put(bookId, bookProgress);
            }
            progress.killCounter = playerTag.m_128451_("killCounter");
            progress.blocksBrokenCounter = playerTag.m_128451_("blocksBrokenCounter");
            progress.blocksPlacedCounter = playerTag.m_128451_("blocksPlacedCounter");
            progress.lastObservedMinecraftDay = playerTag.m_128425_("lastObservedMinecraftDay", 4) ? playerTag.m_128454_("lastObservedMinecraftDay") : -1L;
            progress.forgettingDay = playerTag.m_128425_("forgettingDay", 4) ? playerTag.m_128454_("forgettingDay") : -1L;
            progress.dailyForgettingAdvances = playerTag.m_128451_("dailyForgettingAdvances");
            progress.totalForgettingAdvances = playerTag.m_128451_("totalForgettingAdvances");
            ListTag objections = playerTag.m_128437_("objections", 10);
            for (int objectionIndex = 0; objectionIndex < objections.size(); objectionIndex++) {
                CompoundTag objectionTag = objections.m_128728_(objectionIndex);
                progress.objections.add(new ObjectionRecord(
                    objectionTag.m_128461_("bookId"),
                    objectionTag.m_128461_("questionId"),
                    objectionTag.m_128454_("gameTime"),
                    objectionTag.m_128461_("response"),
                    objectionTag.m_128461_("report")
                ));
            }
            // The player is added only after all books and objections are read, so a skipped entry
            // leaves no partial record.
            data.players.put(playerTag.m_128342_("playerId"), progress);
        }
        return data;
    }

    /**
     * Used by recordDeath, which has no counter and so has not fetched the progress entry itself.
     */
    private ForgettingAdvanceResult tryAdvanceForgetting(ServerPlayer player, String reason) {
        PlayerProgress progress = this.players.computeIfAbsent(player.m_20148_(), ignored -> new PlayerProgress());
        return tryAdvanceForgetting(player, progress, reason);
    }

    // Moves each learned book's pending review one day closer, up to the daily limit.
    private ForgettingAdvanceResult tryAdvanceForgetting(ServerPlayer player, PlayerProgress progress, String reason) {
        // With reviews off there is no schedule to move, so nothing is counted or saved.
        if (!ManisAcademyConfig.enableReview) {
            return ForgettingAdvanceResult.notTriggered(reason, 0, 0);
        }
        // Game time is taken through the player's server here, while recordSession reads it from
        // the player's own level.
        long gameTime = player.f_8924_.m_129783_().m_46467_();
        int limit = ManisAcademyConfig.maxActivityMemoryGainPerDay;
        // Once the daily cap is reached, the event has no effect. A kill or block threshold has
        // already been spent at this point, so those ten kills or hundred blocks are lost.
        if (progress.dailyForgettingAdvances >= limit) {
            this.m_77762_();
            return ForgettingAdvanceResult.dailyLimit(reason, progress.dailyForgettingAdvances, limit);
        }
        int affectedBooks = 0;
        for (BookProgress bookProgress : progress.books.values()) {
            // Skips books never passed and books already due, since moving them would not change
            // anything.
            if (bookProgress.passCount <= 0 || bookProgress.nextReviewGameTime <= gameTime) {
                continue;
            }
            // Example: a review 30,000 ticks away moves to 6,000 ticks away. One only 10,000 ticks
            // away is clamped to now and becomes due.
            bookProgress.nextReviewGameTime = Math.max(gameTime, bookProgress.nextReviewGameTime - MINECRAFT_DAY_TICKS);
            affectedBooks++;
        }
        // No book moved, so the event does not use up any of the daily allowance.
        if (affectedBooks == 0) {
            this.m_77762_();
            return ForgettingAdvanceResult.noAffectedBooks(reason, progress.dailyForgettingAdvances, limit);
        }
        // One event counts as a single advance whatever the number of books it moved.
        progress.dailyForgettingAdvances++;
        progress.totalForgettingAdvances++;
        this.m_77762_();
        return ForgettingAdvanceResult.advanced(reason, affectedBooks, progress.dailyForgettingAdvances, limit);
    }

    private static long currentDay(ServerPlayer player) {
        // Whole-day index, for example game time 50,000 gives day 2.
        return player.f_8924_.m_129783_().m_46467_() / MINECRAFT_DAY_TICKS;
    }

    /**
     * Base is (rewardAge - 5) * 10, floored at 0, scaled 1, 0.5, 0.25, then 0.1 by earlier passes.
     * For rewardAge 12 the base is 70: passes give 70, 35, 18 (17.5 rounded) and then 7. A
     * rewardAge of 5 or less gives 0.
     */
    private static int experienceForPass(LearningBookDefinition book, int previousPassCount) {
        int baseExperience = Math.max(0, book.learningAge().rewardAge() - 5) * 10;
        double multiplier;
        if (previousPassCount == 0) {
            multiplier = 1.0;
        } else if (previousPassCount == 1) {
            multiplier = 0.5;
        } else if (previousPassCount == 2) {
            multiplier = 0.25;
        } else {
            multiplier = 0.1;
        }
        return (int) Math.round(baseExperience * multiplier);
    }

    /**
     * The interval grows linearly with passes and is computed in long before the cap, so a large
     * base cannot overflow. For example, base 3 with passCount 2 gives 9 days.
     */
    private static int reviewIntervalDays(LearningBookDefinition book, int passCount) {
        long interval = (long) book.forgettability().intervalBaseDays() * (Math.max(0, passCount) + 1);
        return (int) Math.min(MAX_REVIEW_INTERVAL_DAYS, interval);
    }

    /**
     * Zero or negative means due now. Any part of a day counts as a whole day: 1 tick gives 1, and
     * 24,001 ticks gives 2.
     */
    private static int ticksToDays(long ticks) {
        if (ticks <= 0L) {
            return 0;
        }
        return (int) Math.ceil((double) ticks / MINECRAFT_DAY_TICKS);
    }

    /**
     * Null becomes empty and longer text is cut by character count. For example, a 600-character
     * response keeps its first 512.
     */
    private static String safeLimit(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        return value.length() <= maxLength ? value : value.substring(0, maxLength);
    }

    /**
     * Per-player state: book progress, objections, the three activity counters toward their
     * thresholds, and day and advance tracking for forgetting.
     */
    private static final class PlayerProgress {
        private final Map<String, BookProgress> books = new HashMap<>();
        private final List<ObjectionRecord> objections = new ArrayList<>();
        private int killCounter;
        private int blocksBrokenCounter;
        private int blocksPlacedCounter;
        /**
         * -1 means no baseline day yet; recordMinecraftDay treats any negative value that way.
         */
        private long lastObservedMinecraftDay = -1L;
        private long forgettingDay = -1L;
        /**
         * Advances used against the daily cap, counted only when at least one book moved.
         */
        private int dailyForgettingAdvances;
        private int totalForgettingAdvances;
    }

    /**
     * Per-book state. passCount above 0 is what makes a book learned for every query in this
     * class.
     */
    private static final class BookProgress {
        private int attempts;
        private int passCount;
        private int consecutivePasses;
        private int bestCorrect;
        private int lastCorrect;
        private int lastQuestionCount;
        private long lastStudiedGameTime;
        /**
         * Starts at 0, so a new book is due at once. A failed session resets it to the current
         * time.
         */
        private long nextReviewGameTime;
        private int totalXpAwarded;
        private int boundCount;
        /**
         * Holds "understood", "not_understood" or "unset" when set through setUnderstandingStatus;
         * a loaded value may also be blank.
         */
        private String understandingStatus = "unset";
    }

    private record ObjectionRecord(String bookId, String questionId, long gameTime, String response, String report) {
    }

    /**
     * Read-only snapshot of one book for a player, built by bookProgressSummary.
     */
    public record BookProgressSummary(
        String bookId,
        String understandingStatus,
        int attempts,
        int passCount,
        int consecutivePasses,
        int lastCorrect,
        int lastQuestionCount,
        int remainingReviewDays,
        boolean due
    ) {
        /**
         * Matches what a never-passed book reports: no days remaining (-1) and not due.
         */
        private static BookProgressSummary empty(String bookId) {
            return new BookProgressSummary(bookId, "unset", 0, 0, 0, 0, 0, -1, false);
        }
    }

    /**
     * Outcome of recordSession. nextReviewDays is 0 for a failed session and for a rewarded pass
     * with reviews off.
     */
    public record StudyRecordResult(
        boolean passed,
        boolean dueForReward,
        int xpAwarded,
        int nextReviewDays,
        int passCount,
        int consecutivePasses
    ) {
    }

    /**
     * Outcome of one activity event. triggered is false when a counter is below its threshold or
     * reviews are off. counter and threshold are only filled in that case; affectedBooks and
     * dailyAdvances are filled only when triggered.
     */
    public record ForgettingAdvanceResult(
        boolean triggered,
        boolean advanced,
        boolean dailyLimitReached,
        String reason,
        int affectedBooks,
        int dailyAdvances,
        int dailyLimit,
        int counter,
        int threshold
    ) {
        /**
         * Reports dailyAdvances as 0 whatever the player has used, and takes the limit straight
         * from config.
         */
        public static ForgettingAdvanceResult notTriggered(String reason, int counter, int threshold) {
            return new ForgettingAdvanceResult(false, false, false, reason, 0, 0, ManisAcademyConfig.maxActivityMemoryGainPerDay, counter, threshold);
        }

        /**
         * The advance happened; dailyAdvances already includes it.
         */
        public static ForgettingAdvanceResult advanced(String reason, int affectedBooks, int dailyAdvances, int dailyLimit) {
            return new ForgettingAdvanceResult(true, true, false, reason, affectedBooks, dailyAdvances, dailyLimit, 0, 0);
        }

        /**
         * Nothing moved because the player's daily cap was already used.
         */
        public static ForgettingAdvanceResult dailyLimit(String reason, int dailyAdvances, int dailyLimit) {
            return new ForgettingAdvanceResult(true, false, true, reason, 0, dailyAdvances, dailyLimit, 0, 0);
        }

        /**
         * Triggered, but no learned book had a future review to move.
         */
        public static ForgettingAdvanceResult noAffectedBooks(String reason, int dailyAdvances, int dailyLimit) {
            return new ForgettingAdvanceResult(true, false, false, reason, 0, dailyAdvances, dailyLimit, 0, 0);
        }
    }
}
