package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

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
}
