/* Stand-in for the Bukkit server API (org.bukkit.ChatColor): colour codes as the chat shows them. */
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    WHITE('f'), BOLD('l');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[]{COLOR_CHAR, code});
    }

    public static String stripColor(String s) {
        return s == null ? null : s.replaceAll(COLOR_CHAR + "[0-9a-fk-or]", "");
    }
}
