// Stand-in for a Bukkit server: loads the plug-in from plugin.yml and plays it from a console.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    public final StandInWorld world = new StandInWorld();
    public final StandInSender console = new StandInSender("CONSOLE", true);
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public StandInServer() {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        try {
            ((JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance()).onEnable();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            server.run(line);
        }
    }

    public void run(String line) {
        if (line.isBlank()) return;
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> players.put(words[1].toLowerCase(), new StandInPlayer(words[1],
                        words.length > 2 && words[2].equals("op"), new Location(world, 0, 65, 0)));
                case "gamemode" -> player(words[1]).gameMode = GameMode.valueOf(words[2].toUpperCase());
                case "move" -> {
                    StandInPlayer player = player(words[1]);
                    Location to = new Location(world, Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    // Bukkit's move event carries a from location and can undo a cancelled move;
                    // here the player is always moved once the listeners have run.
                    callEvent(new PlayerMoveEvent(player, to));
                    player.teleport(to);
                }
                case "click" -> {
                    StandInPlayer player = player(words[1]);
                    Block block = block(words, 2);
                    callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND));
                    callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.OFF_HAND));
                }
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "block" -> System.out.println(block(words, 1).getType());
                case "player" -> {
                    StandInPlayer player = player(words[1]);
                    Location at = player.getLocation();
                    System.out.printf(Locale.ROOT, "%s at %.2f %.2f %.2f, velocity %s, fall distance %s%n",
                            player.getName(), at.getX(), at.getY(), at.getZ(), player.velocity, player.fallDistance);
                }
                default -> {
                    // Bukkit would check permissions before this point; here none is checked, and
                    // the label passed on is the typed command name without its slash.
                    CommandSender sender = words[0].equals("console") ? console : player(words[0]);
                    PluginCommand command = words[1].startsWith("/") ? getPluginCommand(words[1].substring(1)) : null;
                    if (command == null) throw new IllegalArgumentException();
                    command.execute(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("Cannot read: " + line);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException();
        return player;
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private void tick(int count) {
        // Time only passes when a tick line asks for it, and each due task then runs on this
        // thread in scheduling order, whereas Bukkit ticks by itself about twenty times a second.
        for (int i = 0; i < count; i++) {
            tick++;
            for (Task task : List.copyOf(tasks)) {
                if (!task.cancelled && task.next == tick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public StandInPlayer getPlayer(String name) { return players.get(name.toLowerCase()); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    private void callEvent(Event event) {
        for (Listener listener : listeners) {
            // Only public handler methods are found, whereas Bukkit also takes the listener's own
            // non-public ones.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A failing handler stops the call and escapes run(), whereas Bukkit logs
                        // the error and carries on.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    private static class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }
}
