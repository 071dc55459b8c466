// Stand-in server: the stand-in for a CraftBukkit player. Each revision's CraftPlayer extends it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class SPlayer implements Player {
    private final String name;
    private final UUID uuid;
    final Map<String, Boolean> permissions = new HashMap<>();
    boolean op;
    boolean sneaking;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private double maxHealth = 20;
    private int food = 20;
    private boolean flying;
    private boolean allowFlight;
    private float walkSpeed = 0.2f;
    private Vector velocity = new Vector(0, 0, 0);
    final List<PotionEffect> effects = new ArrayList<>();
    final Set<String> hidden = new LinkedHashSet<>();
    private final SInventory inventory = new SInventory(36, null);
    InventoryView open;

    public SPlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = SServer.get().world.getSpawnLocation();
    }

    void show(String kind, String text) {
        Out.print("[" + name + " " + kind + "] " + text);
    }

    /** Puts the player somewhere without an event (the console's walk sets it, then fires one). */
    void place(Location to) {
        location = to.clone();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        Out.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Location getEyeLocation() {
        return location.clone().add(0, 1.62, 0);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = to.clone();
        return true;
    }

    /** Walks the eye direction in small steps; the first block not in transparent, else the last. */
    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.05);
        Block block = eye.getBlock();
        for (int i = 0; i <= maxDistance * 20; i++) {
            block = eye.getBlock();
            boolean see = transparent == null ? block.getType() == Material.AIR : transparent.contains(block.getType());
            if (!see) {
                return block;
            }
            eye.add(step);
        }
        return block;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Any value is stored, unlike Bukkit, which throws for health below zero or above the
        // maximum.
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double health) {
        this.maxHealth = health;
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int value) {
        food = value;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        // Flying is set even without allowFlight, unlike Bukkit, which throws in that case.
        flying = value;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        // Flying stays on when flight is disallowed, unlike Bukkit, which also stops the player
        // flying.
        allowFlight = flight;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setWalkSpeed(float value) {
        // No range check here, unlike Bukkit, which throws outside -1 to 1.
        walkSpeed = value;
    }

    @Override
    public Vector getVelocity() {
        return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    @Override
    public void setVelocity(Vector v) {
        velocity = new Vector(v.getX(), v.getY(), v.getZ());
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Effects of one type pile up here and true always comes back, while a real player holds
        // one effect per type.
        effects.add(effect);
        return true;
    }

    @Override
    public void hidePlayer(Player player) {
        if (player != this) {
            hidden.add(player.getName());
        }
    }

    @Override
    public void showPlayer(Player player) {
        hidden.remove(player.getName());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound", sound.name());
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title);
        if (subtitle != null && !subtitle.isEmpty()) {
            show("subtitle", subtitle);
        }
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                SPlayer.this.sendMessage(BaseComponent.toLegacyText(components));
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                if (position == ChatMessageType.ACTION_BAR) {
                    Out.actionbar(name, BaseComponent.toLegacyText(components));
                } else {
                    SPlayer.this.sendMessage(BaseComponent.toLegacyText(components));
                }
            }

            @Override
            public void respawn() {
                location = getWorld().getSpawnLocation();
                health = maxHealth;
            }
        };
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // No InventoryOpenEvent fires here, unlike CraftBukkit.
        open = new InventoryView(this, inv, ((SInventory) inv).title);
        StringBuilder b = new StringBuilder("[" + name + " menu] " + open.getTitle() + ":");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null) {
                b.append(' ').append(i).append('=').append(item);
            }
        }
        Out.print(b.toString());
        return open;
    }

    @Override
    public void closeInventory() {
        if (open != null) {
            // No InventoryCloseEvent fires here, unlike CraftBukkit.
            open = null;
            show("menu", "closed");
        }
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    /** The "where P" line. */
    String describe() {
        Location l = location;
        return String.format(java.util.Locale.ROOT, "[%s where] %s %.2f %.2f %.2f yaw=%.1f pitch=%.1f mode=%s health=%.1f/%.1f food=%d flying=%s allowFlight=%s walkSpeed=%.2f velocity=%s effects=%s hidden=%s sneaking=%s",
                name, l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(), gameMode, health, maxHealth, food,
                flying, allowFlight, walkSpeed, velocity, effects, hidden, sneaking);
    }
}
