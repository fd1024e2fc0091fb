package eu.evlaria.multispleef.bukkit.listener;

import eu.evlaria.cgutils.bukkit.signwalls.DisplayWall;
import eu.evlaria.cgutils.bukkit.utils.LocationConverter;
import eu.evlaria.cgutils.message.MessageHandler;
import eu.evlaria.multispleef.bukkit.MultiSpleefPlugin;
import eu.evlaria.multispleef.bukkit.SpleefMessage;
import eu.evlaria.multispleef.bukkit.arena.Arena;
import eu.evlaria.multispleef.bukkit.arena.ArenaLayer;
import eu.evlaria.multispleef.bukkit.arena.ArenaManager;
import eu.evlaria.multispleef.bukkit.game.GameManager;
import eu.evlaria.multispleef.bukkit.game.RunningGame;
import eu.evlaria.multispleef.bukkit.permission.SpleefPermission;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Enforces in-game rules for players in a RunningGame and routes clicks to sign walls, pending
 * arena edits and edit-mode mask toggling.
 */
public class SpleefListener implements Listener {

  private final MultiSpleefPlugin plugin;


  public SpleefListener(MultiSpleefPlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * Checks if a player is still in the game arena If he falls off for some reason this event will
   * automatically remove the player
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerMove(PlayerMoveEvent e) {
    try {
      // This skips the per-player game lookup on every move while no game exists.
      if (!plugin.getGames().isEmpty()) {
        RunningGame g = GameManager.getPlayerGame(plugin, e.getPlayer());
        if (g != null && !g.getArena().isInArena(e.getPlayer().getLocation())) {
          // Leaving the arena during a running game counts as falling out. Before the start it
          // only takes the player out of the game.
          if (g.isRunning()) {
            g.onPlayerFallout(e.getPlayer());
          } else {
            g.removePlayer(e.getPlayer(), false, false);
            plugin.getMessageHandler().sendMessage(SpleefMessage.ARENA_LEFT,
                plugin.getPlatformManager().getPlayer(e.getPlayer()),
                MessageHandler.MESSAGE_TYPE.INFO);
          }
          // The player set changed in either branch, so the arena walls are refreshed.
          plugin.getSignWallManager().updateArenaWalls();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Disables hunger while a player is playing
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onFoodLevelChange(FoodLevelChangeEvent e) {
    try {
      if (!plugin.getGames().isEmpty() && GameManager.getPlayerGame(plugin,
          (Player) e.getEntity()) != null) {
        e.setCancelled(true);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Disables all but the whitelisted commands while a player is playing
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
    try {
      if (!plugin.getGames().isEmpty() && GameManager.getPlayerGame(plugin, e.getPlayer()) != null
          && !plugin.getPermissionHandler()
          .checkPermission(SpleefPermission.CHATINGAME,
              plugin.getPlatformManager().getPlayer(e.getPlayer()))) {
        List<String> allowedCommands = (List<String>) plugin.getConfig()
            .getList("allowed_commands_in_game");
        // Every slash is stripped, so "/spawn" becomes "spawn". A command is allowed on an exact
        // match or when followed by a space. With "spawn" allowed, "spawn home" passes but
        // "spawnx" does not.
        String cmd = e.getMessage().replace("/", "");
        for (String aCmd : allowedCommands) {
          if (cmd.equals(aCmd) || cmd.startsWith(aCmd + " ")) {
            return;
          }
        }
        plugin.getMessageHandler()
            .sendMessage(SpleefMessage.COMMAND_DURING_GAME_DISABLED,
                plugin.getPlatformManager().getPlayer(e.getPlayer()),
                MessageHandler.MESSAGE_TYPE.INFO);
        e.setCancelled(true);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sends the plugin version to the plugin's authors when they join
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent e) {
    // Authors are matched by player name against the plugin description.
    if (plugin.getDescription().getAuthors().contains(e.getPlayer().getName())) {
      e.getPlayer().sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "[Spleef] "
          + ChatColor.AQUA + "" + ChatColor.BOLD + "This server runs Multi Spleef (Bukkit) version "
          + plugin.getDescription().getVersion() + "!");
    }
  }

  /**
   * Blocks inventory clicks while a player is in a game
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onInventoryClick(InventoryClickEvent e) {
    // This applies whether or not the game has started, unlike block handling.
    if (e.getWhoClicked() instanceof Player && GameManager
        .getPlayerGame(plugin, (Player) e.getWhoClicked()) != null) {
      e.setCancelled(true);
    }
  }

  /**
   * Disables fall damage while a player is playing or lands on an arena's respawn or winner
   * location
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onEntityDamage(EntityDamageEvent e) {
    try {
      if (e.getEntity() instanceof Player
          && e.getCause() == EntityDamageEvent.DamageCause.FALL
          && !plugin.getGames().isEmpty()) {
        // Players in a game take no fall damage at all. Other players are spared only when landing
        // on an arena's respawn or winner block.
        if (GameManager.getPlayerGame(plugin, (Player) e.getEntity()) != null) {
          e.setCancelled(true);
        } else {
          for (Arena a : plugin.getArenas().values()) {
            // Comparison is by block, so landing anywhere inside that block counts. An arena
            // without one of the two locations is skipped for it.
            if (a.getFlags().get(Arena.FLAG.RESPAWN_LOC) != null
                && e.getEntity().getLocation().getBlock().equals(LocationConverter
                .getLocation(a.getFlags().get(Arena.FLAG.RESPAWN_LOC), plugin)
                .getBlock()) || (
                a.getFlags().containsKey(Arena.FLAG.WINNER_LOC)
                    && a.getFlags().get(Arena.FLAG.WINNER_LOC) != null
                    && e.getEntity().getLocation().getBlock().equals(LocationConverter
                    .getLocation(a.getFlags().get(Arena.FLAG.WINNER_LOC), plugin)
                    .getBlock()))) {
              e.setCancelled(true);
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Kicks a player while he exits the game
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerQuit(PlayerQuitEvent e) {
    try {
      if (!plugin.getGames().isEmpty()) {
        RunningGame g = GameManager.getPlayerGame(plugin, e.getPlayer());
        if (g != null) {
          if (g.isRunning()) {
            g.kickPlayer(e.getPlayer(), SpleefMessage.PLAYER_LEFT_GAME);
          } else {
            g.removePlayer(e.getPlayer(), false, false);
          }
          plugin.getSignWallManager().updateArenaWalls();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Kicks a player if he dies and registers his respawn location, inventory and armor
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent e) {
    try {
      if (!plugin.getGames().isEmpty() && e.getEntity() instanceof Player) {
        RunningGame g = GameManager.getPlayerGame(plugin, e.getEntity());
        if (g != null) {
          Player p = e.getEntity();
          // Registers the game's stored armor, inventory and the arena's respawn location.
          // RespawnListener restores these on the next respawn.
          plugin.getRespawnListener().getArmors().put(p.getUniqueId(), g.getArmors().get(p));
          plugin.getRespawnListener().getInventories().put(p.getUniqueId(), g.getInventories()
              .get(p));
          plugin.getRespawnListener().getLocations().put(p.getUniqueId(), LocationConverter
              .getLocation(g.getArena().getFlags().get(Arena.FLAG.RESPAWN_LOC),
                  plugin));
          // This follows the same split as quitting: a running game kicks the player, otherwise
          // the player is just removed.
          if (g.isRunning()) {
            g.kickPlayer(p, SpleefMessage.PLAYER_LEFT_GAME);
          } else {
            g.removePlayer(p, false, false);
          }
          plugin.getSignWallManager().updateArenaWalls();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Handles a player damaging a block
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onBlockDamage(BlockDamageEvent e) {
    handleBlockBreakOrInteract(e.getBlock(), e.getPlayer(), e);
  }

  /**
   * Handles a player breaking a block
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onBlockBreak(BlockBreakEvent e) {
    handleBlockBreakOrInteract(e.getBlock(), e.getPlayer(), e);
  }

  /**
   * Runs a pending interaction of the player on the clicked block, or handles the click like a
   * block break
   *
   * @param e The event to modify
   */
  @EventHandler
  public void onPlayerInteract(PlayerInteractEvent e) {
    if (e.getClickedBlock() != null) {
      // A pending interaction is an Object[] of {PENDING_INTERACTION, Arena, String[] args}, keyed
      // by player name.
      if (plugin.getInteractions().containsKey(e.getPlayer().getName())) {
        MultiSpleefPlugin.PENDING_INTERACTION interaction =
            (MultiSpleefPlugin.PENDING_INTERACTION) plugin.getInteractions()
                .get(e.getPlayer().getName())[0];
        Arena a = (Arena) plugin.getInteractions().get(e.getPlayer().getName())[1];
        String[] args = (String[]) plugin.getInteractions()
            .get(e.getPlayer().getName())[2];
        switch (interaction) {
          case CHANGE_LAYER: {
            // The clicked block's Y coordinate selects the layer height.
            ArenaManager.changeLayer(plugin,
                plugin.getPlatformManager().getPlayer(e.getPlayer()), a,
                e.getClickedBlock().getY(), args);
            break;
          }
          case CREATE_LAYER: {
            ArenaManager.addNewLayer(plugin,
                plugin.getPlatformManager().getPlayer(e.getPlayer()), a,
                e.getClickedBlock().getY(), args);
            break;
          }
          case REMOVE_LAYER: {
            ArenaManager
                .removeLayer(plugin, plugin.getPlatformManager().getPlayer(e.getPlayer()),
                    a, e.getClickedBlock().getY());
            break;
          }
          case REMOVE_LOBBYWALL: {
            plugin.getSignWallManager()
                .removeSignWall(e.getClickedBlock().getLocation(),
                    plugin.getPlatformManager().getPlayer(e.getPlayer()));
            break;
          }
          default: {
            break;
          }
        }
        // The interaction is one-shot. It is removed after any block click, including unmatched
        // types, and the click is cancelled so it does nothing in the world.
        plugin.getInteractions().remove(e.getPlayer().getPlayer().getName());
        e.setCancelled(true);
      } else {
        handleBlockBreakOrInteract(e.getClickedBlock(), e.getPlayer(), e);
      }
    }
  }

  /**
   * Handles block interaction OR breaking blocks
   *
   * @param b The block the player is interacting or breaking
   * @param p The player
   * @param c The event to cancel
   */
  private void handleBlockBreakOrInteract(final Block b, final Player p, final Cancellable c) {
    try {
      // Sign wall clicks take precedence over game and edit-mode handling.
      DisplayWall dw = plugin.getSignWallManager().findDisplayWall(b.getLocation());
      if (dw != null) {
        dw.handleClick(plugin, b.getLocation(),
            plugin.getPlatformManager().getPlayer(p));
        c.setCancelled(true);
      } else {
        if (!plugin.getGames().isEmpty()) {
          RunningGame g = GameManager.getPlayerGame(plugin, p);
          // In a running game every break or interaction is cancelled by default. Only blocks
          // within an arena layer's mask are handed to onSpleefBlockDestroy.
          if (g != null && g.isRunning()) {
            c.setCancelled(true);
            if (g.getArena().isInArena(b.getLocation())) {
              for (ArenaLayer al : g.getArena().getContent().values()) {
                if (al.getMask().contains(b.getLocation())) {
                  if (!g.onSpleefBlockDestroy(p, b)) {
                    c.setCancelled(true);
                  }
                  // Ending here keeps a spleef block from also reaching the edit-mode toggle
                  // below.
                  return;
                }
              }
            }
          } else if (g != null) {
            c.setCancelled(true);
          }
        }
        // In edit mode, toggle between the mask material and the backed up block
        Arena a;
        // The toggle needs edit mode, the MANAGEMASKS permission and a backup entry for this exact
        // location.
        if ((a = ArenaManager.findArenaByLocation(plugin, b.getLocation())) != null
            && a.isEditmode() && plugin.getPermissionHandler()
            .checkPermission(SpleefPermission.MANAGEMASKS,
                plugin.getPlatformManager().getPlayer(p))
            && a.getTempBackup().containsKey(b.getLocation())) {
          // A right-click holding the mask material is left uncancelled and untouched by the
          // toggle.
          if (p.getItemInHand().getType() == plugin.getMaskMaterial()
              && c instanceof PlayerInteractEvent && ((PlayerInteractEvent) c).getAction()
              == Action.RIGHT_CLICK_BLOCK) {
            return;
          }
          // On mask material, the backed-up state is force-restored. On the backed-up material,
          // the block becomes mask material. Any other material returns early and leaves the event
          // as it is.
          if (b.getType() == plugin.getMaskMaterial()) {
            a.getTempBackup().get(b.getLocation()).update(true);
          } else if (b.getType() == a.getTempBackup().get(b.getLocation())
              .getType()) {
            b.setType(plugin.getMaskMaterial());
          } else {
            return;
          }
          // Cancelled so the toggle replaces the normal break or click.
          c.setCancelled(true);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
