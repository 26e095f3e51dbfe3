// Bukkit API stand-in.
package org.bukkit;

public enum Particle { BLOCK_CRACK }
