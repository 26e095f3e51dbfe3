// Stand-in for a Bukkit server: the one world, its blocks by x y z, AIR until set.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInWorld implements World {
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    public int particles;

    static List<Integer> key(int x, int y, int z) { return List.of(x, y, z); }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Block() {
            public Material getType() { return blocks.getOrDefault(key(x, y, z), Material.AIR); }

            public void setType(Material type) { blocks.put(key(x, y, z), type); }

            public World getWorld() { return StandInWorld.this; }

            public int getX() { return x; }

            public int getY() { return y; }

            public int getZ() { return z; }
        };
    }

    @Override
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, T data) {
        // Only adds up the counts for tests to read; no particle exists, and the position and data
        // are ignored.
        particles += count;
    }
}
