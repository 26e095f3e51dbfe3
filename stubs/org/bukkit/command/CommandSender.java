// Stand-in for the Bukkit API (not served here).
package org.bukkit.command;

public interface CommandSender {
    boolean isOp();

    void sendMessage(String message);

    String getName();
}
