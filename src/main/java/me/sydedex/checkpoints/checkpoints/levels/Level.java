/*
 * Holds one parkour level's settings and keeps every constructed level in a shared static registry
 * that the lookups read. Locations and the block list are kept as strings in the form the levels
 * file uses and are parsed into Bukkit objects on read. Setters change only memory; save writes
 * the stored fields under the level's name and asks the settings manager to write the file, while
 * remove deletes that section and drops the level from the registry. The menu item and lore are
 * read from the levels file on each call, with fallbacks to the difficulty's finish block and a
 * built-in lore.
 */
package me.sydedex.checkpoints.checkpoints.levels;

import com.google.common.collect.Lists;

import java.util.List;

import me.sydedex.checkpoints.checkpoints.enums.ParkourDifficulty;
import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Level {

    /**
     * Each new instance is added by the constructor and taken out by remove, so constructing a
     * level with a name already present adds a second entry.
     */
    private static List<Level> levels = Lists.newArrayList();
    private String name = null;
    private ParkourDifficulty difficulty = ParkourDifficulty.EASY;
    private String creator = "ParkourAuthor";
    private String displayname = "";
    private String startLoc;
    private List<String> rewards = Lists.newArrayList();
    private boolean blacklistAsWhitelist = false;
    private boolean blacklist = false;
    /**
     * One parsed stack per raw entry, in the same order; only the raw strings are ever saved.
     */
    private List<ItemStack> blacklistBlocks = Lists.newArrayList();
    private List<String> rawBlacklistBlocks = Lists.newArrayList();
    private String endLoc;

    /**
     * The raw list is kept as given and also parsed; an entry that is not a material name throws
     * from Material.valueOf, and the level is then never added to the registry.
     */
    public Level(String name, ParkourDifficulty difficulty, String creator, String displayname, String startLoc, String endLoc, List<String> rewards, boolean blacklist, boolean blacklistAsWhitelist, List<String> blacklistBlocks) {
        this.name = name;
        this.difficulty = difficulty;
        this.creator = creator;
        this.displayname = displayname;
        this.startLoc = startLoc;
        this.endLoc = endLoc;
        this.rewards = rewards;
        this.blacklist = blacklist;
        this.blacklistAsWhitelist = blacklistAsWhitelist;
        this.rawBlacklistBlocks = blacklistBlocks;
        this.blacklistBlocks = initializeBlacklistBlocks(blacklistBlocks);
        levels.add(this);
    }

    public static List<Level> getLevels() {
        return levels;
    }

    /**
     * Linear search by exact, case-sensitive name; returns the first match, or null when none
     * matches.
     */
    public static Level getLevel(String name) {
        for (Level level : getLevels()) {
            if (level.getName().equals(name)) {
                return level;
            }
        }
        return null;
    }

    public static FileConfiguration getFile() {
        return SettingsManager.getInstance().getLevels();
    }

    public String getName() {
        return name;
    }

    public ParkourDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(ParkourDifficulty dif) {
        difficulty = dif;
    }

    public boolean isBlockBlacklist() {
        return blacklist;
    }

    public void setBlockBlacklist(boolean boo) {
        blacklist = boo;
    }

    public boolean isBlockBlacklistAsWhitelist() {
        return blacklistAsWhitelist;
    }

    public void setBlockBlacklistAsWhitelist(boolean boo) {
        blacklistAsWhitelist = boo;
    }

    public List<ItemStack> getBlacklistBlocks() {
        return blacklistBlocks;
    }

    public List<String> getRawBlacklistBlocks() {
        return rawBlacklistBlocks;
    }

    /**
     * Keeps the raw strings and the parsed stacks in step. The block check reads the parsed
     * stacks on new versions and the raw list on old ones.
     */
    public void setRawBlacklistBlocks(List<String> rawBlacklistBlocks) {
        this.rawBlacklistBlocks = rawBlacklistBlocks;
        blacklistBlocks = initializeBlacklistBlocks(rawBlacklistBlocks);
    }

    /**
     * Entries are upper-cased before Material.valueOf, so "stone" and "STONE" both parse. On new
     * versions a ":data" suffix is dropped; on old ones it becomes the stack's damage value, so
     * "wool:14" gives a WOOL stack with damage 14, and a suffix outside -128 to 127 throws
     * NumberFormatException.
     */
    private List<ItemStack> initializeBlacklistBlocks(List<String> blacklistBlocks) {
        List<ItemStack> blocks = Lists.newArrayList();
        for (String s : blacklistBlocks) {
            if (XMaterial.isNewVersion()) {
                String[] ss = s.split(":");
                if (s.contains(":")) {
                    blocks.add(new ItemStack(Material.valueOf(ss[0].toUpperCase())));
                } else {
                    blocks.add(new ItemStack(Material.valueOf(s.toUpperCase())));
                }
            } else {
                String[] ss = s.split(":");
                if (s.contains(":")) {
                    blocks.add(new ItemStack(Material.valueOf(ss[0].toUpperCase()), 1, (short) Byte.parseByte(ss[1])));
                } else {
                    blocks.add(new ItemStack(Material.valueOf(s.toUpperCase())));
                }
            }
        }
        return blocks;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String cre) {
        creator = cre;
    }

    public List<String> getRewards() {
        return rewards;
    }

    public void setRewards(List<String> rwrds) {
        rewards = rwrds;
    }

    /**
     * startLoc holds world:x:y:z:yaw:pitch as written by setStartLocation; Bukkit.getWorld returns
     * null for a world that is not loaded, leaving the location without a world.
     */
    public Location getStartLocation() {
        String[] dloc = startLoc.split(":");
        return new Location(Bukkit.getWorld(dloc[0]), Double.parseDouble(dloc[1]), Double.parseDouble(dloc[2]), Double.parseDouble(dloc[3]), Float.parseFloat(dloc[4]), Float.parseFloat(dloc[5]));
    }

    public void setStartLocation(Location loc) {
        // Keeps the exact coordinates plus yaw and pitch, so a player sent to the start faces the
        // saved direction.
        startLoc = loc.getWorld().getName() + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch();
    }

    /**
     * endLoc holds only world:x:y:z, so the returned location has yaw 0 and pitch 0.
     */
    public Location getEndLocation() {
        String[] dloc = endLoc.split(":");
        return new Location(Bukkit.getWorld(dloc[0]), Double.parseDouble(dloc[1]), Double.parseDouble(dloc[2]), Double.parseDouble(dloc[3]));
    }

    public void setEndLocation(Location loc) {
        // Stores floored block coordinates, so a position of 10.7, 64.0, -3.2 is saved as
        // 10:64:-4.
        endLoc = loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }

    public String getDisplayName() {
        return displayname;
    }

    public void setDisplayname(String dis) {
        displayname = dis;
    }

    /**
     * A levelItem entry under the level's name wins and is parsed like a block list entry, with
     * the data suffix used only on old versions.
     */
    public ItemStack getMenuItem() {
        ItemStack i = new ItemStack(Material.STONE);
        if (getFile().contains(name + ".levelItem")) {
            String s = getFile().getString(name + ".levelItem");
            if (XMaterial.isNewVersion()) {
                if (s.contains(":")) {
                    String[] ss = s.split(":");
                    i = new ItemStack(Material.valueOf(ss[0].toUpperCase()));
                } else {
                    i = new ItemStack(Material.valueOf(s.toUpperCase()));
                }
            } else {
                if (s.contains(":")) {
                    String[] ss = s.split(":");
                    i = new ItemStack(Material.valueOf(ss[0].toUpperCase()), 1, (short) Byte.parseByte(ss[1]));
                } else {
                    i = new ItemStack(Material.valueOf(s.toUpperCase()));
                }
            }
        } else {
            // Without a levelItem entry the key is built from the difficulty, for example
            // settings.easyFinishBlock for EASY; on old versions es[1] is read, so that value
            // needs a ":data" part there.
            String[] es = Checkpoints.getInstance().getConfig().getString("settings." + getDifficulty().toString().toLowerCase() + "FinishBlock").split(":");
            i = new ItemStack(Material.valueOf(es[0].toUpperCase()));
            if (!XMaterial.isNewVersion()) {
                i = new ItemStack(Material.valueOf(es[0].toUpperCase()), 1, (short) Byte.parseByte(es[1]));
            }
        }
        return i;
    }

    /**
     * Stored lore is used as written; otherwise a six-line default with a blank first and fifth
     * line is built.
     */
    public List<String> getMenuItemLore() {
        List<String> lore;
        if (getFile().contains(name + ".levelLore")) {
            lore = getFile().getStringList(name + ".levelLore");
        } else {
            lore = Lists.newArrayList(ChatColor.translateAlternateColorCodes('&', ""),
                    ChatColor.translateAlternateColorCodes('&', "&bName: &7" + name),
                    ChatColor.translateAlternateColorCodes('&', "&bDifficulty: &7" + getDifficulty().name()),
                    ChatColor.translateAlternateColorCodes('&', "&bCreator: &7" + getCreator()),
                    ChatColor.translateAlternateColorCodes('&', ""),
                    ChatColor.translateAlternateColorCodes('&', "&8Click to join!"));
        }
        List<String> slore = Lists.newArrayList();
        // Each line, stored or built in, gets %name%, %difficulty%, %creator% and %display_name%
        // replaced before & colour codes are translated.
        for (String ss : lore) {
            slore.add(ChatColor.translateAlternateColorCodes('&', ss.replace("%name%", name).replace("%difficulty%", getDifficulty().name()).replace("%creator%", getCreator()).replace("%display_name%", getDisplayName())));
        }
        return slore;
    }

    /**
     * Writes every field except the name, which is the section key; levelItem and levelLore are
     * left as they are in the file, and nothing reaches disk until saveLevels runs.
     */
    public void save() {
        getFile().set(name + ".creator", creator);
        getFile().set(name + ".customName", displayname);
        getFile().set(name + ".difficulty", difficulty.name());
        getFile().set(name + ".startLocation", startLoc);
        getFile().set(name + ".endLocation", endLoc);
        getFile().set(name + ".rewards", rewards);
        getFile().set(name + ".blockBlacklistAsWhitelist", blacklistAsWhitelist);
        getFile().set(name + ".blockBlacklist", blacklist);
        // The parsed stacks are rebuilt from these strings when a level is next constructed from
        // the file.
        getFile().set(name + ".blacklistBlocks", rawBlacklistBlocks);
        SettingsManager.getInstance().saveLevels();
    }

    public void remove() {
        // Setting the section to null deletes the whole level entry, including the levelItem and
        // levelLore keys that save never writes.
        getFile().set(name, null);
        levels.remove(this);
        SettingsManager.getInstance().saveLevels();
    }

    /**
     * Validity is decided by LevelHandler from the name alone.
     */
    public boolean isValid() {
        return LevelHandler.isLevelValid(name);
    }
}
