/*
 * Converts between Bukkit's own player, command-sender and permissible objects and the
 * platform-neutral Player, CommandSource and Permissible types. Each Bukkit object is wrapped in
 * one of three private inner classes and later unwrapped. Both the player and command-source
 * wrappers extend the permissible wrapper, so every wrapper answers hasPermission through a held
 * Bukkit Permissible. The getX methods wrap and the getPlatformX methods unwrap. An unwrap only
 * accepts a wrapper made here, because it casts straight to the inner type.
 */
package eu.evlaria.cgutils.bukkit;

import eu.evlaria.cgutils.platform.CommandSource;
import eu.evlaria.cgutils.platform.Permissible;
import eu.evlaria.cgutils.platform.PlatformManager;
import eu.evlaria.cgutils.platform.Player;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class BukkitPlatformManager implements PlatformManager {

    @Override
    public Object getPlatformPlayer(Player p) {
        return ((BukkitPlatformPlayer) p).offlinePlayer;
    }

    @Override
    public Player getPlayer(Object object) {
        return new BukkitPlatformPlayer((OfflinePlayer) object);
    }

    @Override
    public Object getPlatformCmdSource(CommandSource cmdsource) {
        // A player wrapper is not a BukkitPlatformCmdSource, so it is unwrapped through its own
        // field; anything else must be a command-source wrapper or the cast throws
        // ClassCastException.
        if (cmdsource instanceof BukkitPlatformPlayer) {
            return ((BukkitPlatformPlayer) cmdsource).offlinePlayer;
        } else {
            return ((BukkitPlatformCmdSource) cmdsource).commandSender;
        }
    }

    @Override
    public CommandSource getCmdSource(Object object) {
        // A Bukkit Player is both an OfflinePlayer and a CommandSender, so this test comes first
        // to give players the Player wrapper rather than the plain command-source one.
        if (object instanceof OfflinePlayer) {
            return getPlayer(object);
        } else {
            return new BukkitPlatformCmdSource((CommandSender) object);
        }
    }

    @Override
    public Object getPlatformPermissible(Permissible permissible) {
        return ((BukkitPlatformPermissible) permissible).permissible;
    }

    @Override
    public Permissible getPermissible(Object object) {
        // The most specific wrapper is tried first: OfflinePlayer so that players get the Player
        // wrapper, then CommandSender, and only then a bare Bukkit Permissible. Any other object
        // fails the final cast.
        if (object instanceof OfflinePlayer) {
            return getPlayer(object);
        }
        if (object instanceof CommandSender) {
            return getCmdSource(object);
        }
        return new BukkitPlatformPermissible((org.bukkit.permissions.Permissible) object);
    }
    
    private class BukkitPlatformPlayer extends BukkitPlatformPermissible implements Player {

        final OfflinePlayer offlinePlayer;

        BukkitPlatformPlayer(OfflinePlayer offlinePlayer) {
            // getPlayer() yields null while the player is offline, which leaves the inherited
            // permissible field null; hasPermission below handles that case.
            super(offlinePlayer.getPlayer());
            this.offlinePlayer = offlinePlayer;
        }

        @Override
        public UUID getUUID() {
            return offlinePlayer.getUniqueId();
        }

        @Override
        public boolean isOnline() {
            return offlinePlayer.isOnline();
        }

        @Override
        public boolean hasPermission(String perm) {
            // With no live Player to ask, an offline player holds every permission when it is an
            // operator and none otherwise.
            if (super.permissible != null) {
                return super.hasPermission(perm);
            } else {
                return offlinePlayer.isOp();
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Equality goes by the OfflinePlayer rather than by the inherited permissible field,
            // which is null for players who were offline when wrapped.
            return (obj instanceof BukkitPlatformPlayer) && ((BukkitPlatformPlayer) obj).offlinePlayer.equals(offlinePlayer);
        }

    }
    
    private class BukkitPlatformCmdSource extends BukkitPlatformPermissible implements CommandSource {
        
        final CommandSender commandSender;

        BukkitPlatformCmdSource(CommandSender commandSender) {
            // Bukkit's CommandSender extends Permissible, so this cast holds for any sender.
            super((org.bukkit.permissions.Permissible) commandSender);
            this.commandSender = commandSender;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof BukkitPlatformCmdSource) && ((BukkitPlatformCmdSource) obj).commandSender.equals(commandSender);
        }

    }
    
    private class BukkitPlatformPermissible implements Permissible {
        
        final org.bukkit.permissions.Permissible permissible;

        BukkitPlatformPermissible(org.bukkit.permissions.Permissible permissible) {
            this.permissible = permissible;
        }

        @Override
        public boolean hasPermission(String perm) {
            return permissible.hasPermission(perm);
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof BukkitPlatformPermissible) && ((BukkitPlatformPermissible) obj).permissible.equals(permissible);
        }

    }
    
}
