package fr.zenletec.vodkachat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VodkaChatTest {

    /**
     * JUnit gives each test its own empty folder, so a config written by one test never reaches
     * another.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleServer server;

    /** Starts a server with the plug-in of the test class path, then types the lines. */
    private void start(String... lines) throws Exception {
        // The stream flushes on each println and encodes UTF-8, so colored messages with section
        // signs decode back intact in type.
        server = new ConsoleServer(new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader(), plugins);
        type(lines);
    }

    /** Types the lines at the console and returns what was printed for them. */
    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private Path config() {
        return plugins.toPath().resolve("VodkaChat/config.yml");
    }

    private void set(String key, int value) throws IOException {
        // (?m) lets ^ match at every line start, so only a line beginning "KEY: " has its value
        // replaced; a missing key leaves the file unchanged.
        Files.writeString(config(), Files.readString(config()).replaceAll("(?m)^" + key + ": .*", key + ": " + value));
    }

    private static long count(String output, String line) {
        return output.lines().filter(line::equals).count();
    }

    @Test
    void enableWritesTheConfigOnlyWhenMissing() throws Exception {
        start();
        // The first start finds no config and copies the jar's default, whose limit is 3.
        assertTrue(Files.readString(config()).contains("minimum-character: 3\n"));
        set("minimum-character", 5);
        // The second start finds the edited file and keeps it, so the limit becomes 5.
        start("join Steve");
        assertEquals("[Steve] Your message must have at least 5 characters.\n", type("chat Steve hey"));
    }

    @Test
    void reloadNeedsThePermissionAndAppliesToTheNextChat() throws Exception {
        start("join Steve", "join Alex vodka.reload", "chat Alex hello world");
        set("minimum-character", 30);
        // Steve lacks vodka.reload, so he gets only the usage line and nothing is reloaded.
        assertEquals("[Steve] /vodkareload\n", type("chat Steve /vodkareload"));
        // The file says 30, but the plug-in has not reloaded yet, so the 11-character "hello
        // world" still passes.
        assertTrue(type("chat Steve hello world").endsWith("\n<Steve> Hello world.\n"));
        assertEquals("[Alex] §aConfig successfully reloaded !\n", type("chat Alex /vodkareload"));
        assertEquals("[Steve] Your message must have at least 30 characters.\n", type("chat Steve hello world"));
        set("minimum-character", 40);
        // A line that is not join or chat runs as the console, which holds every permission here
        // and prints without a name prefix.
        assertEquals("§aConfig successfully reloaded !\n", type("vodkareload"));
        assertEquals("[Steve] Your message must have at least 40 characters.\n", type("chat Steve hello world"));
    }

    @Test
    void clearAllSparesBypassHoldersAndNeedsThePermission() throws Exception {
        start("join Steve", "join Alex vodka.clear vodka.clear.bypass");
        assertEquals("[Steve] /vodkaclear [player]\n", type("chat Steve /vodkaclear"));
        String cleared = type("chat Alex /vodkaclear");
        // Each blank line sent to Steve prints as "[Steve] ", so there are 150 of them; Alex holds
        // the bypass permission and gets none.
        assertEquals(150, count(cleared, "[Steve] "));
        assertEquals(0, count(cleared, "[Alex] "));
        assertTrue(cleared.endsWith("[Alex] The chat was cleared by Alex.\nThe chat was cleared by Alex.\n"));
        assertTrue(type("vodkaclear").endsWith("\nThe chat was cleared by CONSOLE.\n"));
    }

    @Test
    void clearOnePlayerTellsWhoDidIt() throws Exception {
        start("join Steve", "join Alex vodka.clear", "join Bob");
        String cleared = type("chat Alex /vodkaclear Steve");
        assertEquals(150, count(cleared, "[Steve] "));
        // 150 blank lines plus the closing notice, all for Steve, so Bob and Alex get nothing.
        assertEquals(151, cleared.lines().count());
        assertTrue(cleared.endsWith("[Steve] Your chat was cleared by Alex.\n"));
        // An unknown player name gives the usage line and clears nothing.
        assertEquals("[Alex] /vodkaclear [player]\n", type("chat Alex /vodkaclear Nobody"));
    }

    @Test
    void shortMessageIsCancelled() throws Exception {
        start("join Steve");
        // "hi" has 2 characters, under the default minimum of 3.
        assertEquals("[Steve] Your message must have at least 3 characters.\n", type("chat Steve hi"));
    }

    @Test
    void firstLetterIsCapitalAndFinalLetterGetsAPeriod() throws Exception {
        start("join Steve", "join Alex");
        assertTrue(type("chat Steve hello").endsWith("\n<Steve> Hello.\n"));
        // A message that already ends in punctuation keeps it and gets no period.
        assertTrue(type("chat Alex ok!").endsWith("\n<Alex> Ok!\n"));
    }

    @Test
    void capsRunPastTheLimitIsLowered() throws Exception {
        start("join Steve", "join Alex");
        // The first three capitals of the run stay and the rest are lowered, so HELLO becomes
        // HELlo; the warning prints before the broadcast.
        assertTrue(type("chat Steve HELLO").startsWith("[Steve] Too many capital letters.\n[Steve] <Steve> HELlo.\n"));
        // More than 3 lowercase letters in a row end the lowering, and a new caps run counts from zero.
        assertTrue(type("chat Alex HELLO world AGAIN").endsWith("\n<Alex> HELlo world AGAin.\n"));
    }

    @Test
    void badWordIsStarredInAnyCase() throws Exception {
        start("join Steve");
        // The four letters of NoOb become four stars even though its case is mixed.
        assertTrue(type("chat Steve you NoOb").startsWith("[Steve] Mind your language.\n[Steve] <Steve> You ****.\n"));
    }

    @Test
    void secondMessageWithinTheTimeLimitIsCancelled() throws Exception {
        start("join Steve", "chat Steve hello world");
        // The second message comes within 2 seconds of the first, so it is cancelled.
        assertEquals("[Steve] Wait 2 seconds between two messages.\n", type("chat Steve good morning"));
        set("time-limit", 0);
        // After the reload the time limit is 0, so the next message reaches the similarity check.
        type("vodkareload");
        // The history still holds "Hello world.", not the rejected message.
        assertEquals("[Steve] Your message is too similar to your last one.\n", type("chat Steve hello world"));
    }

    @Test
    void tooSimilarMessageIsCancelled() throws Exception {
        start("join Steve");
        set("time-limit", 0);
        set("similar-msg-pourcentage", 50);
        // Both edits take effect only through the reload typed next.
        type("vodkareload", "chat Steve hello my friend");
        // hello and my are shared, two of three words or about 67%, which is over the 50% limit.
        assertEquals("[Steve] Your message is too similar to your last one.\n", type("chat Steve hello my friends"));
        // Two of four words shared is 50%: not over the limit.
        assertTrue(type("chat Steve hello there my pal").endsWith("\n<Steve> Hello there my pal.\n"));
        // A repeated word is matched once: one of three words shared.
        type("chat Steve no no no");
        assertTrue(type("chat Steve no yes maybe").endsWith("\n<Steve> No yes maybe.\n"));
    }
}
