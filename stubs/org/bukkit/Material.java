// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Only two materials, unlike Bukkit's Material.
 */
public enum Material {
    GLASS, AIR;

    public BlockData createBlockData() { return () -> this; }
}
