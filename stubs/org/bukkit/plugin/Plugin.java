// Stand-in for the Bukkit API (not served here).
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {}
