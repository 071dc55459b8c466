// Stand-in server's console (no Bukkit counterpart): boots the server with the plug-in and reads one
// action a line, each a player's or the console's (the README lists them), until "stop".
// Start options: the Minecraft version, PlaceholderAPI, Additions, --dir=<run folder>.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;

import me.clip.placeholderapi.PlaceholderAPI;

public final class Console {
    private final SServer server;
    private boolean stopped;

    private Console(SServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        String version = "1.15.2";
        List<String> others = new ArrayList<>();
        File dir = new File("run");
        for (String a : args) {
            if (a.startsWith("--dir=")) {
                dir = new File(a.substring(6));
            } else if (Character.isDigit(a.charAt(0))) {
                version = a;
            } else {
                others.add(a);
            }
        }
        Console console = boot(dir, version, others.toArray(new String[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.run(line);
        }
        if (!console.stopped) {
            console.run("stop");
        }
        System.exit(0);
    }

    /** Boots a server in that run folder; tests use one a JVM. */
    public static Console boot(File runFolder, String version, String... others) throws Exception {
        return new Console(SServer.start(runFolder, version, Arrays.asList(others)));
    }

    public SServer server() {
        return server;
    }

    /** Runs each action and gives back what they printed. */
    public List<String> run(String... lines) {
        for (String line : lines) {
            try {
                // A tab line keeps its trailing space: "/level " asks for the first argument.
                act(line.startsWith("tab ") ? line : line.trim());
            } catch (RuntimeException e) {
                Out.print("[console] Cannot do \"" + line + "\": " + e);
            }
        }
        return Out.take();
    }

    private SPlayer player(String name) {
        SPlayer p = server.player(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return p;
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private Block block(String x, String y, String z) {
        return server.world.getBlockAt(i(x), i(y), i(z));
    }

    /** "RED_WOOL" or a legacy "WOOL:14". */
    private static void set(Block block, String material) {
        String[] m = material.toUpperCase().split(":");
        ((SBlock) block).set(Material.valueOf(m[0]), m.length > 1 ? Byte.parseByte(m[1]) : 0);
    }

    private static boolean fire(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return event instanceof Cancellable && ((Cancellable) event).isCancelled();
    }

    private void act(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        int colon = line.indexOf(": /");
        if (colon > 0) {
            String who = line.substring(0, colon);
            String command = line.substring(colon + 3);
            server.dispatchCommand(who.equals("console") ? server.getConsoleSender() : player(who), command);
            return;
        }
        String[] a = line.split(" ");
        switch (a[0]) {
            case "join": {
                if (server.player(a[1]) != null) {
                    throw new IllegalArgumentException(a[1] + " is online already");
                }
                SPlayer p = newPlayer(a[1]);
                p.op = a.length > 2 && a[2].equals("op");
                server.players.put(a[1], p);
                // The join line is fixed and printed before the event fires, unlike Bukkit, which
                // broadcasts the event's join message after listeners run, so a listener's change
                // to that message never shows here.
                Out.print("[console] " + a[1] + " joined the game");
                fire(new PlayerJoinEvent(p));
                break;
            }
            case "quit": {
                SPlayer p = player(a[1]);
                fire(new PlayerQuitEvent(p));
                server.players.remove(a[1]);
                Out.print("[console] " + a[1] + " left the game");
                break;
            }
            case "perm":
                player(a[1]).permissions.put(a[2], !(a.length > 3 && a[3].equals("false")));
                break;
            case "tab": {
                SPlayer p = player(a[1]);
                Out.print("[" + a[1] + " tab] " + String.join(", ", server.tabComplete(p, line.substring(line.indexOf('/') + 1))));
                break;
            }
            case "block":
                set(block(a[1], a[2], a[3]), a[4]);
                break;
            case "place": {
                SPlayer p = player(a[1]);
                SBlock b = (SBlock) block(a[2], a[3], a[4]);
                Material oldType = b.getType();
                byte oldData = b.getData();
                set(b, a[5]);
                if (fire(new BlockPlaceEvent(b, p))) {
                    b.set(oldType, oldData);
                    Out.print("[console] place cancelled");
                }
                break;
            }
            case "break": {
                SPlayer p = player(a[1]);
                Block b = block(a[2], a[3], a[4]);
                if (fire(new BlockBreakEvent(b, p))) {
                    Out.print("[console] break cancelled");
                } else {
                    b.breakNaturally();
                }
                break;
            }
            case "sign": {
                SPlayer p = player(a[1]);
                SBlock b = (SBlock) block(a[2], a[3], a[4]);
                b.set(Material.SIGN, (byte) 0);
                String[] words = line.split(" ", 6);
                String text = words.length > 5 ? words[5] : "";
                String[] lines = Arrays.copyOf((text + "|||").split("\\|", -1), 4);
                SignChangeEvent event = new SignChangeEvent(b, p, lines);
                if (!fire(event) && b.getType() == Material.SIGN) {
                    Sign sign = (Sign) b.getState();
                    for (int n = 0; n < 4; n++) {
                        sign.setLine(n, event.getLine(n));
                    }
                }
                Out.print("[console] sign at " + a[2] + " " + a[3] + " " + a[4] + ": "
                        + (b.getType() == Material.SIGN ? String.join("|", event.getLines()) : "none, " + b.getType()));
                break;
            }
            case "click": {
                SPlayer p = player(a[1]);
                fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItem(0), block(a[2], a[3], a[4])));
                break;
            }
            case "use": {
                SPlayer p = player(a[1]);
                fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(i(a[2])), null));
                break;
            }
            case "drop": {
                SPlayer p = player(a[1]);
                int slot = i(a[2]);
                final ItemStack item = p.getInventory().getItem(slot);
                if (item == null) {
                    throw new IllegalArgumentException("slot " + slot + " is empty");
                }
                if (fire(new PlayerDropItemEvent(p, (Item) () -> item))) {
                    Out.print("[console] drop cancelled");
                } else {
                    p.getInventory().setItem(slot, null);
                    Out.print("[console] " + a[1] + " dropped " + item);
                }
                break;
            }
            case "pickup": {
                SPlayer p = player(a[1]);
                final ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase()));
                if (fire(new PlayerPickupItemEvent(p, (Item) () -> item))) {
                    Out.print("[console] pickup cancelled");
                } else {
                    for (int n = 0; n < 36; n++) {
                        if (p.getInventory().getItem(n) == null) {
                            p.getInventory().setItem(n, item);
                            Out.print("[console] " + a[1] + " picked up " + item + " into slot " + n);
                            break;
                        }
                    }
                }
                break;
            }
            case "move": {
                SPlayer p = player(a[1]);
                Location from = p.getLocation();
                Location to = new Location(from.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                        a.length > 6 ? Float.parseFloat(a[5]) : from.getYaw(), a.length > 6 ? Float.parseFloat(a[6]) : from.getPitch());
                p.place(to);
                // The event's destination is ignored after it fires, unlike CraftBukkit, which
                // moves the player to a destination a listener changed with setTo.
                if (fire(new PlayerMoveEvent(p, from, to.clone()))) {
                    p.place(from);
                    Out.print("[console] move cancelled");
                }
                break;
            }
            case "tp": {
                SPlayer p = player(a[1]);
                Location to = new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                        p.getLocation().getYaw(), p.getLocation().getPitch());
                if (!p.teleport(to, PlayerTeleportEvent.TeleportCause.COMMAND)) {
                    Out.print("[console] teleport cancelled");
                }
                break;
            }
            case "look": {
                SPlayer p = player(a[1]);
                Location l = p.getLocation();
                l.setYaw(Float.parseFloat(a[2]));
                l.setPitch(Float.parseFloat(a[3]));
                p.place(l);
                break;
            }
            case "sneak":
                player(a[1]).sneaking = a[2].equals("on");
                break;
            case "fly": {
                SPlayer p = player(a[1]);
                if (fire(new PlayerToggleFlightEvent(p, !p.isFlying()))) {
                    Out.print("[console] flight toggle cancelled");
                } else if (p.getAllowFlight()) {
                    p.setFlying(!p.isFlying());
                    Out.print("[console] " + a[1] + (p.isFlying() ? " is flying" : " stopped flying"));
                } else {
                    Out.print("[console] " + a[1] + " may not fly");
                }
                break;
            }
            case "gui": {
                SPlayer p = player(a[1]);
                if (p.open == null) {
                    throw new IllegalArgumentException(a[1] + " has no menu open");
                }
                fire(new InventoryClickEvent(p.open, i(a[2])));
                break;
            }
            case "die": {
                SPlayer p = player(a[1]);
                p.setHealth(0);
                Out.print("[console] " + a[1] + " died");
                fire(new PlayerDeathEvent(p));
                break;
            }
            case "fall": {
                SPlayer p = player(a[1]);
                double damage = Double.parseDouble(a[2]);
                if (fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, damage))) {
                    Out.print("[console] fall damage cancelled");
                } else {
                    // The typed damage is subtracted, not the event's, so a listener's setDamage
                    // has no effect here, unlike CraftBukkit, which applies the event's damage.
                    p.setHealth(Math.max(0, p.getHealth() - damage));
                    Out.print("[console] " + a[1] + " took " + a[2] + " fall damage");
                }
                break;
            }
            case "hunger": {
                SPlayer p = player(a[1]);
                if (fire(new FoodLevelChangeEvent(p, i(a[2])))) {
                    Out.print("[console] hunger cancelled");
                } else {
                    // The typed level is stored, not the event's getFoodLevel, so a listener's
                    // setFoodLevel is lost, unlike CraftBukkit, which applies the event's value.
                    p.setFoodLevel(i(a[2]));
                }
                break;
            }
            case "tick": {
                int n = a.length > 1 ? i(a[1]) : 1;
                Out.startTicks();
                try {
                    for (int k = 0; k < n; k++) {
                        server.scheduler.tick();
                    }
                } finally {
                    Out.endTicks();
                }
                break;
            }
            case "papi": {
                SPlayer p = player(a[1]);
                if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    throw new IllegalStateException("PlaceholderAPI is not present");
                }
                Out.print("[" + a[1] + " papi] " + PlaceholderAPI.setPlaceholders(p, line.split(" ", 3)[2]));
                break;
            }
            case "where":
                Out.print(player(a[1]).describe());
                break;
            case "inv": {
                SPlayer p = player(a[1]);
                StringBuilder b = new StringBuilder("[" + a[1] + " inv]");
                for (int n = 0; n < 36; n++) {
                    ItemStack item = p.getInventory().getItem(n);
                    if (item != null) {
                        b.append(' ').append(n).append('=').append(item);
                        List<String> lore = item.getItemMeta() == null ? null : item.getItemMeta().getLore();
                        if (lore != null && !lore.isEmpty()) {
                            b.append(" lore=").append(lore);
                        }
                    }
                }
                Out.print(b.toString());
                break;
            }
            case "stop":
                server.stop();
                stopped = true;
                break;
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    private SPlayer newPlayer(String name) {
        try {
            return (SPlayer) Class.forName("org.bukkit.craftbukkit." + server.revision + ".entity.CraftPlayer")
                    .getConstructor(String.class).newInstance(name);
        } catch (ClassNotFoundException e) {
            return new SPlayer(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
