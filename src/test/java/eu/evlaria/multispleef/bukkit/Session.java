package eu.evlaria.multispleef.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import standin.Console;
import standin.StandinPlayer;

/**
 * The stand-in console with the plugin loaded as the server loads it, on one server folder; it
 * collects every line the receivers got.
 */
class Session {

    /** A 10 x 10 snow floor at Y 60, made arena 1 with its respawn point at 20 61 20, enabled. */
    static final String[] ARENA = {
        "fill 0 60 0 9 60 9 SNOW_BLOCK", "op Admin", "Admin: select 0 60 0 9 62 9", "Admin: /spleef create",
        "spleef flag 1 RESPAWN_LOC 20,61,20", "spleef enable 1"};

    final File dir;
    final List<String> out = new ArrayList<>();
    Console console;

    Session(File dir) throws ReflectiveOperationException {
        this.dir = dir;
        console = new Console(dir, out::add);
    }

    /** Runs the lines and returns what came back meanwhile. */
    List<String> run(String... lines) {
        int from = out.size();
        for (String l : lines) {
            console.line(l);
        }
        return new ArrayList<>(out.subList(from, out.size()));
    }

    List<String> run(String[] first, String... more) {
        List<String> all = new ArrayList<>(Arrays.asList(first));
        all.addAll(Arrays.asList(more));
        return run(all.toArray(new String[0]));
    }

    /** Disables the plugin and starts a new server on the same folder. */
    void restart() throws ReflectiveOperationException {
        console.stop();
        console = new Console(dir, out::add);
    }

    StandinPlayer player(String name) {
        return console.player(name);
    }

    File file(String name) {
        return new File(dir, "plugins/MultiSpleef/" + name);
    }

    /** The console line that hits the floor block under that player. */
    String hitUnder(String hitter, String name) {
        StandinPlayer p = player(name);
        return hitter + ": hit " + p.getLocation().getBlockX() + " 60 " + p.getLocation().getBlockZ();
    }

    /** The console line that moves that player straight down below the floor. */
    String fall(String name) {
        StandinPlayer p = player(name);
        return name + ": move " + p.getLocation().getX() + " 58 " + p.getLocation().getZ();
    }

    /** Joins the players to arena 1 in classic mode and runs the start countdown through. */
    List<String> startClassic(String... names) {
        run("spleef forcegamemode 1 classic");
        for (String n : names) {
            run(n + ": /spleef join 1");
        }
        return run("spleef start 1 1", "wait 30");
    }
}
