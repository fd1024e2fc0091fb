package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Flag locations and arena data read back after a restart, and titles shown one after another. */
class RestartAndTitlesTest {

    @TempDir
    File dir;

    @Test
    void locationsOfFlagsAndArenaDataComeBackAfterARestart() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA, "Admin: move 20.5 61 20.25", "Admin: /spleef flag 1 RESPAWN_LOC");
        s.restart();
        s.player("Bob");
        s.startClassic("Admin", "Bob");
        // the mask read back from the data file must equal the block locations, or no block breaks
        s.run(s.hitUnder("Admin", "Bob"));
        assertEquals(Material.AIR, s.player("Bob").getLocation().add(new org.bukkit.util.Vector(0, -1, 0)).getBlock().getType());
        List<String> end = s.run(s.fall("Bob"));
        assertTrue(end.contains("[Bob] (teleported to 20.5 61.0 20.25)"), end.toString());
    }

    @Test
    void titlesFollowOneAnother() throws Exception {
        Session s = new Session(dir);
        s.run(Session.ARENA);
        s.startClassic("Alice", "Bob");
        List<String> win = s.run(s.hitUnder("Alice", "Bob"), s.fall("Bob"));
        // the join title still shows; the three won achievements follow it, one every 4 seconds
        assertEquals(0, win.stream().filter(l -> l.startsWith("[Alice] (title)")).count(), win.toString());
        for (int i = 0; i < 3; i++) {
            List<String> later = s.run("wait 80");
            assertEquals(1, later.stream().filter(l -> l.startsWith("[Alice] (title)")).count(), later.toString());
        }
    }
}
