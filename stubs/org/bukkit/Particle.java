// Stand-in for the Bukkit API (not served here).
package org.bukkit;

public enum Particle { BLOCK_CRACK }
