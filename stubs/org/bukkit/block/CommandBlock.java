/* Stand-in for the Bukkit server API (org.bukkit.block.CommandBlock): the members this project calls; the
 * stand-in world makes no such block state. */
package org.bukkit.block;

public interface CommandBlock {

    String getCommand();

    void setCommand(String command);

    String getName();

    void setName(String name);
}
