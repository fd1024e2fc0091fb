/*
 * Drives arena administration end to end through a scripted Session built on a temporary folder:
 * each test types server and player lines and checks the output lines returned, the blocks of the
 * world and the YAML files written. The reply and info helpers turn the last output line, or the
 * arenainfo listing, into assertions. The layer helper reduces one height of the 10 by 10 square
 * from x 0 to 9 and z 0 to 9 to its distinct block kinds. Several tests restart the session
 * between steps, which proves that what was set survived in the files and not only in memory.
 */
package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Arena administration: create, enable and remove, flags, prizes, layers and the mask. */
class ArenaAdminTest {

    /**
     * Shared reply for every refused flag value, used by both the arena flag and the default flag
     * tests.
     */
    private static final String INVALID = "Invalid value for this flag.";

    /**
     * JUnit gives each test a fresh folder, so no arena, config or data file carries over from one
     * test to the next.
     */
    @TempDir
    File dir;

    /** Runs the lines and asserts that "[Spleef] text" came last, to whoever typed the last line. */
    private static void reply(Session s, String text, String... lines) {
        List<String> out = s.run(lines);
        String last = lines[lines.length - 1];
        // Each output line starts with its receiver in brackets, so the receiver comes from the
        // last input line: "Bob: /spleef join 1" expects "[Bob] [Spleef] ...", while a line
        // without a leading "name: ", such as "spleef list", expects "[CONSOLE] [Spleef] ...".
        String who = last.matches("\\w+: .*") ? last.substring(0, last.indexOf(':')) : "CONSOLE";
        // An empty output is compared as null, so the assertion fails with the joined input lines
        // as its message instead of get throwing on an empty list.
        assertEquals("[" + who + "] [Spleef] " + text, out.isEmpty() ? null : out.get(out.size() - 1), String.join(" | ", lines));
    }

    /** Asserts that /spleef arenainfo 1 shows these lines. */
    private static void info(Session s, String... lines) {
        // Each expected line only has to appear somewhere in the console's reply; order and extra
        // lines are not checked.
        List<String> out = s.run("spleef arenainfo 1");
        for (String l : lines) {
            assertTrue(out.contains("[CONSOLE] " + l), l + " in " + out);
        }
    }

    private static Block block(Session s, int x, int y, int z) {
        // Blocks are always read from the world named "world", where every test builds its arenas.
        return s.console.getServer().getWorld("world").getBlockAt(x, y, z);
    }

    /** The distinct "TYPE:data" of the 10 x 10 blocks at height y. */
    private static Set<String> layer(Session s, int y) {
        // The sorted set keeps the order of kinds in a failure message stable; comparing with
        // Set.of does not depend on that order.
        Set<String> kinds = new TreeSet<>();
        for (int x = 0; x < 10; x++) {
            for (int z = 0; z < 10; z++) {
                // getRawData adds the legacy data value, so two wool colours count as two kinds,
                // for example WOOL:5 and WOOL:14.
                kinds.add(block(s, x, y, z).getType() + ":" + block(s, x, y, z).getState().getRawData());
            }
        }
        return kinds;
    }

    private static YamlConfiguration yaml(Session s, String name) {
        // The file is loaded again on each call, so it shows what the plugin last saved.
        return YamlConfiguration.loadConfiguration(s.file(name));
    }

    @Test
    void createFindsTheFloorsAndSavesTheArena() throws Exception {
        // The selection spans heights 60 to 66, but only the snow at 60 and the stone at 64 are
        // full enough to become layers; the blank sign inside the floor does not stop 60 from
        // being found.
        Session s = new Session(dir);
        // a blank sign in the floor is kept with the layer
        List<String> out = s.run("fill 0 60 0 9 60 9 SNOW_BLOCK", "sign 3 60 3 NORTH", "fill 0 64 0 9 64 9 STONE", "op Admin",
                "Admin: select 0 60 0 9 66 9", "Admin: /spleef create first");
        assertTrue(out.contains("[Admin] [Spleef] Arena created."), out.toString());
        assertTrue(s.file("ArenaData/Arena1.bcsdata").isFile());
        assertEquals("first", yaml(s, "arenas.yml").getString("Arenas.1.name"));
        // After the restart the list and the info come only from the saved arena files.
        s.restart();
        reply(s, "1 (first)", "spleef list");
        info(s, "Layers: 2", "   Y: 60 (BLOCKS)", "   Y: 64 (BLOCKS)");
    }

    @Test
    void createIsRefusedWithoutSelectionLayerOrFreeName() throws Exception {
        Session s = new Session(dir);
        // Three refusals in turn: no selection at all, a selection whose heights hold only air,
        // and a name already in use.
        reply(s, "Make a WorldEdit selection first.", "op Admin", "Admin: /spleef create");
        reply(s, "No layer found.", "Admin: select 30 60 30 39 62 39", "Admin: /spleef create");
        s.run(Session.ARENA);
        // Session.ARENA creates arena 1 without a name, and "1" is then taken, so an unnamed arena
        // is named after its number, as the "2 (2)" list entries further on also show.
        reply(s, "An arena with this name already exists.", "Admin: /spleef create 1");
    }

    // a selection with a corner in an arena overlaps it; one that only touches it below or beside does not
    @Test
    void overlappingSelectionsAreRefused() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "fill -10 60 0 14 60 9 SNOW_BLOCK", "fill 0 55 0 9 55 9 STONE");
        // This selection reaches into the first arena's square at x 5 to 9, so it is refused.
        reply(s, "This would overlap another arena.", "Admin: select 5 60 0 14 62 9", "Admin: /spleef create");
        // Heights 50 to 59 end just below the floor at 60, and x from -10 to -1 ends just beside x
        // 0, so both selections are accepted, as arenas 2 and 3.
        s.run("Admin: select 0 50 0 9 59 9", "Admin: /spleef create", "Admin: select -10 60 0 -1 62 9", "Admin: /spleef create");
        assertTrue(s.run("spleef list").containsAll(List.of("[CONSOLE] [Spleef] 2 (2)", "[CONSOLE] [Spleef] 3 (3)")));
    }

    // the new layer's corners are its own: a layer beside another arena does not overlap it
    @Test
    void aLayerBesideAnotherArenaIsAdded() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "fill 10 60 0 19 60 9 SNOW_BLOCK", "fill 10 63 0 19 63 9 SNOW_BLOCK", "Admin: select 10 60 0 19 64 9",
                "Admin: /spleef create");
        // The click at height 67 places the new layer in arena 1; arena 2 starts at x 10, beside
        // it, so the layer is accepted.
        reply(s, "Layer added.", "Admin: /spleef addlayer 1", "Admin: click 5 67 5");
    }

    // a height is a layer when more than a quarter of the selection's blocks there are not air
    @Test
    void layersAreTheHeightsMoreThanAQuarterFilled() throws Exception {
        Session s = new Session(dir);
        s.run("fill 0 60 0 9 60 9 SNOW_BLOCK", "fill 0 62 0 1 62 9 STONE", "fill 6 64 0 8 64 9 STONE", "op Admin",
                "Admin: select 0 60 0 9 66 9", "Admin: /spleef create");
        // A 10 by 10 selection has 100 blocks at each height: the stone at 62 covers x 0 to 1,
        // which is 20 blocks and not more than 25, while the stone at 64 covers x 6 to 8, which is
        // 30 blocks, so only 60 and 64 become layers.
        info(s, "Layers: 2", "   Y: 64 (BLOCKS)");
        // the last row and column count: a one block wide floor is a layer
        List<String> out = s.run("fill 30 60 0 30 60 9 SNOW_BLOCK", "Admin: select 30 60 0 30 61 9", "Admin: /spleef create");
        assertTrue(out.contains("[Admin] [Spleef] Arena created."), out.toString());
    }

    @Test
    void enableNeedsARespawnLocationAndRemoveDeletesTheArena() throws Exception {
        Session s = new Session(dir);
        s.run("fill 0 60 0 9 60 9 SNOW_BLOCK", "op Admin", "Admin: select 0 60 0 9 62 9", "Admin: /spleef create");
        // An arena cannot be enabled until RESPAWN_LOC is set; here the console sets it from three
        // coordinates.
        reply(s, "Set a respawn location (flag RESPAWN_LOC) before enabling this arena.", "spleef enable 1");
        s.run("spleef flag 1 RESPAWN_LOC 20,61,20");
        reply(s, "Arena enabled.", "spleef enable 1");
        reply(s, "Arena disabled.", "spleef disable 1");
        reply(s, "This arena is disabled at the moment.", "Bob: /spleef join 1");
        s.run("spleef enable 1");
        // The enabled state has to survive the restart for Bob's join afterwards to work.
        s.restart();
        s.run("Bob: /spleef join 1");
        // Removal is refused while Bob is in the arena's game and allowed once he leaves.
        reply(s, "A game is in progress in this arena.", "spleef remove 1");
        s.run("Bob: /spleef leave");
        reply(s, "Arena removed.", "spleef remove 1");
        // Removing deletes both the block data file and the arena's section of arenas.yml, so the
        // restart finds no arena.
        assertFalse(s.file("ArenaData/Arena1.bcsdata").exists());
        assertFalse(yaml(s, "arenas.yml").contains("Arenas.1"));
        s.restart();
        reply(s, "No arenas found.", "spleef list");
    }

    @Test
    void everyFlagIsSetAndSaved() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef flag 1 MAX_PLAYER 8", "spleef flag 1 MIN_PLAYER 3", "spleef flag 1 AUTOSTART 4",
                "spleef flag 1 ANTI_CAMP_RADIUS 5", "spleef flag 1 COUNTDOWN 20", "spleef flag 1 FEE 7",
                "spleef flag 1 PLAYER_VOTE false", "spleef flag 1 gamemode_rotation ORDER", "spleef flag 1 WINNER_LOC 5,70,-3");
        // RESPAWN_LOC without a value takes the admin's own position. The reply shows block
        // coordinates, 30.5 as 30, while arenas.yml keeps the exact location as
        // world,x,y,z,yaw,pitch, with yaw and pitch 0.0 here.
        reply(s, "Flag RESPAWN_LOC set to 30, 61, 20.", "Admin: move 30.5 61 20.5", "Admin: /spleef flag 1 RESPAWN_LOC");
        assertEquals("world,30.5,61.0,20.5,0.0,0.0", yaml(s, "arenas.yml").getString("Arenas.1.flags.RESPAWN_LOC"));
        s.restart();
        // After the restart every flag is read back, including gamemode_rotation, which was typed
        // in lower case and still applied.
        info(s, "Minimum players: 3", "Maximum players: 8", "Anti-camp radius: 5", "Automatic start at: 4",
                "Voting allowed: No", "Countdown: 20", "Entry fee: 7", "Game mode rotation: order",
                "Respawn location: X: 30, Y: 61, Z: 20", "Winner location: X: 5, Y: 70, Z: -3");
    }

    // invalid values are refused and leave the flags as they were
    @Test
    void flagValuesAreChecked() throws Exception {
        Session s = new Session(dir);
        // With MAX_PLAYER 8 and MIN_PLAYER 4, several of the bad values below break these bounds:
        // MIN_PLAYER 9 is above the maximum, MAX_PLAYER 3 is below the minimum and AUTOSTART 9 is
        // above the maximum; the others are a non-numeric fee, a boolean that is neither, an
        // unknown rotation, a location of two numbers and a missing value.
        s.run(Session.ARENA, "spleef flag 1 MAX_PLAYER 8", "spleef flag 1 MIN_PLAYER 4");
        reply(s, "Unknown flag. See /spleef help flags for the list.", "spleef flag 1 SPEED 3");
        // Without a value WINNER_LOC takes the sender's position, so the console is refused.
        reply(s, "Only players can use this command.", "spleef flag 1 WINNER_LOC");
        // PLAYER_VOTE accepts 0 and echoes it as typed; the info below shows it as No.
        reply(s, "Flag PLAYER_VOTE set to 0.", "spleef flag 1 PLAYER_VOTE 0");
        for (String bad : new String[] {"MIN_PLAYER 9", "MIN_PLAYER 1", "MAX_PLAYER 3", "AUTOSTART 1", "AUTOSTART 9", "FEE x",
                "PLAYER_VOTE yes", "GAMEMODE_ROTATION shuffle", "WINNER_LOC 1,2", "COUNTDOWN"}) {
            reply(s, INVALID, "spleef flag 1 " + bad);
        }
        // The info proves that no refused value was stored: every flag keeps the value set before
        // or its default.
        info(s, "Minimum players: 4", "Maximum players: 8", "Automatic start at: 0", "Voting allowed: No",
                "Entry fee: 0", "Game mode rotation: random", "Winner location: Not set");
    }

    @Test
    void defaultFlagsGoToTheConfigAndIntoNewArenas() throws Exception {
        Session s = new Session(dir);
        reply(s, "Flag MAX_PLAYER set to 10.", "spleef defaultflag MAX_PLAYER 10");
        // Default flags are checked against the defaults: MIN_PLAYER 12 is above the default
        // maximum of 10 that was just set.
        reply(s, INVALID, "spleef defaultflag MIN_PLAYER 12");
        reply(s, "Unknown flag. See /spleef help flags for the list.", "spleef defaultflag SPEED 3");
        // A location default is stored as the text typed, so the reply echoes 5,61,5 without
        // spaces.
        reply(s, "Flag RESPAWN_LOC set to 5,61,5.", "spleef defaultflag RESPAWN_LOC 5,61,5");
        assertEquals("10", yaml(s, "config.yml").getString("DefaultConfig.MAX_PLAYER"));
        // MIN_PLAYER keeps its "2" because the refused 12 wrote nothing to config.yml.
        assertEquals("2", yaml(s, "config.yml").getString("DefaultConfig.MIN_PLAYER"));
        s.restart();
        // Only an arena created after the restart is checked for the new default maximum.
        s.run(Session.ARENA);
        info(s, "Maximum players: 10");
    }

    @Test
    void prizesAreSavedPerPlaceAndValueZeroRemovesOne() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        reply(s, "Prize set.", "spleef prize 1 1 50");
        // Place 2 is set to 20 and then to 0, which deletes its key instead of storing a zero
        // prize.
        s.run("spleef prize 1 2 20", "spleef prize 1 2 0");
        assertEquals(50, yaml(s, "arenas.yml").getInt("Arenas.1.prizes.1"));
        assertFalse(yaml(s, "arenas.yml").contains("Arenas.1.prizes.2"));
        // "x" is not a number and 0 is not a place, so both are refused.
        for (String bad : new String[] {"x 5", "0 5"}) {
            reply(s, "Invalid argument.", "spleef prize 1 " + bad);
        }
    }

    // {addlayer arguments, pattern of each block, "1" kind or several}, at heights 61, 62, ...
    private static final String[][] LAYERS = {
        {"", "STONE:0", "1"}, {"FILLED WOOL:5", "WOOL:5", "1"}, {"FILLED 35:14", "WOOL:14", "1"},
        {"MIXED_WOOL", "WOOL:\\d+", "2"}, {"RANDOM_WOOL", "WOOL:\\d+", "1"},
        {"MIXED_CLAY", "STAINED_CLAY:\\d+", "2"}, {"RANDOM_CLAY", "STAINED_CLAY:\\d+", "1"},
        {"MIXED_GLASS", "STAINED_GLASS:\\d+", "2"}, {"RANDOM_GLASS", "STAINED_GLASS:\\d+", "1"},
        {"MIXED_FROM STONE,DIRT", "(STONE|DIRT):0", "2"}, {"RANDOM_FROM GRAVEL,12", "(GRAVEL|SAND):0", "1"}};

    @Test
    void layersOfEveryTypeAreAddedSavedAndBuilt() throws Exception {
        Session s = new Session(dir);
        // Stone fills heights 61 to 71, so each addlayer click finds a full height; the hit on the
        // floor at 5 60 5 comes before the floor's full reset is checked after the wait.
        s.run(Session.ARENA, "fill 0 61 0 9 71 9 STONE", "Admin: hit 5 60 5");
        for (int i = 0; i < LAYERS.length; i++) {
            // Row i goes to height 61 + i, so the eleven rows take heights 61 to 71.
            reply(s, "Layer added.", "Admin: /spleef addlayer 1 " + LAYERS[i][0], "Admin: click 3 " + (61 + i) + " 3");
        }
        for (int round = 0; round < 2; round++) {
            s.run("wait 200");
            assertEquals(Set.of("SNOW_BLOCK:0"), layer(s, 60), "the floor is reset");
            for (int i = 0; i < LAYERS.length; i++) {
                String[] l = LAYERS[i];
                Set<String> kinds = layer(s, 61 + i);
                // A row passes when every kind matches its pattern and the count agrees with its
                // third entry: "1" needs exactly one kind, as for FILLED or RANDOM_WOOL, and "2"
                // needs more than one, as for MIXED_WOOL.
                assertTrue(kinds.stream().allMatch(k -> k.matches(l[1])) && l[2].equals("1") == (kinds.size() == 1), l[0] + ": " + kinds);
            }
            if (round == 0) {
                // the world keeps its blocks: empty the arena, then the layers come back from the content file
                s.run("fill 0 60 0 9 71 9 AIR");
                s.restart();
                // reload 1 builds the arena from its saved content, so the second round checks
                // that every layer type came back after the restart.
                s.run("spleef reload 1");
            }
        }
    }

    @Test
    void changeAndRemoveALayerAndTheirErrors() throws Exception {
        Session s = new Session(dir);
        // The stone at 62 makes that height a candidate for the addlayer below; changelayer then
        // turns the floor at 60 into a single wool kind.
        s.run(Session.ARENA, "fill 0 62 0 9 62 9 STONE");
        reply(s, "Layer changed.", "Admin: /spleef changelayer 1 FILLED 35:14", "Admin: click 3 60 3");
        s.run("wait 5");
        assertEquals(Set.of("WOOL:14"), layer(s, 60));
        s.run("Admin: /spleef addlayer 1", "Admin: click 3 62 3");
        // Each case gives the command, the height clicked and the expected reply: 64 holds no
        // layer, 62 is a BLOCKS layer and 60 is now FILLED.
        String[][] errors = {
            {"addlayer 1 LAVA", "64", "Unknown layer type. See /spleef help layers for the list."},
            {"addlayer 1", "62", "There is already a layer at this height."},
            {"addlayer 1 FILLED", "64", "This layer type needs a block type argument."},
            {"addlayer 1 RANDOM_FROM", "64", "This layer type needs a block type argument."},
            {"addlayer 1 FILLED FOO", "64", "Invalid argument."},
            {"changelayer 1 MIXED_WOOL", "64", "No layer found."},
            {"changelayer 1 BLOCKS", "62", "This layer already has that type."},
            {"changelayer 1 FILLED", "60", "This layer type needs a block type argument."},
            {"removelayer 1", "64", "No layer found."}};
        for (String[] e : errors) {
            reply(s, e[2], "Admin: /spleef " + e[0], "Admin: click 3 " + e[1] + " 3");
        }
        reply(s, "Layer removed.", "Admin: /spleef removelayer 1", "Admin: click 3 60 3");
        // Removing layers down to one works, but the last layer is refused.
        reply(s, "An arena needs at least one layer.", "Admin: /spleef removelayer 1", "Admin: click 3 62 3");
        info(s, "Layers: 1", "   Y: 62 (BLOCKS)");
    }

    @Test
    void theMaskIsEditedByClicksAndSaved() throws Exception {
        Session s = new Session(dir);
        // 3 60 3 broken before the editor opens: the editor backs it up as stored
        s.run(Session.ARENA, "fill 3 60 3 3 60 3 AIR", "Admin: /spleef editmask 1", "wait 5");
        // In the editor every block of the layer shows as ENDER_STONE, the one broken to air
        // included, because the editor works from the stored arena.
        assertEquals(Set.of("ENDER_STONE:0"), layer(s, 60));
        reply(s, "This command cannot be used while the arena is in edit mode.", "spleef enable 1");
        // out of the mask: 3 by a hit, 4 by a click; 4 back in by a hit; 5 stays, clicked with mask material in hand
        s.run("Admin: hit 3 60 3", "Admin: click 4 60 4", "Admin: hit 4 60 4", "Admin: hold ENDER_STONE", "Admin: click 5 60 5");
        // ENDER_STONE marks blocks inside the mask and the real block marks those taken out; a
        // click with ENDER_STONE in hand leaves block 5 inside.
        assertEquals(List.of(Material.SNOW_BLOCK, Material.ENDER_STONE, Material.ENDER_STONE),
                List.of(block(s, 3, 60, 3).getType(), block(s, 4, 60, 4).getType(), block(s, 5, 60, 5).getType()));
        reply(s, "Mask saved.", "Admin: /spleef savemask 1");
        s.run("wait 5");
        // Saving builds the arena again from its stored blocks, so the hole at 3 60 3 is snow once
        // more, and the arena comes back enabled.
        assertEquals(Set.of("SNOW_BLOCK:0"), layer(s, 60));
        info(s, "Enabled: Yes");
        s.run("Admin: /spleef editmask 1", "wait 5");
        assertEquals(Material.SNOW_BLOCK, block(s, 3, 60, 3).getType());
        // Reopening the editor shows 3 60 3 still outside the saved mask, while the rest of the
        // layer is back in it.
        assertEquals(Set.of("ENDER_STONE:0", "SNOW_BLOCK:0"), layer(s, 60));
    }

    // savemask outside edit mode; a mask left empty brings the saved arena back
    @Test
    void anEmptyMaskRestoresTheArena() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        reply(s, "This arena is not in edit mode.", "Admin: /spleef savemask 1");
        // every block taken out of the mask
        s.run("Admin: /spleef editmask 1", "wait 5", "fill 0 60 0 9 60 9 SNOW_BLOCK");
        List<String> out = s.run("Admin: /spleef savemask 1", "wait 5");
        // The restore message is the first output line, ahead of the wait; the arena then comes
        // back enabled with its single layer.
        assertEquals("[Admin] [Spleef] The mask left no layer, so the arena was restored from its saved file.", out.get(0));
        info(s, "Enabled: Yes", "Layers: 1");
    }
}
