/*
 * Drives the plugin through Session, which loads it on a temporary server folder and returns the
 * text lines each console or player line produced, and checks first start, the move of a version 3
 * config to version 4, arenas and walls reloaded after a restart, locale independence, returning
 * players' things when disabled, help pages, command errors, naming and saving, reload and game
 * mode lists. Each test gets its own folder from the TempDir field, so files written by one test
 * never reach another. Assertions read both the captured output and the YAML files the plugin
 * wrote, walking nested maps with the yaml and section helpers.
 */
package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;
import standin.StandinPlayer;

/** Start and stop, the command frame, arena upkeep and game modes. */
class PluginTest {

    /**
     * JUnit injects a fresh directory for each test; Session keeps the plugin's files under
     * plugins/MultiSpleef inside it.
     */
    @TempDir
    File dir;

    @Test
    void aFreshStartWritesConfigAndMessagesAndAllThreeCommandsAnswer() throws Exception {
        Session s = new Session(dir);
        // The value is compared with Boolean false, so it must be written as a YAML boolean, not
        // as a quoted string.
        assertEquals(false, section(yaml(s, "config.yml"), "database").get("enabled"));
        assertEquals("You joined the arena.", yaml(s, "messages_en.yml").get("arena_joined"));
        // The three command names must give the same three-line banner, differing only in the name
        // echoed in the help hint.
        for (String cmd : new String[]{"spleef", "msp", "bcs"}) {
            assertEquals(Arrays.asList("[CONSOLE] [Spleef] Multi Spleef", "[CONSOLE] Version 1.0.0 - developed by Evlaria",
                    "[CONSOLE] Type /" + cmd + " help for a list of commands"), s.run(cmd));
        }
    }

    @Test
    void aVersion3ConfigIsMovedToTheVersion4Layout() throws Exception {
        // The file is written before the Session starts, so the plugin finds an existing version 3
        // config on its very first load.
        File config = new File(dir, "plugins/MultiSpleef/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), Arrays.asList("Version: 3", "use_database: false", "username: u", "password: pw",
                "database: mydb", "prefix: pre_", "host: dbhost", "port: 3307", "enable_statistics: false",
                "enable_achievements: true", "enable_effects: false", "anticamp_delete_layers: false"));
        Session s = new Session(dir);
        Map<String, Object> c = yaml(s, "config.yml");
        assertEquals(4, c.get("Version"));
        // Copying into a TreeMap sorts the keys, so the string comparison does not depend on the
        // loaded map's key order.
        assertEquals("{database=mydb, enabled=false, host=dbhost, password=pw, port=3307, prefix=pre_, username=u}",
                new TreeMap<>(section(c, "database")).toString());
        assertEquals("{achievements=true, anticamp_delete_layers=false, effects=false, statistics=false}",
                new TreeMap<>(section(c, "features")).toString());
        // the old keys are gone
        assertEquals("[DefaultConfig, Version, allowed_commands_in_game, database, features, language, mask_material, "
                + "max_block_changes_per_tick]", new TreeSet<>(c.keySet()).toString());
        // the moved value takes effect: without statistics there is no stats command
        assertTrue(s.run("spleef stats Bob").get(0).contains("Unknown command"));
    }

    @Test
    void arenasAndLobbyWallsAreLoadedOnARestart() throws Exception {
        Session s = new Session(dir);
        // The extra lines place a sign at 0 70 0 facing north, select that single block as a
        // region and register it as a lobby wall.
        s.run(Session.ARENA, "spleef setname 1 one", "sign 0 70 0 NORTH", "Admin: select 0 70 0 0 70 0", "Admin: /spleef addlobbywall");
        // The output is kept so that the same two commands after the restart must match it line
        // for line; any field lost in saving shows up as a difference.
        List<String> before = s.run("spleef list", "spleef arenainfo 1");
        s.restart();
        assertEquals(before, s.run("spleef list", "spleef arenainfo 1"));
        assertTrue(s.run("Bob: /spleef join 1").contains("[Bob] [Spleef] You joined the arena."));
        // The third line of the wall sign, index 2, must read 1/16 once Bob has joined, proving
        // the wall still tracks the arena after reloading.
        assertEquals("1/16", ((org.bukkit.block.Sign) s.console.getServer().getWorld("world").getBlockAt(0, 70, 0).getState()).getLine(2));
    }

    // an arena whose entry is gone is not reloaded; one whose layer file cannot be read is left
    // out, so no save overwrites the file
    @Test
    void anArenaThatCannotBeReadIsNotLoaded() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        Path arenas = s.file("arenas.yml").toPath();
        String saved = Files.readString(arenas);
        // With an empty Arenas map the entry for arena 1 is gone, so the reload ends in the
        // generic error message rather than a not-found answer.
        Files.writeString(arenas, "Arenas: {}\n");
        assertEquals(said("An unexpected error occurred. See the server log for details."), s.run("spleef reload 1"));
        Files.writeString(arenas, saved);
        Path data = s.file("ArenaData/Arena1.bcsdata").toPath();
        // Only the first 40 bytes of the layer file are kept; after the restart arena 1 is absent,
        // and the later byte comparison checks the cut file was not rewritten.
        byte[] cut = Arrays.copyOf(Files.readAllBytes(data), 40);
        Files.write(data, cut);
        s.restart();
        assertEquals(said("Arena not found."), s.run("spleef flag 1 MAX_PLAYER 10"));
        assertArrayEquals(cut, Files.readAllBytes(data));
    }

    // on a Turkish server, where I lower-cases to a dotless i, commands and texts are still found
    @Test
    void commandsAndTextsAreFoundWhateverTheDefaultLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            Session s = new Session(dir);
            s.run(Session.ARENA);
            assertTrue(s.run("Alice: /spleef join 1").contains("[Alice] [Spleef] You joined the arena."));
        } finally {
            // The default locale is JVM-wide, so it is put back in finally even when an assertion
            // fails, keeping other tests unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    void disablingStopsARunningGameAndRestoresThePlayers() throws Exception {
        Session s = new Session(dir);
        StandinPlayer bob = s.player("Bob");
        // Bob starts in creative mode holding a diamond block, so the test can see both restored
        // after the game is cut off.
        bob.setGameMode(GameMode.CREATIVE);
        s.run(Session.ARENA, "Bob: hold DIAMOND_BLOCK");
        s.startClassic("Alice", "Bob");
        // Restart disables the plugin mid-game; the teleport target 20 61 20 is the respawn point
        // set by ARENA.
        s.restart();
        assertTrue(s.out.contains("[Bob] (teleported to 20.0 61.0 20.0)"), s.out.toString());
        assertEquals(Material.DIAMOND_BLOCK, bob.getInventory().getItem(0).getType());
        assertEquals(GameMode.CREATIVE, bob.getGameMode());
    }

    @Test
    void disablingWithAGameWaitingForPlayersGivesThemTheirThingsBack() throws Exception {
        Session s = new Session(dir);
        StandinPlayer alice = s.player("Alice");
        // Only Alice joins, so the game stays waiting for players when the restart disables the
        // plugin.
        s.run(Session.ARENA, "spleef forcegamemode 1 classic", "Alice: hold STONE", "Alice: /spleef join 1");
        s.restart();
        assertTrue(s.out.contains("[Alice] (teleported to 20.0 61.0 20.0)"), s.out.toString());
        assertEquals(Material.STONE, alice.getInventory().getItem(0).getType());
    }

    @Test
    void helpPagesListEveryPermittedCommandOnceAndTheTopicsListFlagsAndLayers() throws Exception {
        Session s = new Session(dir);
        Set<String> listed = new HashSet<>();
        // Page 1 is requested without a number, pages 2 to 4 with one.
        for (int page = 1; page <= 4; page++) {
            List<String> out = s.run(page == 1 ? "spleef help" : "spleef help " + page);
            assertEquals("[CONSOLE] [Spleef] ------ Help (page " + page + " / 4)------", out.get(0));
            // The first two lines of a page are skipped, leaving the command entries; an entry
            // repeated across pages would collapse in the set and keep the count below 36.
            listed.addAll(out.subList(2, out.size()));
        }
        // 36 commands: spleef, stats and achievement commands, 10 to a page
        assertEquals(36, listed.size());
        // A page past the last, here 9, answers exactly as page 1.
        assertEquals(s.run("spleef help"), s.run("spleef help 9"));
        // a non-op sees only his commands; ten of them fill exactly one page
        List<String> bob = s.run("perm Bob multispleef.admin.arena.list", "Bob: /spleef help");
        // 12 lines are the two skipped lines plus ten entries, filling one page.
        assertEquals(Arrays.asList("[Bob] [Spleef] ------ Help (page 1 / 1)------", 12), Arrays.asList(bob.get(0), bob.size()));
        assertTrue(bob.contains("[Bob] /spleef join <name|id> - Join the game in an arena."), bob.toString());
        assertFalse(bob.stream().anyMatch(l -> l.startsWith("[Bob] /spleef flag")), bob.toString());
        List<String> flags = s.run("spleef help flags");
        // 11 lines are the header followed by ten more lines.
        assertEquals(Arrays.asList("[CONSOLE] [Spleef] Available flags:", 11), Arrays.asList(flags.get(0), flags.size()));
        List<String> layers = s.run("spleef help layers");
        assertEquals(Arrays.asList("[CONSOLE] [Spleef] Available layer types:", 11), Arrays.asList(layers.get(0), layers.size()));
    }

    @Test
    void commandErrorsNameTheMistake() throws Exception {
        Session s = new Session(dir);
        assertEquals(said("Unknown command. Type /spleef help for a list of commands."), s.run("spleef foo"));
        assertEquals(Arrays.asList("[Bob] [Spleef] You do not have permission to do that."), s.run("Bob: /spleef list"));
        assertEquals(said("Usage: /spleef flag <name|id> <flag> [value]"), s.run("spleef flag 1"));
        assertEquals(said("Usage: /spleef list"), s.run("spleef list 1"));
        // Join is refused from the console because the sender is not a player.
        assertEquals(said("Only players can use this command."), s.run("spleef join 1"));
    }

    @Test
    void setnameSaveListAndArenaInfo() throws Exception {
        Session s = new Session(dir);
        assertEquals(said("No arenas found."), s.run("spleef list"));
        s.run(Session.ARENA);
        s.restart(); // an unnamed arena keeps its id as its name
        assertEquals(said("1 (1)"), s.run("spleef list"));
        assertEquals(said("Arena renamed."), s.run("spleef setname 1 big"));
        // Giving an arena the name it already has counts as a clash too.
        assertEquals(said("An arena with this name already exists."), s.run("spleef setname 1 big"));
        List<String> info = s.run("spleef arenainfo big");
        assertTrue(info.containsAll(Arrays.asList("[CONSOLE] Name: big", "[CONSOLE] Enabled: Yes", "[CONSOLE] Layers: 1",
                "[CONSOLE]    Y: 60 (BLOCKS)", "[CONSOLE] Respawn location: X: 20, Y: 61, Z: 20")), info.toString());
        // The layer data file is deleted so that the save must write it again.
        assertTrue(s.file("ArenaData/Arena1.bcsdata").delete());
        assertEquals(said("Arena saved."), s.run("spleef save big"));
        assertTrue(s.file("ArenaData/Arena1.bcsdata").isFile());
        s.restart();
        assertEquals(said("1 (big)"), s.run("spleef list"));
    }

    @Test
    void reloadRestoresTheFloorButNotWhileAGameRuns() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        // COUNTDOWN becomes '7' and enabled becomes the quoted string 'true' by plain text
        // replacement, so reload must read both quoted values.
        Files.writeString(s.file("arenas.yml").toPath(), Files.readString(s.file("arenas.yml").toPath()).replace("COUNTDOWN: '10'", "COUNTDOWN: '7'")
                .replace("enabled: true", "enabled: 'true'"));
        String[] reloads = {"spleef reload 1", "spleef reload"};
        String[] answers = {"[CONSOLE] [Spleef] Arena reloaded.", "[CONSOLE] [Spleef] All arenas reloaded."};
        for (int i = 0; i < 2; i++) {
            // Each round clears the floor; the wait of 5 lets the restoration finish before the
            // block at 3 60 7 is checked for snow again.
            s.run("fill 0 60 0 9 60 9 AIR");
            assertEquals(Arrays.asList(answers[i]), s.run(reloads[i], "wait 5"));
            assertEquals(Material.SNOW_BLOCK, s.console.getServer().getWorld("world").getBlockAt(3, 60, 7).getType());
        }
        assertTrue(s.run("spleef arenainfo 1").contains("[CONSOLE] Countdown: 7"));
        assertEquals(said("Arena not found."), s.run("spleef reload 7"));
        // Once Alice has joined, a game is in progress and both forms of reload are refused.
        s.run("Alice: /spleef join 1");
        for (String reload : reloads) {
            assertEquals(said("A game is in progress in this arena."), s.run(reload));
        }
    }

    @Test
    void gameModesAreAddedRemovedAndSetWithTheirErrors() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        assertEquals(said("Game modes set."), s.run("spleef setgamemodes 1 splegg,classic"));
        assertEquals(said("Game mode added."), s.run("spleef addgamemode 1 powerspleef"));
        // The list in arenas.yml keeps the order given, with an added mode appended at the end.
        assertEquals("[splegg, classic, powerspleef]", modes(s));
        assertEquals(said("Game mode removed."), s.run("spleef removegamemode 1 splegg"));
        assertEquals("[classic, powerspleef]", modes(s));
        // The third argument names the failing line in the assertion message.
        for (String wrong : new String[]{"addgamemode 1 foo", "removegamemode 1 foo", "setgamemodes 1 classic,foo", "forcegamemode 1 foo"}) {
            assertEquals(said("Unknown game mode."), s.run("spleef " + wrong), wrong);
        }
        // None of the failed calls changed the list, including setgamemodes with one known and one
        // unknown name.
        assertEquals("[classic, powerspleef]", modes(s));
        assertEquals(said("This arena already has this game mode."), s.run("spleef addgamemode 1 classic"));
        for (String notAdded : new String[]{"removegamemode 1 splegg", "forcegamemode 1 splegg"}) {
            assertEquals(said("This arena does not have this game mode."), s.run("spleef " + notAdded));
        }
        s.run("spleef setgamemodes 1 classic");
        // Removing the only mode left is refused.
        assertEquals(said("An arena needs at least one game mode."), s.run("spleef removegamemode 1 classic"));
    }

    @Test
    void theForcedModeIsTheOneTheNextGameUses() throws Exception {
        Session s = new Session(dir);
        // in order with two modes, each game without a forced mode moves on to the other one
        s.run(Session.ARENA, "spleef setgamemodes 1 classic,splegg", "spleef flag 1 GAMEMODE_ROTATION order");
        assertEquals(said("The next game in this arena will use this game mode."),
                s.run("spleef forcegamemode 1 splegg"));
        assertTrue(s.run("Alice: /spleef join 1").contains("[Alice] [Spleef] Game mode of the next game: Splegg"));
        // Leaving before a game starts lets the next join show which mode the following game uses.
        s.run("Alice: /spleef leave");
        assertTrue(s.run("Alice: /spleef join 1").contains("[Alice] [Spleef] Game mode of the next game: Classic"));
        s.run("Alice: /spleef leave");
        assertTrue(s.run("Alice: /spleef join 1").contains("[Alice] [Spleef] Game mode of the next game: Splegg"));
    }

    // every message the code sends needs its text
    @Test
    void everyMessageIdHasAnEnglishText() throws Exception {
        Map<String, Object> texts;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("messages_en.yml")) {
            texts = new Yaml().load(in);
        }
        // Each id must map to a String in messages_en.yml; a missing key and a nested section both
        // count as missing.
        List<String> missing = Arrays.stream(SpleefMessage.values()).map(SpleefMessage::getId)
                .filter(id -> !(texts.get(id) instanceof String)).collect(Collectors.toList());
        assertTrue(missing.isEmpty(), "no text for " + missing);
    }

    /**
     * Reads a file from the plugin folder of the session, after the plugin has written it.
     */
    private static Map<String, Object> yaml(Session s, String file) throws Exception {
        try (InputStream in = Files.newInputStream(s.file(file).toPath())) {
            return new Yaml().load(in);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> map, String key) {
        // The unchecked cast returns null for a missing key and throws ClassCastException when the
        // value is not a map.
        return (Map<String, Object>) map.get(key);
    }

    private static String modes(Session s) throws Exception {
        // Walks Arenas, then arena 1, and prints its gamemodes list, for example [classic,
        // powerspleef].
        return section(section(yaml(s, "arenas.yml"), "Arenas"), "1").get("gamemodes").toString();
    }

    private static List<String> said(String text) {
        // Builds the single console line expected back, with the [Spleef] prefix the plugin adds.
        return Arrays.asList("[CONSOLE] [Spleef] " + text);
    }
}
