// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    Block getBlockAt(int x, int y, int z);

    <T> void spawnParticle(Particle particle, double x, double y, double z, int count, T data);
}
