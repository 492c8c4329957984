package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

/** Starts the launcher in-process with typed lines, as a user would, and returns what it printed. */
final class GameSession {
    /**
     * Lines that pass the math book's test at a study desk (desk at 1 64 2, shelf at 0 64 2). The two questions
     * come in any order: each answer line does nothing while the other question is shown.
     */
    static final List<String> PASS_MATH_TEST = List.of("/manis book give manis_foundational_math_global:math/addition_within_10",
            "place manis_academy:learning_bookshelf 0 64 2", "use 0 64 2", "slot 32", "esc",
            "place manis_academy:study_desk 1 64 2", "use 1 64 2", "click Test", "click Start", "click 7", "type 9",
            "click Submit", "click Next", "click 7", "type 9", "click Submit", "click Finish", "esc");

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
