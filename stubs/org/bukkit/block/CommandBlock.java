/* Stand-in for the Bukkit server API (org.bukkit.block.CommandBlock): holds what is set. */
package org.bukkit.block;

public class CommandBlock extends BlockState {

    private String command = "";
    private String name = "@";

    public CommandBlock(Block block) {
        super(block);
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
