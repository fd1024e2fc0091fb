/*
 * Replays the example session from README.md line by line and checks that it plays one whole
 * classic game, from creating the arena to the game history entry.
 */
package eu.evlaria.multispleef.bukkit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the example session of the README, typed into the stand-in console. */
class ConsoleSessionTest {

    @TempDir
    File dir;

    @Test
    void theReadmeSessionPlaysOneClassicGame() throws Exception {
        String readme = new String(Files.readAllBytes(Paths.get("README.md")));
        // The +4 skips the three backticks and the newline after them, so the block has to open
        // with a bare fence and Unix line endings; its lines run up to the next fence.
        String block = readme.substring(readme.indexOf("```", readme.indexOf("An example session")) + 4);
        String[] lines = block.substring(0, block.indexOf("```")).split("\n");
        Session s = new Session(dir);
        List<String> out = s.run(lines);
        // Only whether each line is present is checked, not order, so other lines in the output do
        // not matter.
        for (String expected : new String[]{"[Alice] [Spleef] Arena created.", "[CONSOLE] [Spleef] Arena enabled.",
            "[Bob] [Spleef] You joined the arena.", "[Bob] (action bar) The game starts in 10 seconds",
            "[Alice] (title) The game has started!", "[Bob] [Spleef] Bob was knocked out by Alice.",
            "[CONSOLE] [Spleef] Alice has won the game in arena 1!", "[Alice] (teleported to 20.5 61.0 20.5)",
            "[CONSOLE] 1: Arena 1, 2 players, Classic"}) {
            assertTrue(out.contains(expected), expected + " in " + out);
        }
    }
}
