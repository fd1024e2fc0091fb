/*
 * Plays through joining, leaving, starting and finishing games in a scripted server session,
 * checking the output lines, blocks, balances, potion effects and player state that result. Tests
 * use either the session's standard arena or the LAYERS script with snow floors at 60, 64 and 68,
 * and most reach a running game through startClassic. The helpers read blocks and economy
 * balances, count holes in the floor, and prepare and check a player whose inventory, game mode,
 * food and health must come back after a game.
 */
package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;

/** Playing: joining, leaving, starting, the game modes, anti-camp and the in-game rules. */
class PlayingTest {

    @TempDir
    File dir;

    /**
     * One shared stack compared by equality; the restore checks expect this item back in slot 0
     * and in the helmet slot.
     */
    private static final ItemStack STONE = new ItemStack(Material.STONE);

    /**
     * Three full floors with the top one at 68, anti-camp radius 0 and respawn at 20,61,20, so
     * joining players land above the top layer and leaving players are sent to 20,61,20.
     */
    private static final String[] LAYERS = {"fill 0 60 0 9 60 9 SNOW_BLOCK", "fill 0 64 0 9 64 9 SNOW_BLOCK",
        "fill 0 68 0 9 68 9 SNOW_BLOCK", "op Admin", "Admin: select 0 60 0 9 68 9", "Admin: /spleef create",
        "spleef flag 1 RESPAWN_LOC 20,61,20", "spleef flag 1 ANTI_CAMP_RADIUS 0", "spleef enable 1"};

    private static void has(List<String> out, String... lines) {
        for (String l : lines) {
            assertTrue(out.contains(l), l + " missing in " + out);
        }
    }

    private static Material block(Session s, int x, int y, int z) {
        return s.console.getServer().getWorld("world").getBlockAt(x, y, z).getType();
    }

    private static double money(Session s, String name) {
        return s.console.getEconomy().getBalance(s.player(name));
    }

    /** Air blocks of the floor in the square 1..6 around the spots 2 2, 5 2, 2 5, 5 5. */
    private static int holes(Session s) {
        // The square holds 6 by 6 = 36 floor blocks; four breaks of single blocks would leave at
        // most 4 holes, so more than 4 shows that the breaks spread to neighbouring blocks.
        int n = 0;
        for (int x = 1; x <= 6; x++) {
            for (int z = 1; z <= 6; z++) {
                n += block(s, x, 60, z) == Material.AIR ? 1 : 0;
            }
        }
        return n;
    }

    /** Alice in creative, hurt and hungry, with a stone in her hand and a stone helmet. */
    private static StandinPlayer dressedAlice(Session s) {
        // Every value set here differs from a player who joins, who gets survival, food 20 and
        // health 20, so assertRestored can tell a restored player from a reset one.
        StandinPlayer a = s.player("Alice");
        a.getInventory().setItem(0, STONE);
        a.getInventory().setArmorContents(new ItemStack[] {STONE});
        a.setGameMode(GameMode.CREATIVE);
        a.setFoodLevel(7);
        a.setHealth(5);
        return a;
    }

    private static void assertRestored(StandinPlayer a) {
        assertEquals(List.of(GameMode.CREATIVE, 7, 5.0, STONE, STONE),
                List.of(a.getGameMode(), a.getFoodLevel(), a.getHealth(), a.getInventory().getItem(0), a.getInventory().getArmorContents()[0]));
    }

    @Test
    void joinStoresThePlayerOnTheTopLayerAndLeaveGivesEverythingBack() throws Exception {
        Session s = new Session(dir);
        s.run(LAYERS, "spleef forcegamemode 1 classic");
        StandinPlayer a = dressedAlice(s);
        has(s.run("Alice: /spleef join 1"), "[Alice] [Spleef] You joined the arena.");
        // Joining puts the player one block above the top floor at 68.
        assertEquals(69.0, a.getLocation().getY());
        assertEquals(List.of(GameMode.SURVIVAL, 20, 20.0), List.of(a.getGameMode(), a.getFoodLevel(), a.getHealth()));
        // Both the inventory and the helmet slot are emptied for the game.
        assertTrue(Arrays.stream(a.getInventory().getContents()).allMatch(Objects::isNull));
        assertNull(a.getInventory().getArmorContents()[0]);
        has(s.run("Alice: /spleef leave"), "[Alice] [Spleef] You left the arena.", "[Alice] (teleported to 20.0 61.0 20.0)");
        assertRestored(a);
    }

    @Test
    void joinChecksArenaGameFeeAndRoomAndAutostartStartsTheCountdown() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef flag 1 FEE 5", "spleef flag 1 MAX_PLAYER 2", "spleef flag 1 AUTOSTART 2",
                "spleef flag 1 COUNTDOWN 1", "spleef disable 1", "Alice: money 5", "Bob: money 4", "Carl: money 9");
        // With FEE 5, Alice, who has 5, is turned away only because the arena is disabled; Bob,
        // with 4, cannot pay; Alice then joins and is refused a second join.
        has(s.run("Alice: /spleef join 1", "spleef enable 1", "Bob: /spleef join 1", "Alice: /spleef join 1", "Alice: /spleef join 1"),
                "[Alice] [Spleef] This arena is disabled at the moment.", "[Bob] [Spleef] You do not have enough money for the entry fee.",
                "[Alice] [Spleef] You are already in a game.");
        // Bob pays after "money 5" and makes 2 players, which reaches MAX_PLAYER, so Carl is told
        // the game is full, and reaches AUTOSTART, so the 1 second countdown runs.
        has(s.run("Bob: money 5", "Bob: /spleef join 1", "Carl: /spleef join 1", "wait 40"), "[Carl] [Spleef] This game is full.",
                "[Alice] (action bar) The game starts in 1 second", "[Bob] (title) The game has started!");
        // Alice paid all of her 5, which leaves 0; Carl, refused, keeps his 9.
        assertEquals(List.of(0.0, 9.0), List.of(money(s, "Alice"), money(s, "Carl")));
    }

    @Test
    void kickMovingOutBeforeTheStartAndLeavingARunningGame() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef forcegamemode 1 classic", "Alice: /spleef join 1", "Bob: /spleef join 1");
        // A second kick of the same player finds him no longer in a game.
        has(s.run("spleef kick Bob", "spleef kick Bob"), "[Bob] [Spleef] Bob was kicked from the game.",
                "[Bob] (teleported to 20.0 61.0 20.0)", "[CONSOLE] [Spleef] This player is not in a game.");
        // Moving out of the arena before the start already removes Alice, so the leave that
        // follows finds her in no game.
        has(s.run("Alice: move 30.5 61 30.5", "Alice: /spleef leave"), "[Alice] [Spleef] You left the arena.",
                "[Alice] (teleported to 20.0 61.0 20.0)", "[Alice] [Spleef] You are not in a game.");
        s.startClassic("Alice", "Bob", "Carl");
        // Leaving a running game is announced to the players who remain.
        has(s.run("Alice: /spleef leave"), "[Alice] [Spleef] You left the arena.", "[Bob] [Spleef] Alice left the game.");
    }

    @Test
    void startShowsAndAdjustsTheCountdownAndStopEndsTheGame() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef forcegamemode 1 classic", "Alice: /spleef join 1", "Bob: /spleef join 1");
        // A second start with 3 while the 10 second countdown is running only changes the
        // countdown.
        has(s.run("spleef start 10 1", "spleef start 3 1", "wait 20"), "[CONSOLE] [Spleef] The game is starting!", "[Alice] (action bar) The game starts in 10 seconds",
                "[CONSOLE] [Spleef] Countdown changed.", "[Bob] (action bar) The game starts in 3 seconds");
        has(s.run("wait 80", "spleef start 1 1"), "[Alice] (title) The game has started!",
                "[CONSOLE] [Spleef] The game is already running or starting.");
        int x = s.player("Bob").getLocation().getBlockX(), z = s.player("Bob").getLocation().getBlockZ();
        // The block under Bob is broken before the stop; after the stop that spot is snow again,
        // so stopping restores the floor.
        s.run(s.hitUnder("Alice", "Bob"));
        has(s.run("spleef stop 1", "wait 5"), "[Alice] [Spleef] Your game has been stopped.",
                "[Bob] (teleported to 20.0 61.0 20.0)", "[CONSOLE] [Spleef] The game was stopped.");
        assertEquals(Material.SNOW_BLOCK, block(s, x, 60, z));
        // a game joined right after the stop stays the arena's game
        s.run("Carol: /spleef join 1", "wait 60", "Dave: /spleef join 1");
        // Carol and Dave are in the same game, two players, so the start is accepted.
        has(s.run("spleef start 1 1"), "[CONSOLE] [Spleef] The game is starting!");
    }

    @Test
    void votesStartTheCountdownOnlyFromMoreThanThreeQuartersOfThePlayersInTheGame() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef forcegamemode 1 classic", "A: /spleef join 1", "B: /spleef join 1", "C: /spleef join 1", "D: /spleef join 1");
        // 4 players need 4 votes; the vote of a player who left counts no more
        List<String> votes = s.run("A: /spleef vote", "B: /spleef vote", "C: /spleef vote", "C: /spleef leave", "E: /spleef join 1", "D: /spleef vote");
        // Once C leaves, the votes of A, B and D are 3 of 4 players, exactly three quarters and
        // not more, so nothing starts; E's vote makes 4 of 4.
        assertFalse(votes.stream().anyMatch(l -> l.endsWith("The game is starting!")), votes.toString());
        has(s.run("E: /spleef vote"), "[E] [Spleef] The game is starting!");
    }

    @Test
    void voteStartAndStopErrors() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef flag 1 PLAYER_VOTE false");
        // Without an arena number, start answers for the sender's own game; with one player, start
        // 1 1 is refused for lack of players.
        has(s.run("Alice: /spleef vote", "Admin: /spleef start", "Alice: /spleef join 1", "Alice: /spleef vote", "spleef start 1 1", "spleef stop 1"),
                "[Alice] [Spleef] You are not in a game.", "[Admin] [Spleef] You are not in a game.", "[Alice] [Spleef] Voting is turned off in this arena.",
                "[CONSOLE] [Spleef] There are not enough players to start the game.", "[Alice] [Spleef] Your game has been stopped.");
        s.run("spleef flag 1 PLAYER_VOTE true", "Alice: /spleef join 1", "Bob: /spleef join 1");
        // Alice's second vote is refused; after start 5 1 the countdown is running, so Bob's vote
        // is refused too.
        has(s.run("Alice: /spleef vote", "Alice: /spleef vote", "spleef start 5 1", "Bob: /spleef vote"),
                "[Alice] [Spleef] You have already voted.", "[Bob] [Spleef] The game is already running or starting.");
    }

    @Test
    void aClassicGameOfThreeEndsWithPlacesPrizesAndTheWinnerRestored() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef prize 1 1 50", "spleef prize 1 2 20", "spleef prize 1 3 5", "spleef flag 1 WINNER_LOC 30,61,30");
        StandinPlayer a = dressedAlice(s);
        s.startClassic("Alice", "Bob", "Carl");
        // 3 62 3 lies above the floor at 60, so the stone placed there survives Alice's hit: only
        // layer blocks break.
        s.run("fill 3 62 3 3 62 3 STONE", "Alice: hit 3 62 3", s.hitUnder("Alice", "Bob"));
        assertEquals(Material.STONE, block(s, 3, 62, 3));
        has(s.run(s.fall("Bob")), "[Carl] [Spleef] Bob was knocked out by Alice.");
        // The scoreboard gives Alice one knockout, shows the knocked-out Bob in grey and the
        // players still in the game in green.
        assertEquals(Map.of(ChatColor.GREEN + "Alice", 1, ChatColor.GRAY + "Bob", 0, ChatColor.GREEN + "Carl", 0), a.getScoreboard().getScores());
        // Carl breaks a block in row z 0 five columns away from Bob's x, wrapping within 0 to 9
        // (Bob at x 7 gives x 2), and drops to y 58 below the floor.
        int carlX = (s.player("Bob").getLocation().getBlockX() + 5) % 10;
        // Dave's join right after the win is still refused as a game in progress.
        has(s.run("Carl: hit " + carlX + " 60 0", "Carl: move " + (carlX + 0.5) + " 58 0.5", "Dave: /spleef join 1"), "[Alice] [Spleef] Carl fell out of the arena.", "[CONSOLE] [Spleef] Alice has won the game in arena 1!",
                "[world] FIREWORK spawned at 30 61 30", "[Alice] (sound LEVEL_UP)", "[Alice] (teleported to 30.0 61.0 30.0)",
                "[Carl] (teleported to 20.0 61.0 20.0)", "[Carl] [Spleef] You finished in place 2 and won 20.00.",
                "[Dave] [Spleef] A game is in progress in this arena.");
        assertRestored(a);
        assertTrue(a.getScoreboard().getScores().isEmpty());
        // Each place received its prize: Alice 50 for first, Carl 20 for second and Bob 5 for
        // third.
        assertEquals(List.of(50.0, 20.0, 5.0), List.of(money(s, "Alice"), money(s, "Carl"), money(s, "Bob")));
    }

    @Test
    void withoutEffectsThereIsNoFireworkAndNoSound() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        File config = s.file("config.yml");
        // "effects: true" in config.yml is switched off before the restart, so the plugin reads
        // the new value.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("effects: true", "effects: false"));
        s.restart();
        List<String> out = s.startClassic("Alice", "Bob");
        out.addAll(s.run(s.hitUnder("Alice", "Bob"), s.fall("Bob")));
        assertTrue(out.contains("[CONSOLE] [Spleef] Alice has won the game in arena 1!"), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.contains("(sound") || l.contains("FIREWORK")), out.toString());
    }

    @Test
    void powerSpleefBreaksNeighboursAndGivesJumpAndSpeed() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef forcegamemode 1 powerspleef", "Alice: /spleef join 1", "Bob: /spleef join 1");
        StandinPlayer a = s.player("Alice");
        // Power spleef gives Jump at amplifier 1 and Speed at amplifier 0 as soon as a player
        // joins, before the start; leaving removes every effect.
        assertEquals(1, a.getActivePotionEffects().get(PotionEffectType.JUMP).getAmplifier());
        assertEquals(0, a.getActivePotionEffects().get(PotionEffectType.SPEED).getAmplifier());
        s.run("spleef start 1 1", "wait 30", "Alice: hit 2 60 2", "Alice: hit 5 60 2", "Alice: hit 2 60 5", "Alice: hit 5 60 5");
        assertTrue(holes(s) > 4, "holes: " + holes(s));
        s.run("Alice: /spleef leave");
        assertTrue(a.getActivePotionEffects().isEmpty());
    }

    @Test
    void spleggAndPowerSpleggGiveEggsAndAThrownEggBreaksTheLayerBlock() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef forcegamemode 1 splegg", "Alice: /spleef join 1", "Bob: /spleef join 1", "spleef start 1 1", "wait 30");
        // Splegg puts 16 eggs in the last hotbar slot, index 8.
        assertEquals(new ItemStack(Material.EGG, 16), s.player("Alice").getInventory().getItem(8));
        s.run("Alice: hit 0 60 0", "Alice: throw 9 60 9");
        // In splegg a hit leaves the floor whole, while the thrown egg breaks the block it lands
        // on.
        assertEquals(Material.SNOW_BLOCK, block(s, 0, 60, 0));
        assertEquals(Material.AIR, block(s, 9, 60, 9));
        // After the stop and the wait, the arena is played again in power splegg, where the same
        // four throws must open more than four holes.
        s.run("spleef stop 1", "wait 60", "spleef forcegamemode 1 powersplegg", "Alice: /spleef join 1", "Bob: /spleef join 1");
        assertEquals(1, s.player("Bob").getActivePotionEffects().get(PotionEffectType.JUMP).getAmplifier());
        s.run("spleef start 1 1", "wait 30", "Alice: throw 2 60 2", "Alice: throw 5 60 2", "Alice: throw 2 60 5", "Alice: throw 5 60 5");
        assertTrue(holes(s) > 4, "holes: " + holes(s));
    }

    @Test
    void aCamperIsWarnedThenMovedDownWhileAMovingPlayerIsLeftAlone() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            // Bob alternates between two spots about 5.7 blocks apart on every step, while Alice
            // stands still for all 16 steps.
            out.addAll(s.run("Bob: move " + (i % 2 == 0 ? "2.5 61 2.5" : "6.5 61 6.5"), "wait 20"));
        }
        has(out, "[Alice] [Spleef] You have not moved for a while. Move at least 2 blocks within 5 seconds or you will be moved down.",
                "[Alice] [Spleef] You stood still for too long and were moved down.");
        // Alice ends at y 59, below the floor at 60, after being moved down.
        assertEquals(59.0, s.player("Alice").getLocation().getY());
        // Bob, always moving, gets no warning at all.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[Bob] [Spleef] You")), out.toString());
    }

    @Test
    void theTopLayerIsDeletedWhenAtMostOnePlayerIsAboveIt() throws Exception {
        Session s = new Session(dir);
        s.run(LAYERS);
        s.startClassic("Alice", "Bob");
        // With both players above the top floor, the wait of 200 brings no layer message.
        List<String> both = s.run("wait 200");
        assertFalse(both.stream().anyMatch(l -> l.contains("layer")), both.toString());
        StandinPlayer b = s.player("Bob");
        // Bob drops to y 65, just above the floor at 64, which leaves only Alice above the top
        // floor at 68; the warning and the removal follow, and only 68 is removed.
        has(s.run("Bob: move " + b.getLocation().getX() + " 65 " + b.getLocation().getZ(), "wait 260"),
                "[Alice] [Spleef] This layer will be removed in 5 seconds!", "[Alice] [Spleef] The layer has been removed!");
        assertEquals(Material.AIR, block(s, 0, 68, 0));
        assertEquals(Material.SNOW_BLOCK, block(s, 0, 64, 0));
    }

    @Test
    void inGameNoOtherCommandsNoHungerNoInventoryClicksNoFallDamage() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "spleef flag 1 WINNER_LOC 30,61,30", "Alice: /spleef join 1", "Admin: /spleef join 1");
        // Alice, in the game, is refused /spawn; Admin's /spawn gets the unknown-command reply;
        // /spleef vote is still allowed during a game.
        List<String> out = s.run("Alice: /spawn", "Admin: /spawn", "Alice: /spleef vote", "Alice: hunger", "Dave: hunger", "Alice: inventory", "Dave: inventory");
        has(out, "[Alice] [Spleef] You cannot use this command during a game.", "[Admin] Unknown command.",
                "[Alice] [Spleef] Your vote has been counted.", "[Alice] (inventory click cancelled)");
        assertFalse(out.contains("[Dave] (inventory click cancelled)"));
        // Alice keeps food 20 in the game, while Dave, outside it, loses one point to hunger.
        assertEquals(List.of(20, 19), List.of(s.player("Alice").getFoodLevel(), s.player("Dave").getFoodLevel()));
        // in the game, and on the respawn and winner blocks, no fall damage; elsewhere fall damage
        List<String> falls = s.run("Alice: move 4.5 65.5 4.5", "Alice: move 4.5 61 4.5", "Dave: move 20.5 70 20.5", "Dave: move 20.5 61 20.5",
                "Dave: move 30.5 70 30.5", "Dave: move 30.5 61 30.5", "Dave: move 25.5 70 25.5", "Dave: move 25.5 61 25.5");
        // Only the fall at 25.5, outside the arena and away from both protected spots, hurts: 9
        // blocks from 70 to 61, minus the 3 blocks that do no damage, gives 6.0.
        assertEquals(List.of("[Dave] (fall damage 6.0)"), falls.stream().filter(l -> l.contains("fall damage")).toList());
    }

    @Test
    void anArenaWithoutRespawnLocationLeavesTheOthersTheirFallProtection() throws Exception {
        Session s = new Session(dir);
        s.run("fill 30 60 0 39 60 9 SNOW_BLOCK", "fill 0 60 0 9 60 9 SNOW_BLOCK", "op Admin", "Admin: select 30 60 0 39 62 9", "Admin: /spleef create",
                "Admin: select 0 60 0 9 62 9", "Admin: /spleef create", "spleef flag 2 RESPAWN_LOC 20,61,20", "spleef enable 2", "Alice: /spleef join 2");
        // Arena 1 has no respawn location and stays disabled, yet arena 2's location at 20,61,20
        // still shields Eve's 4 block fall, which would otherwise deal 1.0.
        assertFalse(s.run("Eve: move 20.5 65 20.5", "Eve: move 20.5 61 20.5").contains("[Eve] (fall damage 1.0)"));
    }

    @Test
    void quittingOrDyingRemovesThePlayerAndTheDeadRespawnsWithTheirThings() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        StandinPlayer a = dressedAlice(s);
        s.startClassic("Alice", "Bob", "Carl");
        // Quitting and dying both count as leaving; with one player left, Carl wins.
        has(s.run("Bob: quit", "Alice: die"), "[Carl] [Spleef] Bob left the game.", "[Carl] [Spleef] Alice left the game.",
                "[CONSOLE] [Spleef] Carl has won the game in arena 1!");
        // On respawn the dead player is sent to the respawn location and gets back the items held
        // before the game.
        has(s.run("Alice: respawn"), "[Alice] (teleported to 20.0 61.0 20.0)");
        assertEquals(List.of(STONE, STONE), List.of(a.getInventory().getItem(0), a.getInventory().getArmorContents()[0]));
    }

    @Test
    void authorsAreGreetedOnJoin() throws Exception {
        Session s = new Session(dir);
        // Only the first of the two players gets the greeting; Bob's line produces no output.
        assertEquals(List.of("[Evlaria] [Spleef] This server runs Multi Spleef (Bukkit) version 1.0.0!"), s.run("Evlaria: hunger", "Bob: hunger"));
    }
}
