/*
 * Drives a scripted Session through whole spleef games and then checks the lines that the stats,
 * gameinfo, history, top and achievements commands print, the text of lobby wall signs, and which
 * arena-specific permission nodes let a player join, vote and leave. Each test builds its own
 * Session on a fresh temporary folder, and most start from Session.ARENA before scripting players
 * with strings such as "Alice: move …", "hit", "click" and "wait n". Output lines carry the name
 * of whoever ran the command, "[Alice]" or "[CONSOLE]", so a test tells a player's own query from
 * a console query by that prefix. The sign helper reads a wall sign's four lines from the world
 * the console's server holds, so the lobby wall checks look at blocks rather than chat.
 */
package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Statistics and achievements (YAML files), lobby walls and per-arena permission nodes. */
class StatsAndWallsTest {

    /**
     * JUnit injects a new empty folder before each test, and every test hands it to its Session,
     * so no test sees another's saved files.
     */
    @TempDir
    File dir;

    @Test
    void aFinishedGameIsSavedAndShownInStatsGameinfoHistoryAndTop() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob", "Carol");
        // Bob is knocked out first and Carol second, so Carol is expected in second place and Bob
        // in third, with both knockouts credited to Alice.
        s.run(s.hitUnder("Alice", "Bob"), s.fall("Bob"), s.hitUnder("Alice", "Carol"), s.fall("Carol"));
        s.restart(); // what follows is read back from games.yml and knockouts.yml
        List<String> own = s.run("Alice: /spleef stats");
        // Alice ran this command herself, so her lines come back under "[Alice]", while the
        // console queries below show "[CONSOLE]".
        assertTrue(own.containsAll(List.of("[Alice] Knockouts: 2", "[Alice] Games played: 1", "[Alice] Wins: 1")), own.toString());
        assertTrue(s.run("spleef stats Carol").contains("[CONSOLE] Second places: 1"));
        assertTrue(s.run("spleef stats Bob").contains("[CONSOLE] Third places: 1"));
        List<String> info = s.run("spleef gameinfo 1");
        assertTrue(info.containsAll(List.of("[CONSOLE] Game mode: Classic", "[CONSOLE] Players: 3", "[CONSOLE] First place: Alice",
                "[CONSOLE] Second place: Carol", "[CONSOLE] Third place: Bob", "[CONSOLE] Stop reason: Win Alice")), info.toString());
        // Index 0 is the page heading, as the page 2 checks in the next test show, so get(1) is
        // the first game listed.
        assertEquals("[CONSOLE] 1: Arena 1, 3 players, Classic", s.run("spleef gamehistory").get(1));
        List<String> kos = s.run("spleef knockouthistory");
        // subList(1, 3) skips the heading; Carol's knockout happened after Bob's yet is listed
        // first, because the history runs newest first.
        assertEquals(List.of("[CONSOLE] Game #1: Carol knocked out by Alice", "[CONSOLE] Game #1: Bob knocked out by Alice"), kos.subList(1, 3));
        // 2 knockouts + Newcomer 5, Opening Move 1, First Knockout 5, Classic Winner 3, Champion 5
        assertEquals(List.of("[CONSOLE] Rank 1: Alice (21 points)"), s.run("spleef top").subList(1, 2));
    }

    @Test
    void historiesShowFifteenAPageNewestFirst() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        // Sixteen games are one more than the fifteen lines a page holds, so page 2 must hold
        // exactly one entry, game #1.
        for (int i = 0; i < 16; i++) {
            s.startClassic("Alice", "Bob");
            // Alice knocks Bob out in every round, so all history lines are alike apart from their
            // game number.
            s.run(s.hitUnder("Alice", "Bob"), s.fall("Bob"), "wait 60");
        }
        List<String> page1 = s.run("spleef gamehistory");
        // Sixteen lines are the heading plus games #16 down to #2, which leaves the oldest game
        // for page 2.
        assertEquals(16, page1.size(), page1.toString());
        assertEquals("[CONSOLE] 16: Arena 1, 2 players, Classic", page1.get(1));
        assertEquals("[CONSOLE] 2: Arena 1, 2 players, Classic", page1.get(15));
        assertEquals(List.of("[CONSOLE] [Spleef]  --- Game history (page 2) --- ", "[CONSOLE] 1: Arena 1, 2 players, Classic"),
                s.run("spleef gamehistory 2"));
        // Knockouts are listed newest first as well, so the knockout from game #16 heads page 1.
        assertEquals("[CONSOLE] Game #16: Bob knocked out by Alice", s.run("spleef knockouthistory").get(1));
        assertEquals(List.of("[CONSOLE] [Spleef]  --- Knockout history (page 2) --- ", "[CONSOLE] Game #1: Bob knocked out by Alice"),
                s.run("spleef knockouthistory 2"));
    }

    @Test
    void statsCommandsReportWhatTheyCannotShow() throws Exception {
        Session s = new Session(dir);
        // Nothing has been played yet, so each query below meets its empty case; a name that has
        // never played has no statistics.
        assertEquals(List.of("[CONSOLE] [Spleef] There are no statistics for this player."), s.run("spleef stats Nobody"));
        // Without a name, stats reports on the caller, and the console is refused as it is no
        // player.
        assertEquals(List.of("[CONSOLE] [Spleef] Only players can use this command."), s.run("spleef stats"));
        assertEquals(List.of("[CONSOLE] [Spleef] Nothing found."), s.run("spleef gamehistory"));
        assertEquals(List.of("[CONSOLE] [Spleef] Nothing found."), s.run("spleef knockouthistory"));
        // Extra arguments to top still give the empty reply when no one has any points.
        assertEquals(List.of("[CONSOLE] [Spleef] Nothing found."), s.run("spleef top 5 2"));
        assertEquals(List.of("[CONSOLE] [Spleef] Game not found."), s.run("spleef gameinfo 7"));
        // a stopped game has no first place
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob");
        // The game is stopped by command before any knockout, so gameinfo keeps no winner and
        // shows "-".
        s.run("spleef stop 1");
        assertTrue(s.run("spleef gameinfo 1").contains("[CONSOLE] First place: -"));
    }

    @Test
    void achievementsUnlockDuringAGameWithChatLineAndTitle() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob", "Carol");
        // s.out keeps every line printed so far, so it also holds what was printed while
        // startClassic ran, where the run results would not.
        assertTrue(s.out.contains("[Alice] [Spleef] Achievement unlocked: Newcomer"));
        // Bob breaks the block under Alice, Alice knocks Bob out, then falls through Bob's hole
        s.run("Alice: move 2.5 61 2.5", "Bob: move 7.5 61 7.5");
        // Each player breaks the block under the other; Bob drops first, so Alice's knockout is
        // the first of the game and only she earns Opening Move, then Alice drops on Bob's
        // knockout, which evens the pair, and Carol, left alone, wins.
        List<String> out = s.run("Bob: hit 2 60 2", "Alice: hit 7 60 7", "Bob: move 7.5 58 7.5", "Alice: move 2.5 58 2.5", "wait 2");
        for (String line : List.of("[Alice] [Spleef] Achievement unlocked: Opening Move", "[Alice] [Spleef] Achievement unlocked: First Knockout",
                "[Bob] [Spleef] Achievement unlocked: First Knockout", "[Alice] [Spleef] Achievement unlocked: Even Score",
                "[Bob] [Spleef] Achievement unlocked: Even Score", "[Carol] [Spleef] Achievement unlocked: Classic Winner")) {
            assertTrue(out.contains(line), line + " in " + out);
        }
        // only the first knockout of a game is an opening move; Carol won without knocking anyone out
        assertFalse(out.contains("[Bob] [Spleef] Achievement unlocked: Opening Move"), out.toString());
        assertFalse(out.contains("[Carol] [Spleef] Achievement unlocked: Champion"), out.toString());
        // The title line is looked for in s.out only after wait 400, so it need not appear among
        // the lines returned at the moment of the unlock.
        s.run("wait 400");
        assertTrue(s.out.contains("[Bob] (title) Even Score - Knock out a player who also knocked you out in the same game (+1 points)"));
        assertTrue(s.run("Bob: /spleef achievements").contains("[Bob] Even Score: Knock out a player who also knocked you out in the same game"));
        // Carol holds Newcomer and Classic Winner, which makes 2 of the 17 achievements.
        assertTrue(s.run("spleef stats Carol").contains("[CONSOLE] Achievements: 2 / 17"));
        assertEquals(List.of("[CONSOLE] [Spleef] Only players can use this command."), s.run("spleef achievements"));
    }

    @Test
    void championUnbelievableGodlikeRegicideAndRepeatCounts() throws Exception {
        Session s = new Session(dir);
        // Alice joins first and ten players P1 to P10 follow, which makes eleven players in a
        // classic game.
        s.run(Session.ARENA, "spleef forcegamemode 1 classic", "Alice: /spleef join 1");
        List<String> knocks = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            s.run("P" + i + ": /spleef join 1");
        }
        s.run("spleef start 1 1", "wait 30");
        for (int i = 1; i <= 10; i++) {
            // Alice knocks out the other ten one by one in the same game; the lines from every
            // round are collected so the unlocks can be searched after the loop.
            knocks.addAll(s.run(s.hitUnder("Alice", "P" + i), s.fall("P" + i), "wait 2"));
        }
        for (String a : List.of("Unbelievable", "Godlike", "Champion", "Classic Winner")) {
            assertTrue(knocks.contains("[Alice] [Spleef] Achievement unlocked: " + a), a + " in " + knocks);
        }
        // unlocks are stored per second: let the clock move on before Alice repeats one
        s.run("wait 60");
        // A real sleep, not a scripted wait, is what moves the wall clock past the next second.
        Thread.sleep(1100);
        s.startClassic("Alice", "P1", "P2");
        // Alice again makes the first knockout of a game, then P1 knocks her out; the test expects
        // Regicide for P1 but no second Opening Move announcement for Alice, although achievements
        // counts it as x2.
        List<String> out = s.run(s.hitUnder("Alice", "P2"), s.fall("P2"), "wait 2", s.hitUnder("P1", "Alice"), s.fall("Alice"), "wait 2");
        assertTrue(out.contains("[P1] [Spleef] Achievement unlocked: Regicide"), out.toString());
        assertFalse(out.contains("[Alice] [Spleef] Achievement unlocked: Opening Move"), out.toString());
        assertTrue(s.run("spleef achievements Alice").contains("[CONSOLE] Opening Move: Be the first player in a game to knock someone out (x2)"));
        List<String> top = s.run("spleef top 1");
        // With the argument 1 the ranking holds the heading and a single rank.
        assertEquals(2, top.size(), top.toString());
        assertTrue(top.get(1).startsWith("[CONSOLE] Rank 1: Alice ("), top.toString());
        assertTrue(s.run("spleef top").get(2).startsWith("[CONSOLE] Rank 2: P1 ("));
    }

    @Test
    void theLastOneLeftOnTopIsALaggardAndASpleggWinIsCounted() throws Exception {
        Session s = new Session(dir);
        // Four snow layers two blocks apart stacked inside the selected box give a tower arena,
        // and setgamemodes leaves splegg as its only mode.
        s.run("fill 0 60 0 9 60 9 SNOW_BLOCK", "fill 0 62 0 9 62 9 SNOW_BLOCK", "fill 0 64 0 9 64 9 SNOW_BLOCK", "fill 0 66 0 9 66 9 SNOW_BLOCK",
                "op Admin", "Admin: select 0 60 0 9 67 9", "Admin: /spleef create", "spleef flag 1 RESPAWN_LOC 20,61,20", "spleef enable 1",
                "spleef setgamemodes 1 splegg", "Alice: /spleef join 1", "Bob: /spleef join 1", "spleef start 1 1", "wait 30", "Bob: move 5.5 61 5.5");
        // Only Bob is moved, onto the lowest layer, and after the long wait the test expects
        // Laggard for Alice, the player left higher up.
        List<String> out = s.run("wait 700");
        assertTrue(out.contains("[Alice] [Spleef] Achievement unlocked: Laggard"), out.toString());
        // Dropping Bob below the lowest layer ends the game, which the test expects to count as
        // Alice's splegg win.
        out = s.run("Bob: move 5.5 58 5.5");
        assertTrue(out.contains("[Alice] [Spleef] Achievement unlocked: Splegg Winner"), out.toString());
    }

    @Test
    void lobbyWallsShowTheArenaAndJoinOnClick() throws Exception {
        Session s = new Session(dir);
        // The sign at x 30 is a one-sign wall, while the signs at x 40 to 42 form a wall three
        // columns wide.
        s.run(Session.ARENA, "spleef setname 1 Pit", "spleef forcegamemode 1 classic", "sign 30 70 30 NORTH",
                "sign 40 70 30 NORTH", "sign 41 70 30 NORTH", "sign 42 70 30 NORTH");
        assertEquals(List.of("[Admin] [Spleef] Lobby wall created."), s.run("Admin: select 30 70 30 30 70 30", "Admin: /spleef addlobbywall"));
        s.run("Admin: select 40 70 30 42 70 30", "Admin: /spleef addlobbywall");
        // A one-sign wall packs the arena name, the join line, players against the maximum and the
        // state onto its four lines.
        assertEquals("Pit|[Join]|0/16|Empty", sign(s, 30));
        // the wide wall reads from the left as seen in front of it: the east end is its first column
        assertEquals("|Pit|Empty|", sign(s, 42));
        // The middle column carries the join line and the player count.
        assertEquals("|[Join]|0/16|", sign(s, 41));
        assertTrue(s.run("Bob: click 30 70 30").contains("[Bob] [Spleef] You joined the arena."));
        // Hitting a wall sign joins just as clicking does, even on a column of the wide wall.
        assertTrue(s.run("Carol: hit 41 70 30").contains("[Carol] [Spleef] You joined the arena."));
        assertEquals("Pit|[Join]|2/16|Waiting", sign(s, 30));
        // The column at x 40, last from the viewer's left, lists the joined players.
        assertEquals("Bob|Carol||", sign(s, 40));
        s.run("spleef start 5 1");
        // Once start has run and before the wait, the state line reads "Starting".
        assertEquals("Pit|[Join]|2/16|Starting", sign(s, 30));
        assertEquals("Classic|[Join]|2/16|5", sign(s, 41));
        s.run("wait 120");
        assertEquals("|Pit|Running|", sign(s, 42));
        // The arena is running, so clicking the wall no longer joins.
        assertFalse(s.run("Dave: click 30 70 30").contains("[Dave] [Spleef] You joined the arena."));
        s.run(s.hitUnder("Bob", "Carol"), s.fall("Carol"), "wait 60");
        // After the game ends the wall shows no players and "Empty" again.
        assertEquals("Pit|[Join]|0/16|Empty", sign(s, 30));
        // a join sign replaced by a block before the next update joins no more
        s.run("fill 41 70 30 41 70 30 STONE", "Bob: /spleef join 1");
        assertFalse(s.run("Dave: click 41 70 30").contains("[Dave] [Spleef] You joined the arena."));
    }

    @Test
    void lobbyWallErrorsRemovalAndRestart() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef setname 1 Pit", "op Root", "sign 30 70 30 NORTH", "sign 50 70 30 NORTH", "sign 51 70 30 SOUTH");
        // Root has never made a selection, so the wall cannot be placed.
        assertEquals(List.of("[Root] [Spleef] Make a WorldEdit selection first."), s.run("Root: /spleef addlobbywall"));
        // The two signs face north and south, so the selection is rejected.
        assertEquals(List.of("[Admin] [Spleef] Every block in your selection must be a wall sign, all facing the same way."),
                s.run("Admin: select 50 70 30 51 70 30", "Admin: /spleef addlobbywall"));
        assertEquals(List.of("[Admin] [Spleef] No lobby wall found."), s.run("Admin: select 30 70 30 30 70 30", "Admin: /spleef addlobbywall one"));
        s.run("Admin: /spleef addlobbywall");
        // Adding the same selection a second time clashes with the wall already made from it.
        assertEquals(List.of("[Admin] [Spleef] Part of your selection already belongs to another lobby wall."), s.run("Admin: /spleef addlobbywall"));
        s.restart();
        // the world keeps the sign; a join redraws the wall loaded from file
        s.run("op Admin", "Bob: /spleef join 1");
        assertEquals("Pit|[Join]|1/16|Waiting", sign(s, 30));
        assertTrue(s.run("Carol: click 30 70 30").contains("[Carol] [Spleef] You joined the arena."));
        // Removal takes two steps: the command arms it, and the next click on a wall sign picks
        // the wall to remove.
        assertEquals(List.of("[Admin] [Spleef] Click a sign of the lobby wall you want to remove.", "[Admin] [Spleef] Lobby wall removed."),
                s.run("Admin: /spleef removelobbywall", "Admin: click 30 70 30"));
        assertFalse(s.run("Dave: click 30 70 30").contains("[Dave] [Spleef] You joined the arena."));
        // The wall is gone, so a second removal at the same sign finds nothing.
        assertTrue(s.run("Admin: /spleef removelobbywall", "Admin: click 30 70 30").contains("[Admin] [Spleef] No lobby wall found."));
    }

    @Test
    void perArenaNodesLetAPlayerJoinVoteAndLeaveOnlyThere() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "fill 30 60 0 39 60 9 SNOW_BLOCK", "Admin: select 30 60 0 39 62 9", "Admin: /spleef create Two",
                "spleef flag Two RESPAWN_LOC 20,61,20", "spleef enable Two", "Bob: /spleef join 1");
        for (String node : List.of("join", "vote", "leave")) {
            // Carol and Dave both lose the general join, vote and leave nodes, and only Carol gets
            // back the versions ending in ".1".
            s.run("perm Carol -multispleef.game." + node, "perm Dave -multispleef.game." + node, "perm Carol multispleef.game." + node + ".1");
        }
        // Dave's only grant names the arena by "Two" instead of its number.
        s.run("perm Dave multispleef.game.join.Two");
        String denied = "[Carol] [Spleef] You do not have permission to do that.";
        // Arena 2 is "Two", and Carol holds nodes only for arena 1, so her join is refused.
        assertEquals(List.of(denied), s.run("Carol: /spleef join 2"));
        assertTrue(s.run("Carol: /spleef join 1").contains("[Carol] [Spleef] You joined the arena."));
        List<String> help = s.run("Carol: /spleef help");
        // While Carol is in arena 1 the help text still lists vote, as her ".1" node allows it
        // there.
        assertTrue(help.contains("[Carol] /spleef vote - Vote to start the game early."), help.toString());
        assertEquals(List.of("[Carol] [Spleef] Your vote has been counted."), s.run("Carol: /spleef vote"));
        assertTrue(s.run("Carol: /spleef leave").contains("[Carol] [Spleef] You left the arena."));
        // Dave may join arena "Two" by its name, but not vote or leave there
        assertTrue(s.run("Dave: /spleef join 2").contains("[Dave] [Spleef] You joined the arena."));
        assertEquals(List.of(denied.replace("Carol", "Dave")), s.run("Dave: /spleef vote"));
        assertEquals(List.of(denied.replace("Carol", "Dave")), s.run("Dave: /spleef leave"));
    }

    /** The four lines of the wall sign at x 70 30, colour codes removed, joined by "|". */
    private static String sign(Session s, int x) {
        // The cast throws ClassCastException if the block at that spot holds no sign state.
        Sign sign = (Sign) s.console.getServer().getWorld("world").getBlockAt(x, 70, 30).getState();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // A null line is read as empty so that a blank line never turns into the text "null".
            lines.add(sign.getLine(i) == null ? "" : ChatColor.stripColor(sign.getLine(i)));
        }
        return String.join("|", lines);
    }
}
