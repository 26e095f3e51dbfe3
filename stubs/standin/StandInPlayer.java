// Stand-in for a Bukkit server: a joined player.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class StandInPlayer extends StandInSender implements Player {
    public final Map<List<Integer>, Material> clientBlocks = new HashMap<>();
    public Vector velocity = new Vector(0, 0, 0);
    public float fallDistance;
    GameMode gameMode = GameMode.SURVIVAL;
    private Location location;

    StandInPlayer(String name, boolean op, Location location) {
        super(name, op);
        this.location = location;
    }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public GameMode getGameMode() { return gameMode; }

    /**
     * Always returns true and fires no teleport event, unlike Bukkit, where a cancelled teleport
     * returns false.
     */
    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public void setVelocity(Vector velocity) { this.velocity = velocity; }

    @Override
    public void setFallDistance(float distance) { fallDistance = distance; }

    @Override
    public void sendBlockChange(Location location, BlockData block) {
        clientBlocks.put(StandInWorld.key(location.getBlockX(), location.getBlockY(), location.getBlockZ()), block.getMaterial());
    }
}
