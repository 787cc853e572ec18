package de.fenmenex.statuesmarble;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.server.core.plugin.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Drives the plugin through the stand-in server, in Surefire's working directory target/test-work. */
class FenmenexStatuesMarbleTest {

    private static final Path MODS = Path.of("mods");
    private static final Path DATA = MODS.resolve("de.fenmenex_FenmenexStatuesMarble");

    @BeforeEach
    void clearWorkingDirectory() throws Exception {
        if (Files.exists(MODS)) {
            try (Stream<Path> paths = Files.walk(MODS)) {
                // In reverse order a child path sorts before its parent, so files go before their
                // folders. File.delete does not remove a folder that still has entries.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.deleteIfExists(Path.of("world.txt"));
    }

    /** Starts the stand-in server, plays the commands, stops it and returns what it printed. */
    private static String serve(String... commands) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The constructor loads, sets up and starts the plugin and prints the "loaded ..., N
        // systems" line. run then plays one command per line and shuts the plugin down.
        new StandInServer(new PrintStream(printed, true, StandardCharsets.UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", commands))));
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static void writeConfig(String json) throws Exception {
        Files.createDirectories(DATA);
        Files.writeString(DATA.resolve("config.json"), json);
    }

    /**
     * Writes a jar holding only a manifest.json with Group and Name, enough for the plugin to see
     * another plugin beside it.
     */
    private static void writePluginJar(String file, String group, String name) throws Exception {
        Files.createDirectories(MODS);
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(MODS.resolve(file)))) {
            jar.putNextEntry(new ZipEntry("manifest.json"));
            jar.write(("{\"Group\": \"" + group + "\", \"Name\": \"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject owners() throws Exception {
        // The owners object maps "world:x:y:z" keys to the owner's UUID string.
        return JsonParser.parseString(Files.readString(DATA.resolve("placements.json"))).getAsJsonObject().getAsJsonObject("owners");
    }

    @Test
    void startWritesDefaultConfigAndRegistersTheSystemsItEnables() throws Exception {
        assertTrue(serve().contains(", 4 systems"));
        JsonObject config = JsonParser.parseString(Files.readString(DATA.resolve("config.json"))).getAsJsonObject();
        assertTrue(config.get("protectionEnabled").getAsBoolean());
        assertTrue(config.get("recipeEnabled").getAsBoolean());

        // With protection off, two fewer systems are registered.
        writeConfig("{\"protectionEnabled\": false}");
        assertTrue(serve().contains(", 2 systems"));

        writeConfig("not a config");
        // A config that is not valid JSON must not stop the plugin, which is expected to fall back
        // to the full four systems.
        assertTrue(serve().contains(", 4 systems"));
    }

    @Test
    void staysDormantOnlyBesideTheFullEdition() throws Exception {
        writePluginJar("Other.jar", "de.fenmenex", "FenmenexStatuesExtras");
        // A different name with the same group, or the same name under another group, must not
        // count as the full edition.
        writePluginJar("Foreign.jar", "org.example", "FenmenexStatues");
        assertTrue(serve().contains(", 4 systems"));

        writePluginJar("Full.jar", "de.fenmenex", "FenmenexStatues");
        assertTrue(serve().contains(", 0 systems"));
    }

    @Test
    void onlyTheOwnerOrAnOperatorBreaksAStatueEvenAfterARestart() throws Exception {
        // Alice's cow stays protected from bob. A plain Rock_Stone is never protected. Carol,
        // given "*" by op, may break bob's pig, so only the cow's owner entry is left.
        String printed = serve("place alice FenmenexStatue_Cow_Marble 1 64 1", "place bob FenmenexStatue_Pig_Marble 2 64 2",
                "place alice Rock_Stone 3 64 3", "break bob 1 64 1", "break bob 3 64 3", "op carol", "break carol 2 64 2");
        assertTrue(printed.contains("[to bob] This statue belongs to someone else - only the owner or an operator can break it."));
        assertTrue(printed.contains("bob could not break FenmenexStatue_Cow_Marble: cancelled"));
        assertTrue(printed.contains("bob broke Rock_Stone"));
        assertTrue(printed.contains("carol broke FenmenexStatue_Pig_Marble"));
        JsonObject owners = owners();
        assertEquals(1, owners.size());
        assertEquals(UUID.nameUUIDFromBytes("alice".getBytes(StandardCharsets.UTF_8)).toString(),
                owners.get("world:1:64:1").getAsString());

        // This second server is a restart. The cow comes back from world.txt and its owner from
        // placements.json, and no one is an operator any more.
        printed = serve("break bob 1 64 1", "break alice 1 64 1");
        assertTrue(printed.contains("bob could not break FenmenexStatue_Cow_Marble: cancelled"));
        assertTrue(printed.contains("alice broke FenmenexStatue_Cow_Marble"));
        assertEquals(0, owners().size());
    }

    @Test
    void anyoneBreaksAStatueWhenProtectionIsOff() throws Exception {
        writeConfig("{\"protectionEnabled\": false}");
        assertTrue(serve("place alice FenmenexStatue_Cow_Marble 1 64 1", "break bob 1 64 1")
                .contains("bob broke FenmenexStatue_Cow_Marble"));
    }

    @Test
    void aCraftedMysteryStatueTurnsIntoACreatureStatueFromTheList() throws Exception {
        List<String> creatures;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("statue_creatures.txt")) {
            creatures = new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::trim).toList();
        }
        String printed = serve("craft alice FenmenexMysteryStatue", "craft alice FenmenexMysteryStatue", "craft alice Bench");
        // reduce keeps the last "alice holds" line, the inventory after all three crafts.
        String held = printed.lines().filter(l -> l.startsWith("alice holds")).reduce((a, b) -> b).orElseThrow();
        assertFalse(held.contains("FenmenexMysteryStatue"));
        assertTrue(held.contains("Bench x1"));
        Matcher statue = Pattern.compile("FenmenexStatue_(\\w+)_Marble x1").matcher(held);
        int statues = 0;
        while (statue.find()) {
            assertTrue(creatures.contains(statue.group(1)), statue.group(1));
            statues++;
        }
        // Each mystery craft must become exactly one creature statue from the list, so two crafts
        // give two statues.
        assertEquals(2, statues);

        // Nine Benches fill bob's nine-slot hotbar, so the mystery statue lands in the first
        // storage slot and must be replaced there as well.
        assertTrue(serve("craft bob Bench\n".repeat(9) + "craft bob FenmenexMysteryStatue")
                .contains("Bench x1], storage [FenmenexStatue_"));
    }

    @Test
    void aDisabledRecipeCancelsOnlyTheMysteryStatueCraft() throws Exception {
        writeConfig("{\"recipeEnabled\": false}");
        String printed = serve("craft alice FenmenexMysteryStatue", "craft alice Bench");
        // Only the mystery craft is cancelled, and nothing is added for it. The Bench craft still
        // goes through.
        assertTrue(printed.contains("alice crafting FenmenexMysteryStatue: cancelled"));
        assertTrue(printed.contains("alice holds hotbar [Bench x1], storage []"));
    }
}
