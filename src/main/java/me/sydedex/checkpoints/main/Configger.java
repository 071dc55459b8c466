/*
 * Sets up the plugin's configuration and per-player records. setConfig registers a default for
 * every settings, sign, message and sound key, choosing material and sound names by server
 * version. checkConfig then reads the eight material settings back and disables the plugin if any
 * name is not a Material constant, so setConfig must run first to give each key a value. onJoin is
 * an event handler that gives each joining player zeroed finish counters and an empty timing list
 * in the data file, saves it, and shows operators or admins a clickable update notice. All three
 * share the static config and data fields.
 */
package me.sydedex.checkpoints.main;

import com.cryptomorin.xseries.XMaterial;
import com.google.common.collect.Lists;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Configger implements Listener {

  /**
   * Looked up once, when the class is first initialised, and shared by setConfig and checkConfig.
   */
  public static FileConfiguration config = Checkpoints.getPlugin(Checkpoints.class).getConfig();
  /**
   * Holds the manager rather than its FileConfiguration, so onJoin calls getData() on each join
   * and always gets the current data object.
   */
  public static SettingsManager data = SettingsManager.getInstance();

  public static void setConfig() {
    // Needs at least one loaded world. The spawn is flattened to world:x:y:z:yaw:pitch. For
    // example, a world named world with spawn 0.5, 64, 0.5 and yaw and pitch 0 gives
    // "world:0.5:64.0:0.5:0.0:0.0", since doubles and floats print with a decimal part.
    Location loc = Bukkit.getWorlds().get(0).getSpawnLocation();
    config.addDefault("settings.spawnlocation", loc.getWorld().getName() + ":" + loc.getX() + ":"
            + loc.getY() + ":" + loc.getZ() + ":" + loc.getYaw() + ":" + loc.getPitch());

    // SETTINGS
    config.addDefault("settings.finishTitles", true);
    config.addDefault("settings.onlyCancelEventsInLobbyWorld", true);
    // LIKE THIS <ITEM_NAME>:<DATA>

    if (XMaterial.isNewVersion()) {
      config.addDefault("settings.hardFinishBlock", "RED_WOOL");
      config.addDefault("settings.mediumFinishBlock", "ORANGE_WOOL");
      config.addDefault("settings.easyFinishBlock", "LIME_WOOL");
      config.addDefault("settings.launchpadBlock", "BLACK_WOOL");
      config.addDefault("settings.levelCheckpointReturnItem", "COMPASS");
      config.addDefault("settings.levelLeaveItem", "RED_BED");
      config.addDefault("settings.inventoryCloseItem", "BARRIER");
      config.addDefault("settings.levelPageItem", "PAPER");
    } else {
      // checkConfig validates only WOOL here; the part after the colon is never checked.
      config.addDefault("settings.hardFinishBlock", "WOOL:14");
      config.addDefault("settings.mediumFinishBlock", "WOOL:1");
      config.addDefault("settings.easyFinishBlock", "WOOL:5");
      config.addDefault("settings.launchpadBlock", "WOOL:15");
      config.addDefault("settings.levelCheckpointReturnItem", "COMPASS:0");
      config.addDefault("settings.levelLeaveItem", "BED:0");
      config.addDefault("settings.inventoryCloseItem", "BARRIER:0");
      config.addDefault("settings.levelPageItem", "PAPER:0");
    }

    config.addDefault("settings.levelCheckpointReturnItemName", "&b&lReturn to Checkpoint");
    config.addDefault("settings.levelLeaveItemName", "&c&lLeave Parkour");
    config.addDefault("settings.inventoryCloseItemName", "&c&lClose");
    // LEVEL
    config.addDefault("settings.levelNextPageItemName", "&bNext page");
    config.addDefault("settings.levelPreviousPageItemName", "&bPrevious page");
    config.addDefault("settings.levelMenuTitle", "&b&lParkour Levels");
    config.addDefault("settings.launchpadsEnabled", true);
    config.addDefault("settings.pressurePlateFinish", true);
    config.addDefault("settings.disablePlacingInLevel", true);
    config.addDefault("settings.disableBreakingInLevel", true);
    config.addDefault("settings.disableFallDamage", true);
    config.addDefault("settings.disableCollision", true);
    config.addDefault("settings.respawnInLobby", true);

    config.addDefault("settings.updater.checkForBeta", true);
    // The update page answers two lines, the latest version and its download page. Empty: no check.
    config.addDefault("settings.updater.url", "");

    // SIGNS
    config.addDefault("sign.levelJoin.line-1", "&lParkour");
    // Each sign type has four keys, line-1 to line-4, one for each row of a sign.
    config.addDefault("sign.levelJoin.line-2", "&nName: %name%");
    config.addDefault("sign.levelJoin.line-3", "%difficulty%");
    config.addDefault("sign.levelJoin.line-4", "&oClick to join");

    config.addDefault("sign.checkpoint.line-1", "&8&m--------------");
    config.addDefault("sign.checkpoint.line-2", "&b&lCheckPoint");
    config.addDefault("sign.checkpoint.line-3", "&f&l[Right Click]");
    config.addDefault("sign.checkpoint.line-4", "&8&m--------------");

    config.addDefault("sign.easyEnd.line-1", "&8&m--------------");
    config.addDefault("sign.easyEnd.line-2", "&a&lEasy &7&lEnd");
    config.addDefault("sign.easyEnd.line-3", "&f&l[Right Click]");
    config.addDefault("sign.easyEnd.line-4", "&8&m--------------");

    config.addDefault("sign.mediumEnd.line-1", "&8&m--------------");
    config.addDefault("sign.mediumEnd.line-2", "&6&lMedium &7&lEnd");
    config.addDefault("sign.mediumEnd.line-3", "&f&l[Right Click]");
    config.addDefault("sign.mediumEnd.line-4", "&8&m--------------");

    config.addDefault("sign.hardEnd.line-1", "&8&m--------------");
    config.addDefault("sign.hardEnd.line-2", "&4&lHard &7&lEnd");
    config.addDefault("sign.hardEnd.line-3", "&f&l[Right Click]");
    config.addDefault("sign.hardEnd.line-4", "&8&m--------------");

    config.addDefault("sign.sendback.line-1", "&8&m--------------");
    config.addDefault("sign.sendback.line-2", "&d&lBack To CP");
    config.addDefault("sign.sendback.line-3", "&f&l[Right Click]");
    config.addDefault("sign.sendback.line-4", "&8&m--------------");

    config.addDefault("sign.reset.line-1", "&8&m--------------");
    config.addDefault("sign.reset.line-2", "&4&lRESET");
    config.addDefault("sign.reset.line-3", "&f&l[Right Click]");
    config.addDefault("sign.reset.line-4", "&8&m--------------");

    config.addDefault("sign.spawnpoint.line-1", "&8&m--------------");
    config.addDefault("sign.spawnpoint.line-2", "&9&lGo to Spawn");
    config.addDefault("sign.spawnpoint.line-3", "&f&l[Right Click]");
    config.addDefault("sign.spawnpoint.line-4", "&8&m--------------");

    // Each reward entry starts with a bracketed action tag followed by its argument. A
    // difficulty's list can hold several entries, and they are kept in list order. The sound has
    // another name on 1.8, on 1.9 to 1.12 and from 1.13 on.
    String pling = XMaterial.isOneEight() ? "NOTE_PLING" : XMaterial.isNewVersion() ? "BLOCK_NOTE_BLOCK_PLING" : "BLOCK_NOTE_PLING";
    // On 1.8 the easy list becomes ["[sound]NOTE_PLING", "[broadcast]&a%player% finished an easy
    // parkour!"]: the sound entry first, then the broadcast.
    ArrayList<String> easy = Lists.newArrayList("[sound]" + pling, "[broadcast]&a%player% finished an easy parkour!");
    ArrayList<String> medium = Lists.newArrayList("[sound]" + pling, "[broadcast]&a%player% finished a medium parkour!");
    ArrayList<String> hard = Lists.newArrayList("[sound]" + pling, "[broadcast]&a%player% finished a hard parkour!");
    // The doubled backslash stores the two characters backslash and n in the string, not a line
    // break.
    ArrayList<String> cp = Lists.newArrayList("[title]&a&lCheckpoint set!\\n&bUse /checkpoint to return to this location");
    config.addDefault("settings.easyRewards", easy);
    config.addDefault("settings.mediumRewards", medium);
    config.addDefault("settings.hardRewards", hard);
    config.addDefault("settings.checkpointRewards", cp);
    config.addDefault("settings.disableFlyOnLevelJoin", true);
    // Stored as a game mode name string, not as an enum value.
    config.addDefault("settings.levelGamemode", "ADVENTURE");

    // MESSAGES
    config.addDefault("messages.checkpointSet", "&aCheckpoint set!");
    config.addDefault("messages.checkpointCreated", "&aYou created a checkpoint sign");
    config.addDefault("messages.easyEndCreated", "&aYou created an &a&lEasy &aend sign");
    config.addDefault("messages.mediumEndCreated", "&aYou created a &6&lMedium &aend sign");
    config.addDefault("messages.hardEndCreated", "&aYou created a &4&lHard &aend sign");
    config.addDefault("messages.resetCreated", "&aYou created a RESET sign");
    config.addDefault("messages.spawnpointCreated", "&aYou created a SPAWN sign");
    config.addDefault("messages.sendbackCreated", "&aYou created a SENDBACK sign");
    config.addDefault("messages.joinlevelCreated", "&aYou created a JOIN LEVEL sign for level %level%");
    config.addDefault("messages.noPermission", "&cYou don't have permission");
    config.addDefault("messages.playerNotOnline", "&cThat player is not online");
    config.addDefault("messages.tooManyArguments", "&cYou gave too many arguments");
    config.addDefault("messages.notEnoughArguments", "&cYou must give more arguments");
    config.addDefault("messages.checkpointRemoved", "&cYou removed a checkpoint sign");
    config.addDefault("messages.setSpawn", "&7Spawnpoint has been set!");
    config.addDefault("messages.checkpointResetOther", "&7You resetted &b%player%&7's checkpoint");
    config.addDefault("messages.checkpointReset", "&7Your checkpoint has been resetted!");
    config.addDefault("messages.sendBack", "&7You sent back &b%player% &7to the spawnpoint");
    config.addDefault("messages.teleportSpawnpoint", "&7You were teleported to the spawn");
    config.addDefault("messages.easyFinished", "&aYou finished an &a&lEASY &aParkour!");
    config.addDefault("messages.mediumFinished", "&aYou finished a &6&lMEDIUM &aParkour!");
    config.addDefault("messages.hardFinished", "&aYou finished a &4&lHARD &aParkour!");
    config.addDefault("messages.titles.hardFinished.mainTitle", "&a&lExcellent!!");
    config.addDefault("messages.titles.hardFinished.subTitle", "&a&lYou finished a &4&lHard &a&lparkour!");
    config.addDefault("messages.titles.mediumFinished.mainTitle", "&a&lWell Done!");
    config.addDefault("messages.titles.mediumFinished.subTitle", "&a&lYou finished a &6&lMedium &a&lparkour!");
    config.addDefault("messages.titles.easyFinished.mainTitle", "&a&lGood Job!");
    config.addDefault("messages.titles.easyFinished.subTitle", "&a&lYou finished an &a&lEasy &a&lparkour!");
    config.addDefault("messages.titles.hardEndCreate.mainTitle", "&4&lHARD");
    config.addDefault("messages.titles.hardEndCreate.subTitle", "&aYou created an end!");
    config.addDefault("messages.titles.mediumEndCreate.mainTitle", "&6&lMEDIUM");
    config.addDefault("messages.titles.mediumEndCreate.subTitle", "&aYou created an end!");
    config.addDefault("messages.titles.easyEndCreate.mainTitle", "&a&lEASY");
    config.addDefault("messages.titles.easyEndCreate.subTitle", "&aYou created an end!");
    config.addDefault("messages.level.left", "&cYou left your current level");
    config.addDefault("messages.level.doesntExist", "&cThat level doesn't exist");
    config.addDefault("messages.level.notInLevel", "&cYou must be in a level");
    config.addDefault("messages.level.notInLevelOther", "&cThat player is not in a level");
    config.addDefault("messages.level.noLevels", "&cThere are no levels");
    config.addDefault("messages.level.levelList", "&bLevels: &7%levels%");
    config.addDefault("messages.level.kickOther", "&cYou kicked %player%");
    config.addDefault("messages.level.kickFromOther", "&cYou got kicked from your level!");
    config.addDefault("messages.level.noErrorsFound", "&aThere are no errors found for that level");
    config.addDefault("messages.level.mustStandOnPP", "&cYou must either stand on a pressure plate or look at one");
    config.addDefault("messages.level.endLocation", "&aThe endLocation for level %level% has been set");
    config.addDefault("messages.level.removed", "&aLevel %level% has been removed");
    config.addDefault("messages.level.notValid", "&cThat level is not valid - Ask a staff member!");
    config.addDefault("messages.level.joined", "&aYou joined &b%level%");
    config.addDefault("messages.level.startLocation", "&aThe startLocation for level %level% has been set");
    config.addDefault("messages.level.setName", "&aYou set &b%level%&a's custom name to %name%");
    config.addDefault("messages.level.alreadyExist", "&cThat level already exists");
    config.addDefault("messages.level.created", "&aYou successful created a %difficulty% level named %name%");
    config.addDefault("messages.level.setCreator", "&a%level%'s creator is now %creator%");
    config.addDefault("messages.level.toggleBlacklist", "&7The blacklist is for level %level% is now %status%");
    config.addDefault("messages.level.mustLookAtBlock", "&cYou must look at a block");
    config.addDefault("messages.level.blacklistBlockAdded", "&aThe block %block% has been added to %level%'s blacklist");
    config.addDefault("messages.level.blacklistBlockRemoved", "&cThe block %block% has been removed from %level%'s blacklist");
    config.addDefault("messages.level.blacklistBlockAlreadyExists", "&cThe block %block% is already in %level%'s blacklist");
    config.addDefault("messages.level.blacklistNoBlock", "&cThe block blacklist of level %level% doesn't contain a block called %block%");
    config.addDefault("messages.race.otherLeft", "&c%player% left your game. &aYOU WIN!");
    config.addDefault("messages.race.left", "&cYou left your race! %player% will now win!");
    config.addDefault("messages.race.notInRace", "&cYou must be in a race");
    config.addDefault("messages.race.raceDoesntExist", "&cThere is no race with that name");
    config.addDefault("messages.race.inviteSend", "&aInvite send to &b%player% &afor level &b%level%");
    config.addDefault("messages.race.inviteReceived", "&b%player% &7invited you to race on map %level%");
    config.addDefault("messages.race.inviteExpired", "&cRace invite has been expired");
    config.addDefault("messages.race.levelInUse", "&cThere are already players playing on that level");
    config.addDefault("messages.race.nothingToAccept", "&cYou have nothing to accept");
    config.addDefault("messages.race.created", "&aSuccessful created a race named &b%level% &awith difficulty &b%difficulty%");
    config.addDefault("messages.race.raceAlreadyExist", "&cThere is already a race with that name");
    config.addDefault("messages.race.startLocation", "&aSpawnpoint %number% for race &b%level% &ahas been set");
    config.addDefault("messages.race.endLocation", "&aEndlocation %number% for race &b%level% &ahas been set");
    config.addDefault("messages.race.mustStandOnPP", "&cYou must stand on a pressure plate");
    config.addDefault("messages.race.setCreator", "&aCreator for race &b%race% &ahas been set to %creator%");
    config.addDefault("messages.race.setName", "&aCustomName for race &b%race% &ahas been set to %name%");
    config.addDefault("messages.race.cantInviteYourself", "&cYou cannot invite yourself!");

    // SOUNDS
    // The same version's name as the rewards above.
    config.addDefault("settings.sounds.raceCountdown", pling);
    config.addDefault("settings.sounds.raceStart", pling);


  }

  /**
   * Upper-cases the name before the lookup, so "red_wool" matches RED_WOOL. Any exception becomes
   * null, whether from an unknown name or from a null argument, so callers only test for null.
   * Lookup goes through the running server's own Material enum, so a name resolves only if that
   * server defines it.
   */
  private static Material getMaterial(String mat) {
    try {
      return Material.valueOf(mat.toUpperCase());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Each value is split on ':' and only element 0 is tested. "WOOL:14" gives ["WOOL", "14"], and a
   * value with no colon gives a one-element array, so index 0 is always present. Every check runs
   * independently: each invalid entry prints its own two console lines and makes its own disable
   * call.
   */
  public static void checkConfig() {
    String[] hardData = config.getString("settings.hardFinishBlock").split(":");
    String[] mediumData = config.getString("settings.mediumFinishBlock").split(":");
    String[] easyData = config.getString("settings.easyFinishBlock").split(":");
    String[] launchData = config.getString("settings.launchpadBlock").split(":");
    String[] returnitem = config.getString("settings.levelCheckpointReturnItem").split(":");
    String[] leaveitem = config.getString("settings.levelLeaveItem").split(":");
    String[] closeitem = config.getString("settings.inventoryCloseItem").split(":");
    String[] pageitem = config.getString("settings.levelPageItem").split(":");

    if (getMaterial(pageitem[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.levelPageItem, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(closeitem[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.inventoryCloseItem, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(returnitem[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.levelCheckpointReturnItem, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(leaveitem[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.levelLeaveItem, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(easyData[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.easyFinishBlock, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(mediumData[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.mediumFinishBlock, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(hardData[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.hardFinishBlock, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
    if (getMaterial(launchData[0]) == null) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "An error has found at path: settings.launchpadBlock, Material is invalid!");
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Now shutting down the plugin!");
      Bukkit.getPluginManager().disablePlugin(Checkpoints.getPlugin(Checkpoints.class));
    }
  }

  /**
   * Each counter is written only when its path is absent, so existing totals are kept on later
   * joins. Records are keyed by UUID, for example "<uuid>.easyFinished".
   */
  @EventHandler
  public void onJoin(PlayerJoinEvent e) {
    if (!data.getData().contains(e.getPlayer().getUniqueId().toString() + ".easyFinished")) {
      data.getData().set(e.getPlayer().getUniqueId().toString() + ".easyFinished", 0);
    }

    if (!data.getData().contains(e.getPlayer().getUniqueId().toString() + ".mediumFinished")) {
      data.getData().set(e.getPlayer().getUniqueId().toString() + ".mediumFinished", 0);
    }

    if (!data.getData().contains(e.getPlayer().getUniqueId().toString() + ".hardFinished")) {
      data.getData().set(e.getPlayer().getUniqueId().toString() + ".hardFinished", 0);
    }

    if (!data.getData().contains(e.getPlayer().getUniqueId().toString() + ".levelTimings")) {
      // Starts an empty list so later code can read levelTimings as a list for every player who
      // has joined.
      data.getData().set(e.getPlayer().getUniqueId().toString() + ".levelTimings", Lists.newArrayList());
    }

    // Runs on every join, even when all four paths already existed and nothing changed.
    SettingsManager.getInstance().saveData();

    // The notice is shown only when the updater's status equals 1, and only to operators or
    // holders of sw.admin.
    if (Checkpoints.getUpdater().getUpdateStatus() == 1) {
      if (e.getPlayer().isOp() || e.getPlayer().hasPermission("sw.admin")) {
        // Sends a raw JSON chat component through the NMS helper. The text uses § colour codes and
        // shows the latest version. Clicking opens the updater's URL, and hovering shows the grey
        // hint.
        Checkpoints.getInstance().getNMS().sendMessage(e.getPlayer(), "[\"\",{\"text\":\"§d§l[Checkpoints] §aA new update has been found: §b" + Checkpoints.getUpdater().getLatestVersion() + "§a. Click here to update!\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"" + Checkpoints.getUpdater().getUpdateURL() + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§7Click here to update to the latest version!\"}]}}}]");
      }
    }
  }
}
