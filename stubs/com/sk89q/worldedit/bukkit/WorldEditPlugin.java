/* Stand-in for WorldEdit 6 (com.sk89q.worldedit.bukkit.WorldEditPlugin): each player's selection. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

    private final Map<UUID, Selection> selections = new HashMap<>();

    public Selection getSelection(Player p) {
        return selections.get(p.getUniqueId());
    }

    public void setSelection(Player p, Selection s) {
        selections.put(p.getUniqueId(), s);
    }
}
