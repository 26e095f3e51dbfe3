/*
 * A Bukkit plugin that runs a glass bridge game. An op command lays a row of pairs of 3x3 glass
 * plates under the player, and one plate in each pair is randomly recorded as a trap. A survival
 * player who steps onto a trap plate is held and shaken for a second while the plate crumbles,
 * then drops. Players marked by command can right-click glass to learn whether it is a trap,
 * subject to a per-player cooldown whose length is also set by command. All state lives in
 * in-memory collections on the plugin instance, keyed by Player objects.
 */
package org.jaltalio.glassbridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class GlassBridge extends JavaPlugin implements Listener {

    /**
     * Holds the location each trapped player was caught at. While a player is in here, onMove will
     * not trigger the trap again; the entry is removed when the drop happens.
     */
    private final Map<Player, Location> frozenPlayers = new HashMap<>();
    /**
     * Only unsafe plates are recorded, so any glass block outside these plates reports as
     * tempered, including glass that is not part of the bridge.
     */
    private final List<BridgePlate> trapPlates = new ArrayList<>();

    // Поля для системы стекольщиков
    private final Set<Player> glaziers = new HashSet<>();
    /**
     * Milliseconds of each player's last answered glass check; a refused click leaves the entry
     * unchanged.
     */
    private final Map<Player, Long> cooldowns = new HashMap<>();
    private final Random random = new Random();
    private int delayGlazier = 40; // Задержка в секундах

    // Настройки игры
    private final int PAIRS_COUNT = 8;
    /**
     * With a plate size of 3 and a gap of 2, pairs start every 5 blocks along X, and a pair's
     * second plate starts 5 blocks further along Z.
     */
    private final int PLATE_SIZE = 3;
    private final int GAP_BETWEEN_PAIRS = 2;

    @Override
    public void onEnable() {
        // Registering this instance as a listener is what delivers the move and interact events
        // below.
        getServer().getPluginManager().registerEvents(this, this);
        registerCommands();
    }

    private void registerCommands() {
        // Throws at enable if any of these commands is not declared in the plugin descriptor,
        // since getCommand then returns null.
        Objects.requireNonNull(getCommand("startthirdgame")).setExecutor(this);
        Objects.requireNonNull(getCommand("setglazier")).setExecutor(this);
        Objects.requireNonNull(getCommand("desetglazier")).setExecutor(this);
        Objects.requireNonNull(getCommand("setdelayglazier")).setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The op check covers all four commands. Returning true afterwards keeps Bukkit from
        // printing the usage text as well.
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "У вас нет прав на использование этой команды.");
            return true;
        }

        // The registered name is switched on rather than the typed label, so aliases reach the
        // same handler; returning false makes Bukkit show the usage.
        switch (command.getName().toLowerCase()) {
            case "startthirdgame" -> {
                handleStartGame(sender, args);
                return true;
            }
            case "setglazier" -> {
                handleSetGlazier(sender, args);
                return true;
            }
            case "desetglazier" -> {
                handleDesetGlazier(sender, args);
                return true;
            }
            case "setdelayglazier" -> {
                handleSetDelay(sender, args);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    // Обработчики команд
    private void handleStartGame(CommandSender sender, String[] args) {
        // Console senders are ignored, because the bridge is placed at the sender's own position.
        if (!(sender instanceof Player)) return;

        int pairsCount = PAIRS_COUNT;
        // An optional first argument overrides the default of 8, so "/startthirdgame 5" builds 5
        // pairs, which is 10 plates.
        if (args.length > 0) {
            try {
                pairsCount = Integer.parseInt(args[0]);
                if (pairsCount <= 0) {
                    sender.sendMessage(ChatColor.RED + "Количество пар должно быть больше 0.");
                    return;
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Введите корректное число для количества пар.");
                return;
            }
        }

        generateBridge(((Player) sender).getLocation(), pairsCount);
    }

    private void handleSetGlazier(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Использование: /setglazier <никнейм>");
            return;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Игрок не найден.");
            return;
        }
        // Membership is a set, so naming an existing glazier again changes nothing except
        // resending the messages.
        glaziers.add(target);
        target.sendMessage(ChatColor.GOLD + "Ты теперь стекольщик! Кликни ПКМ по стеклу, чтобы проверить его тип.");
        sender.sendMessage(ChatColor.GREEN + "Игрок " + target.getName() + " теперь глейзер.");
    }

    private void handleDesetGlazier(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Использование: /desetglazier <никнейм>");
            return;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Игрок не найден.");
            return;
        }
        // The player's cooldown entry stays in place after removal.
        glaziers.remove(target);
        sender.sendMessage(ChatColor.GREEN + "Игрок " + target.getName() + " больше не глейзер.");
    }

    private void handleSetDelay(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Использование: /setdelayglazier <секунды>");
            return;
        }
        try {
            int delay = Integer.parseInt(args[0]);
            // Zero and negative values are routed into the same catch as non-numeric input, so
            // both get one error message.
            if (delay <= 0) throw new NumberFormatException();

            delayGlazier = delay;
            sender.sendMessage(ChatColor.GREEN + "Задержка установлена на " + delay + " секунд.");
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Введите корректное положительное число.");
        }
    }

    // Генерация моста
    private void generateBridge(Location start, int pairsCount) {
        World world = start.getWorld();
        // One below the player's block position, so the bridge replaces the floor the player is
        // standing on.
        int y = start.getBlockY() - 1;
        int startX = start.getBlockX();
        int startZ = start.getBlockZ();
        // Forgetting the previous plates means they no longer trap anyone, though their glass
        // stays in the world.
        trapPlates.clear();

        int blockStep = PLATE_SIZE + GAP_BETWEEN_PAIRS;

        for (int pair = 0; pair < pairsCount; pair++) {
            // Exactly one plate of each pair is safe and the other is a trap.
            boolean leftIsSafe = random.nextBoolean();
            // For example, with a start X of 100, pair 2 begins at 100 + 2 * 5 = 110.
            int pairStartX = startX + pair * blockStep;

            generatePlate(world, pairStartX, y, startZ, leftIsSafe);
            // With a start Z of z, this plate covers z+5 to z+7, leaving z+3 and z+4 open between
            // the two plates.
            generatePlate(world, pairStartX, y, startZ + PLATE_SIZE + GAP_BETWEEN_PAIRS, !leftIsSafe);
        }
    }

    private void generatePlate(World world, int x, int y, int z, boolean isSafe) {
        for (int dx = 0; dx < PLATE_SIZE; dx++) {
            for (int dz = 0; dz < PLATE_SIZE; dz++) {
                // Both plate kinds are plain glass; whether a plate is a trap is known only from
                // trapPlates.
                world.getBlockAt(x + dx, y, z + dz).setType(Material.GLASS);
            }
        }
        if (!isSafe) {
            // The bounds are inclusive, so x to x+2 covers three blocks.
            trapPlates.add(new BridgePlate(world, x, x + PLATE_SIZE - 1, y, z, z + PLATE_SIZE - 1));
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Shifting down one block tests the block under the destination, which matches the y used
        // when the plates were built.
        Location loc = event.getTo().clone().subtract(0, 1, 0);

        trapPlates.forEach(plate -> {
            // Players in survival get an entry in frozenPlayers and are not re-triggered. Players
            // in other modes get no entry, so they reach activateTrap on every move and are let go
            // there.
            if (plate.contains(loc) && !frozenPlayers.containsKey(player)) {
                activateTrap(player, plate);
            }
        });
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The event fires once per hand, so dropping the off-hand call gives one answer and one
        // cooldown per click.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        if (!glaziers.contains(player)) return;

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) return;

        Block clickedBlock = event.getClickedBlock();
        // Clicks on non-glass blocks return here, before any cooldown is read or set.
        if (clickedBlock.getType() != Material.GLASS) return;

        long currentTime = System.currentTimeMillis();
        if (cooldowns.containsKey(player)) {
            // The seconds left are rounded up, so a click within the delay is refused and told at
            // least 1. With delay 40 and 39.5 s elapsed, (40000 - 39500 + 999) / 1000 = 1.
            long remaining = ((cooldowns.get(player) + (delayGlazier * 1000L)) - currentTime + 999) / 1000;
            if (remaining > 0) {
                // If another listener has already cancelled the event, the click is still refused,
                // but no message is sent.
                if (!event.isCancelled()) {
                    player.sendMessage(ChatColor.RED + "Подождите еще " + remaining + " секунд.");
                    event.setCancelled(true);
                }
                return;
            }
        }

        boolean isTrap = trapPlates.stream().anyMatch(plate -> plate.containsBlock(clickedBlock));
        player.sendMessage(isTrap ?
                ChatColor.RED + "ЭТО ОБЫЧНОЕ СТЕКЛО" :
                ChatColor.GREEN + "ЭТО ЗАКАЛЕННОЕ СТЕКЛО");

        // The cooldown starts only once a check has been answered.
        cooldowns.put(player, currentTime);
        // Cancelling keeps the right-click from also using the held item on the glass.
        event.setCancelled(true);
    }

    private void activateTrap(Player player, BridgePlate plate) {
        // Creative, adventure and spectator players pass over trap plates unharmed.
        if (player.getGameMode() != GameMode.SURVIVAL) return;

        // The clone keeps the anchor fixed while the player is being teleported around it.
        Location trapLocation = player.getLocation().clone();
        frozenPlayers.put(player, trapLocation);

        // Runs every tick starting at once. Timer values 0 to 19 shake the player, and the 21st
        // run, at timer 20, drops them.
        new BukkitRunnable() {
            int timer = 0;

            @Override
            public void run() {
                if (timer >= 20) {  // 1 секунда
                    // By this point playEffect has already set the real blocks to air on timer 17
                    // to 19. This additionally shows air to this player's client.
                    plate.destroyForPlayer(player);
                    frozenPlayers.remove(player);
                    // The player is sent down with a strong push, with the fall distance already
                    // set to 10 blocks.
                    player.setVelocity(new Vector(0, -2, 0));
                    player.setFallDistance(10f);
                    this.cancel();
                    return;
                }

                // Эффект вибрации
                player.teleport(trapLocation.clone().add(
                        (random.nextDouble() * 0.2 - 0.1),
                        0.05,
                        (random.nextDouble() * 0.2 - 0.1)
                ));

                // Частицы
                plate.playEffect(timer);

                timer++;
            }
        }.runTaskTimer(this, 0L, 1L);
    }

    private static class BridgePlate {
        private final World world;
        private final int minX, maxX, y, minZ, maxZ;

        /**
         * Taking min and max means the corners can be passed in either order.
         */
        public BridgePlate(World world, int x1, int x2, int y, int z1, int z2) {
            this.world = world;
            this.minX = Math.min(x1, x2);
            this.maxX = Math.max(x1, x2);
            this.y = y;
            this.minZ = Math.min(z1, z2);
            this.maxZ = Math.max(z1, z2);
        }

        /**
         * Compares block coordinates, so any point inside a cell at the plate's level counts, and
         * the world must match.
         */
        public boolean contains(Location loc) {
            return loc.getWorld().equals(world)
                    && loc.getBlockX() >= minX && loc.getBlockX() <= maxX
                    && loc.getBlockY() == y
                    && loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
        }

        public boolean containsBlock(Block block) {
            return block.getWorld().equals(world)
                    && block.getX() >= minX && block.getX() <= maxX
                    && block.getY() == y
                    && block.getZ() >= minZ && block.getZ() <= maxZ;
        }

        /**
         * Only this player's client sees air; the server's blocks are not changed by this call.
         */
        public void destroyForPlayer(Player player) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    Location loc = new Location(world, x, y, z);
                    player.sendBlockChange(loc, Material.AIR.createBlockData());
                }
            }
        }

        /**
         * Progress runs 0 to 0.95 over the shake. Each call spawns 8 glass crack particles above
         * each of the 9 cells. Once progress passes 0.8, which is timer 17 (17/20 = 0.85), it sets
         * the real blocks to air for everyone.
         */
        public void playEffect(int timer) {
            double progress = timer / 20.0;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    world.spawnParticle(Particle.BLOCK_CRACK,
                            x + 0.5, y + 1, z + 0.5,
                            8,
                            Material.GLASS.createBlockData());

                    if (progress > 0.8) {
                        world.getBlockAt(x, y, z).setType(Material.AIR);
                    }
                }
            }
        }

        /**
         * Replaces every cell of the plate with air in the world itself, so every player sees the
         * change.
         */
        public void destroy() {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    world.getBlockAt(x, y, z).setType(Material.AIR);
                }
            }
        }
    }
}
