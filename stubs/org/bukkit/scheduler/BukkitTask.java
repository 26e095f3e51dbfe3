// Stand-in for the Bukkit API (not served here).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
