// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }

    /**
     * Replaces any earlier server here, whereas Bukkit throws once a server is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static Player getPlayer(String name) { return server.getPlayer(name); }
}
