// Stand-in for the Bukkit API (not served here).
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    GLASS, AIR;

    public BlockData createBlockData() { return () -> this; }
}
