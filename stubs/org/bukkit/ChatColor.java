// Bukkit API stand-in.
package org.bukkit;

/**
 * Only three colors, unlike Bukkit's ChatColor.
 */
public enum ChatColor {
    RED('c'), GREEN('a'), GOLD('6');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }
}
