/*
 * Looks up message templates by id in a per-language YAML messages file and sends them, colored
 * and prefixed, to Bukkit command senders or to the whole server. Each constructor fills the color
 * table first, then loads messagesConfig through loadMessageConfig, which reads the plugin field.
 * Every sending method follows the same path: fetch the template, substitute {0}, {1}, … with args
 * in order, map the CommandSource through the plugin's platform manager, cast it to CommandSender,
 * and prepend the prefix color, the prefix and a body color. Help output lists only the commands
 * the target is permitted to use, ten per page.
 */
package eu.evlaria.cgutils.bukkit.message;

import eu.evlaria.cgutils.CGPlugin;
import eu.evlaria.cgutils.bukkit.CGBukkitPlugin;
import eu.evlaria.cgutils.bukkit.io.yaml.DefaultCGYamlIO;
import eu.evlaria.cgutils.command.CGCommand;
import eu.evlaria.cgutils.message.CGMessage;
import eu.evlaria.cgutils.platform.CommandSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Class for Bukkit-message handling
 */
public class MessageHandler implements eu.evlaria.cgutils.message.MessageHandler {
  /**
   * Loaded once per handler; templates are read from it by CGMessage id.
   */
  private final FileConfiguration messagesConfig;
  private final String prefix;
  private final CGBukkitPlugin plugin;
  /**
   * Shared by every send method and changed only through setColor; the constructors preset exactly
   * PREFIX, ERROR, INFO and SUCCESS.
   */
  private final Map<MESSAGE_TYPE, ChatColor> colors;

  /**
   * Creates a Bukkit-MessageHandler
   *
   * @param plugin PluginInstance to use
   * @param lang   Language
   * @param prefix Prefix used in Messages (blank if none should be used)
   */
  public MessageHandler(CGBukkitPlugin plugin, String lang, String prefix) {
    this.prefix = prefix;
    this.plugin = plugin;
    this.colors =
        new HashMap<MESSAGE_TYPE, ChatColor>() {
          {
            put(MESSAGE_TYPE.PREFIX, ChatColor.GOLD);
            put(MESSAGE_TYPE.ERROR, ChatColor.RED);
            put(MESSAGE_TYPE.INFO, ChatColor.AQUA);
            put(MESSAGE_TYPE.SUCCESS, ChatColor.GREEN);
          }
        };

    // Must stay after the plugin assignment because loadMessageConfig reads the plugin field; this
    // constructor always asks for config version 1.
    messagesConfig = loadMessageConfig(lang, 1);
  }

  /**
   * Creates a Bukkit-MessageHandler
   *
   * @param plugin   PluginInstance to use
   * @param lang     Language
   * @param prefix   Prefix used in Messages (blank if none should be used)
   * @param cPrefix  Color to use for the prefix
   * @param cInfo    Color to use for info (help, etc)
   * @param cSuccess Color to use on success
   * @param cError   Color to use on error
   */
  public MessageHandler(
      CGBukkitPlugin plugin,
      String lang,
      String prefix,
      ChatColor cPrefix,
      ChatColor cInfo,
      ChatColor cSuccess,
      ChatColor cError) {
    this.prefix = prefix;
    this.plugin = plugin;
    this.colors =
        new HashMap<MESSAGE_TYPE, ChatColor>() {
          {
            put(MESSAGE_TYPE.PREFIX, cPrefix);
            put(MESSAGE_TYPE.ERROR, cError);
            put(MESSAGE_TYPE.INFO, cInfo);
            put(MESSAGE_TYPE.SUCCESS, cSuccess);
          }
        };

    // Same ordering rule as the first constructor: plugin is set before the messages file is
    // loaded.
    messagesConfig = loadMessageConfig(lang, 1);
  }

  /**
   * Creates a Bukkit-MessageHandler
   *
   * @param plugin   PluginInstance to use
   * @param lang     Language
   * @param prefix   Prefix used in Messages (blank if none should be used)
   * @param cPrefix  Color to use for the prefix
   * @param cInfo    Color to use for info (help, etc)
   * @param cSuccess Color to use on success
   * @param cError   Color to use on error
   * @param version  Configversion to use
   */
  public MessageHandler(
      CGBukkitPlugin plugin,
      String lang,
      String prefix,
      ChatColor cPrefix,
      ChatColor cInfo,
      ChatColor cSuccess,
      ChatColor cError,
      int version) {
    this.prefix = prefix;
    this.plugin = plugin;
    this.colors =
        new HashMap<MESSAGE_TYPE, ChatColor>() {
          {
            put(MESSAGE_TYPE.PREFIX, cPrefix);
            put(MESSAGE_TYPE.ERROR, cError);
            put(MESSAGE_TYPE.INFO, cInfo);
            put(MESSAGE_TYPE.SUCCESS, cSuccess);
          }
        };

    // The given version is used for both the language file and the English fallback.
    messagesConfig = loadMessageConfig(lang, version);
  }

  /**
   * Builds the file name from lang, for example "de" gives "messages_de", and passes "messages_en"
   * as the fallback name. Any exception in that first attempt is ignored and handled like a
   * missing config. The second attempt loads "messages_en" alone, and its exceptions are not
   * caught.
   */
  private FileConfiguration loadMessageConfig(String lang, int version) {
    DefaultCGYamlIO c = null;
    try {
      c = new DefaultCGYamlIO(plugin, "messages_" + lang, version, "messages_en");
    } catch (Exception ignored) {
    }
    // c is still null here when the first constructor call threw.
    if (c == null || c.getConfig() == null) {
      c = new DefaultCGYamlIO(plugin, "messages_en", version);
    }

    return c.getConfig();
  }

  /**
   * Example: template "Hello {0}, you have {1}" with args "Steve", "3" is sent as prefix color +
   * prefix + type color + "Hello Steve, you have 3".
   */
  @Override
  public void sendMessage(
      CGMessage msg, CommandSource target, MESSAGE_TYPE type, String... args) {
    String sMsg = messagesConfig.getString(msg.getId());
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        // Replaces every occurrence of the placeholder. Substitution runs in index order, so a
        // "{1}" inside args[0] is itself replaced on the next pass.
        sMsg = sMsg.replace("{" + i + "}", args[i]);
      }
    }
    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            colors.get(MESSAGE_TYPE.PREFIX)
                + getPrefix()
                + colors.get(type)
                + sMsg);
  }

  /**
   * The template is filled once, and the same text goes to each target in list order.
   */
  @Override
  public void sendMessage(
      CGMessage msg, List<CommandSource> targets, MESSAGE_TYPE type, String... args) {
    String sMsg = messagesConfig.getString(msg.getId());
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        sMsg = sMsg.replace("{" + i + "}", args[i]);
      }
    }
    for (CommandSource c : targets) {
      ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(c))
          .sendMessage(
              colors.get(MESSAGE_TYPE.PREFIX)
                  + getPrefix()
                  + colors.get(type)
                  + sMsg);
    }
  }

  /**
   * Works like sendMessage, but the body color is any caller-supplied object, added through its
   * string form instead of a MESSAGE_TYPE lookup.
   */
  @Override
  public void sendSimpleColoredMessage(
      CGMessage msg, CommandSource target, Object color, String... args) {
    String sMsg = messagesConfig.getString(msg.getId());
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        sMsg = sMsg.replace("{" + i + "}", args[i]);
      }
    }
    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            colors.get(MESSAGE_TYPE.PREFIX)
                + getPrefix()
                + color
                + sMsg);
  }

  @Override
  public void sendSimpleColoredMessage(
      CGMessage msg, List<CommandSource> targets, Object color, String... args) {
    String sMsg = messagesConfig.getString(msg.getId());
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        sMsg = sMsg.replace("{" + i + "}", args[i]);
      }
    }
    for (CommandSource c : targets) {
      ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(c))
          .sendMessage(
              colors.get(MESSAGE_TYPE.PREFIX)
                  + getPrefix()
                  + color
                  + sMsg);
    }
  }

  /**
   * Goes through the server's broadcastMessage, so every online recipient gets the line, not just
   * one chosen sender.
   */
  @Override
  public void broadcast(CGMessage msg, MESSAGE_TYPE type, String... args) {
    String sMsg = messagesConfig.getString(msg.getId());
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        sMsg = sMsg.replace("{" + i + "}", args[i]);
      }
    }

    plugin.getServer()
        .broadcastMessage(
            colors.get(MESSAGE_TYPE.PREFIX)
                + getPrefix()
                + colors.get(type)
                + sMsg);
  }

  /**
   * Does the same lookup and placeholder substitution as the send methods, but adds no prefix or
   * color codes.
   */
  @Override
  public String getTextValue(CGMessage msg, String... args) {
    String sMsg = messagesConfig.getString(msg.getId());
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        sMsg = sMsg.replace("{" + i + "}", args[i]);
      }
    }

    return sMsg;
  }

  /**
   * Sends three lines: the bold full plugin name, then the version and authors, then the help hint
   * with {0} set to headcmd.
   */
  @Override
  public void sendPluginInfo(CommandSource target, String headcmd) {
    // Joins the authors with ", ", for example ["A", "B"] gives "A, B". It stays "?" when the list
    // is empty, and the loop adds nothing when there is only one author.
    String authors = "?";
    if (!plugin.getDescription().getAuthors().isEmpty()) {
      authors = plugin.getDescription().getAuthors().get(0);
    }
    for (int i = 1; i < plugin.getDescription().getAuthors().size(); i++) {
      authors = authors + ", " + plugin.getDescription().getAuthors().get(i);
    }

    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            colors.get(MESSAGE_TYPE.PREFIX)
                + getPrefix()
                + colors.get(MESSAGE_TYPE.INFO)
                + ChatColor.BOLD
                + plugin.getFullPluginName());
    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            colors.get(MESSAGE_TYPE.INFO)
                + WordUtils.capitalize(
                    messagesConfig.getString(
                        plugin.getCGMessage(CGPlugin.INTERNAL_MSG.VERSION).getId()),
                    new char[]{})
                + " "
                + plugin.getDescription().getVersion()
                + " - "
                + messagesConfig.getString(
                    plugin.getCGMessage(CGPlugin.INTERNAL_MSG.DEVELOPED_BY).getId())
                + " "
                + authors);
    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            colors.get(MESSAGE_TYPE.INFO)
                + WordUtils.capitalize(
                    messagesConfig.getString(
                        plugin.getCGMessage(CGPlugin.INTERNAL_MSG.HINT_HELP).getId()),
                    new char[]{})
                .replace("{0}", headcmd));
  }

  @Override
  public void sendHelp(CommandSource target, String sPage) {
    // A non-numeric sPage leaves the default 1, and any value below 1 is clamped to 1, so the page
    // is at least 1 from here on.
    int page = 1;
    try {
      page = Integer.parseInt(sPage);
    } catch (NumberFormatException ignored) {
    }
    if (page < 1) {
      page = 1;
    }

    // Only commands that pass the permission check appear, so both the page count and the fallback
    // depend on the target. Each entry reads: usage in prefix color, a white dash, the help text,
    // then a period.
    ArrayList<String> messages = new ArrayList<>();
    for (CGCommand c : plugin.getCommandManager().getCommands()) {
      if (plugin.getPermissionHandler().checkPermissions(c.getRequiredPermissions(), target)) {
        messages.add(
            colors.get(MESSAGE_TYPE.PREFIX)
                + c.getCommandHelp()
                + ChatColor.WHITE
                + " - "
                + messagesConfig.getString(c.getHelpMessage().getId())
                + ".");
      }
    }

    // 10 entries per page; fall back to the first page if the requested one is out of range
    if (page * 10 - 10 >= messages.size()) page = 1;

    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            colors.get(MESSAGE_TYPE.PREFIX)
                + prefix
                + ChatColor.WHITE
                + "------"
                + " "
                + WordUtils.capitalize(
                    messagesConfig.getString(
                        plugin.getCGMessage(CGPlugin.INTERNAL_MSG.HELP).getId()),
                    new char[]{})
                + " ("
                + messagesConfig.getString(
                    plugin.getCGMessage(CGPlugin.INTERNAL_MSG.PAGE).getId())
                + " "
                + page
                + " / "
                + ((messages.size() - 1) / 10 + 1)
                + ")"
                + "------");
    ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
        .sendMessage(
            WordUtils.capitalize(
                messagesConfig.getString(
                    plugin.getCGMessage(CGPlugin.INTERNAL_MSG.COMMANDS).getId()),
                new char[]{})
                + ": "
                + Arrays.toString(plugin.getCommandManager().getAlias().toArray()));
    // Shows indices (page-1)*10 up to page*10-1, capped at the list size. With 25 entries, the
    // header total is (25-1)/10+1 = 3 and page 3 shows entries 20–24. A request for page 5 gives
    // 40 >= 25, so it falls back to page 1. With no entries, the total is (-1)/10+1 = 1, and only
    // the header and alias lines are sent.
    for (int i = (page - 1) * 10; i < page * 10 && i < messages.size(); i++) {
      ((CommandSender) plugin.getPlatformManager().getPlatformCmdSource(target))
          .sendMessage(messages.get(i));
    }
  }

  /**
   * The color must be a ChatColor, or the cast throws ClassCastException. The change applies to
   * all later messages from this handler.
   */
  @Override
  public void setColor(MESSAGE_TYPE type, Object color) {
    colors.put(type, (ChatColor) color);
  }

  /**
   * Returns the prefix exactly as passed to the constructor; every send method places it right
   * after the prefix color.
   */
  @Override
  public String getPrefix() {
    return prefix;
  }
}
