// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK }
