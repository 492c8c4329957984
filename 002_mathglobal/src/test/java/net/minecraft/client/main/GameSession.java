package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

/** Starts the launcher in-process with typed lines, as a user would, and returns what it printed. */
final class GameSession {
    private GameSession() {}

    static String play(Path gameDir, int permission, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        String[] args = {"--gameDir", gameDir.toString(), "--permission", Integer.toString(permission)};
        Main.run(args, new BufferedReader(new StringReader(String.join("\n", lines) + "\nquit\n")), out);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static String play(Path gameDir, String... lines) throws Exception {
        return play(gameDir, 4, lines);
    }

    /** A world saved earlier in which the player learned the book (passed once), due for review at that game time. */
    static void learned(Path gameDir, String bookId, long nextReviewGameTime) throws Exception {
        CompoundTag book = new CompoundTag();
        book.m_128359_("bookId", bookId);
        book.m_128405_("passCount", 1);
        book.m_128356_("nextReviewGameTime", nextReviewGameTime);
        CompoundTag player = new CompoundTag();
        player.m_128362_("playerId", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)));
        player.m_128365_("books", list(book));
        CompoundTag data = new CompoundTag();
        data.m_128365_("players", list(player));
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", data);
        NbtIo.writeCompressed(root, gameDir.resolve("saves/world/data/manis_academy_learning_progress.dat").toFile());
    }

    private static ListTag list(CompoundTag entry) {
        ListTag list = new ListTag();
        list.add(entry);
        return list;
    }
}
