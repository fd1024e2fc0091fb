/*
 * One sign of a sign wall: four text lines plus a list of commands stored without a leading slash,
 * which addCommand keeps free of duplicates.
 */
package eu.evlaria.cgutils.signwalls;

import java.util.ArrayList;

public class SWWallSign {

    private final String[] lines;
    private final ArrayList<String> commands;

    public SWWallSign() {
        // Lines start as four nulls; the constructors that take an array keep it as given,
        // whatever its length.
        lines = new String[4];
        commands = new ArrayList<String>();
    }

    public SWWallSign(String[] lines) {
        this.lines = lines;
        this.commands = new ArrayList<String>();
    }

    public SWWallSign(ArrayList<String> commands) {
        this.lines = new String[4];
        this.commands = commands;
    }

    public SWWallSign(String[] lines, ArrayList<String> commands) {
        this.lines = lines;
        this.commands = commands;
    }

    public boolean addCommand(String command) {
        // Only one leading slash is stripped, so "/spawn" and "spawn" are the same command, while
        // "//spawn" is stored as "/spawn".
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        if (!commands.contains(command)) {
            commands.add(command);
            return true;
        } else {
            return false;
        }
    }

    public String[] getCommands() {
        // Returns a new array, so changing it leaves the list as it is.
        return commands.toArray(new String[0]);
    }

    public boolean removeCommand(String command) {
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        if (commands.contains(command)) {
            // remove(Object) drops only the first equal entry, which is the only one when every
            // command came through addCommand.
            commands.remove(command);
            return true;
        } else {
            return false;
        }
    }

    public void setLine(int line, String message) {
        // Line numbers run from 1 to 4 and map to indexes 0 to 3; any other number is ignored.
        if (line < 5 && line > 0) {
            lines[line - 1] = message;
        }
    }

    public String[] getLines() {
        // The array itself is returned, so a caller's writes change the sign.
        return lines;
    }
}
