// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Player extends CommandSender {
    Location getLocation();

    GameMode getGameMode();

    boolean teleport(Location location);

    void setVelocity(Vector velocity);

    void setFallDistance(float distance);

    void sendBlockChange(Location location, BlockData block);
}
