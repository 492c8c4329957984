/*
 * Sends StudySessionResultPacket results for a player and checks both the chat replies and the
 * recorded progress. Counting asks one question, so the question count must be 1 and the number
 * right cannot exceed it. Refused results and one for an unloaded book leave no attempt; the first
 * valid pass is recorded with XP, and an immediate second pass is refused because the review is
 * not yet due.
 */
package com.valvoza.manisacademy.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.StubModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server refuses a study result that does not fit the book, or comes before the book is due. */
class StudySessionResultPacketTest {
    private static final String BOOK = "test_official:math/counting";

    @TempDir
    Path gameDir;

    @Test
    void rejectedMissingAndEarlyResultsAreRefusedWithTheirMessages() {
        FMLPaths.setGameDir(gameDir);
        StubModLoader.loadMods();
        ContentRepository.reload();
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "P"));

        // The book asks one question: another count, or more right answers than questions, is rejected.
        assertEquals(List.of("Your study result was rejected."), send(player, BOOK, 1, 2));
        assertEquals(List.of("Your study result was rejected."), send(player, BOOK, 2, 1));
        assertEquals(List.of("Could not record your result: book test_official:math/none is not loaded."),
                send(player, "test_official:math/none", 1, 1));
        // None of the three refused sends counted as an attempt.
        assertEquals(0, LearningProgressData.get(player).totalAttempts(player.m_20148_()));

        // The pass adds 10 XP to the player's totalExperience and sets the next review 10 days
        // ahead, so the resend right after is refused and attempts stay at 1.
        assertEquals(List.of("Counting: 1/1 correct. Passed! +10 XP. Next review in 10 day(s)."), send(player, BOOK, 1, 1));
        assertEquals(List.of("Counting is not due for a test yet."), send(player, BOOK, 1, 1));
        assertEquals(1, LearningProgressData.get(player).totalAttempts(player.m_20148_()));
        assertEquals(10, player.totalExperience);
    }

    private static List<String> send(ServerPlayer player, String bookId, int correct, int questions) {
        // Clearing first means the returned list holds only the replies to this send.
        player.receivedMessages.clear();
        NetworkEvent.Context context = new NetworkEvent.Context(player);
        StudySessionResultPacket.handle(new StudySessionResultPacket(bookId, correct, questions), () -> context);
        return player.receivedMessages.stream().map(Component::getString).toList();
    }
}
