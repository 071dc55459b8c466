/*
 * Plugin entry point. onEnable loads the config, data, level, race and sign files, registers
 * commands and listeners, and reads the spawn location. It then picks a version-specific NMS
 * handler, rebuilds levels from the levels file, and starts update checks and the level timer
 * handler. Other classes reach the plugin through the static instance, using msg for colored
 * config messages and getNMS for titles and action bars. Each of the three reward methods kicks
 * the player, counts the finish in the data file and runs the configured actions through
 * performRewards, and onDisable kicks everyone still in a level.
 */
package me.sydedex.checkpoints.main;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.sydedex.checkpoints.NMS.NMS;
import me.sydedex.checkpoints.NMS.NMS_New;
import me.sydedex.checkpoints.bStats.Metrics;
import me.sydedex.checkpoints.checkpoints.CPCommand;
import me.sydedex.checkpoints.checkpoints.CPHandler;
import me.sydedex.checkpoints.checkpoints.MainCommand;
import me.sydedex.checkpoints.checkpoints.SignHandlers;
import me.sydedex.checkpoints.checkpoints.checkCoins.CCCommand;
import me.sydedex.checkpoints.checkpoints.enums.ParkourDifficulty;
import me.sydedex.checkpoints.checkpoints.inventories.InventoryManager;
import me.sydedex.checkpoints.checkpoints.levels.BlockBlacklistHandler;
import me.sydedex.checkpoints.checkpoints.levels.LevelCommand;
import me.sydedex.checkpoints.checkpoints.levels.LevelGUI;
import me.sydedex.checkpoints.checkpoints.levels.LevelHandler;
import me.sydedex.checkpoints.checkpoints.races.RaceCommand;
import me.sydedex.checkpoints.checkpoints.races.RaceHandler;
import me.sydedex.checkpoints.mygcnt.GCNTUpdater;
import me.sydedex.network.team.advancedevents.main.ActionSender;
import me.sydedex.network.team.advancedevents.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Checkpoints extends JavaPlugin {
	/**
	 * Captured when the plugin object is constructed. The reward methods and the spawn location
	 * read through this field, while msg calls getConfig() afresh.
	 */
	public FileConfiguration config = getConfig();
	public SettingsManager data = SettingsManager.getInstance();

	private static NMS nmsHandler;
	private GCNTUpdater updater;

	/**
	 * Assigned in onEnable; getInstance returns null before that.
	 */
	private static Checkpoints instance;
	
	public static Checkpoints getInstance() {
		return instance;
	}

	public static GCNTUpdater getUpdater(){
		return instance.updater;
	}
	
	/**
	 * Translates '&' color codes in the config string at path; for example, "&aJoined" becomes a
	 * green "Joined".
	 */
	public static String msg(String path) {
        return ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString(path));
    }

	/**
	 * When the plugin named in the check is enabled, the whole list is handed to its event queue
	 * from an async task, together with all worlds, their names and an ActionSender for each
	 * online player. Otherwise each action runs here according to its prefix, and an action with
	 * no known prefix is skipped.
	 */
	public static void performRewards(Player p, List<String> actions) {
		if(Bukkit.getPluginManager().isPluginEnabled("Additions")) {

			Bukkit.getScheduler().runTaskAsynchronously(Main.get(), () -> {
				List<String> worldNames = Lists.newArrayList();

				for (World w : Bukkit.getWorlds()) {
					worldNames.add(w.getName());
				}

				List<ActionSender> everyone = new ArrayList<>();
				for (Player ply : Bukkit.getOnlinePlayers()) {
					everyone.add(new ActionSender(ply));
				}

				Main.getEventActionsHandler().addToEventQueue(p, actions, Bukkit.getWorlds(), worldNames, everyone);
			});
		}else{
			for(String s : actions){
				if(s.startsWith("[message]")){
					// Every occurrence of the tag is removed, not just the prefix. For a player
					// named Sam, "[message]&aWell done %player%" sends a green "Well done Sam".
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', s.replace("[message]", "")).replaceAll("%player%", p.getName()));
				}else if(s.startsWith("[broadcast]")){
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', s.replace("[broadcast]", "")).replaceAll("%player%", p.getName()));
				}else if(s.startsWith("[command]") || s.startsWith("[player]")){
					// Runs as the player. Either tag works and both are stripped, with %player%
					// filled in.
					Bukkit.dispatchCommand(p, s.replace("[command]", "").replace("[player]", "").replaceAll("%player%", p.getName()));
				}else if(s.startsWith("[server]") || s.startsWith("[console]")){
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("[server]", "").replace("[console]","").replaceAll("%player%", p.getName()));
				}else if(s.startsWith("[sound]")){
					// The rest of the action must be an exact Sound constant name, since
					// Sound.valueOf throws on anything else.
					p.playSound(p.getLocation(), Sound.valueOf(s.replace("[sound]", "")), 1, 1);
				}else if(s.startsWith("[title]")){
					// "%n" or a literal backslash-n splits the title from the subtitle:
					// "[title]Hi%nThere" shows "Hi" over "There". The -1 limit keeps a trailing
					// empty part, so "Hi%n" still yields a second element, an empty subtitle.
					if (s.contains("%n")) {
						String[] st = s.replace("[title]","").split("%n", -1);
						getInstance().getNMS().sendTitle(p, st[0], st[1], 20, 40, 20);
					} else if (s.contains("\\n")) {
						String[] st = s.replace("[title]", "").split("\\\\n", -1);
						getInstance().getNMS().sendTitle(p, st[0], st[1], 20, 40, 20);
					} else {
						getInstance().getNMS().sendTitle(p, s.replace("[title]", ""), "", 20, 40, 20);
					}
				}
			}
		}
	}
	
	public NMS getNMS() {
		return nmsHandler;
	}

	public void easyRewards(Player p) {
		// kick runs first, so the player is out of the level before the leave event fires and
		// before any reward runs.
		CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
		cp.kick();
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.easyFinished")));
		// getInt yields 0 for a missing key, so the first easy finish stores 1; the counter is
		// saved immediately.
		data.getData().set(p.getUniqueId().toString() + ".easyFinished", data.getData().getInt(p.getUniqueId().toString() + ".easyFinished")+1);
		SettingsManager.getInstance().saveData();
		if (config.getBoolean("settings.finishTitles")) {
			getNMS().sendTitle(p, config.getString("messages.titles.easyFinished.mainTitle"), config.getString("messages.titles.easyFinished.subTitle"));
		}
		p.teleport(CPHandler.spawnLocation);
		performRewards(p, config.getStringList("settings.easyRewards"));
	}

	/**
	 * Same steps as easyRewards, using the medium message, counter, title and reward keys.
	 */
	public void mediumRewards(Player p) {
		CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
		cp.kick();
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.mediumFinished")));
		data.getData().set(p.getUniqueId().toString() + ".mediumFinished", data.getData().getInt(p.getUniqueId().toString() + ".mediumFinished")+1);
		SettingsManager.getInstance().saveData();
		if(config.getBoolean("settings.finishTitles")) {
			getNMS().sendTitle(p, config.getString("messages.titles.mediumFinished.mainTitle"), config.getString("messages.titles.mediumFinished.subTitle"));
		}
		p.teleport(CPHandler.spawnLocation);
		performRewards(p, config.getStringList("settings.mediumRewards"));
	}

	/**
	 * Same steps as easyRewards, using the hard keys.
	 */
	public void hardRewards(Player p) {
		CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
		cp.kick();
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.hardFinished")));
		data.getData().set(p.getUniqueId().toString() + ".hardFinished", data.getData().getInt(p.getUniqueId().toString() + ".hardFinished")+1);
		SettingsManager.getInstance().saveData();
		if(config.getBoolean("settings.finishTitles")) {
			getNMS().sendTitle(p, config.getString("messages.titles.hardFinished.mainTitle"), config.getString("messages.titles.hardFinished.subTitle"));
		}
		p.teleport(CPHandler.spawnLocation);
		performRewards(p, config.getStringList("settings.hardRewards"));
	}

	public void checkpointReward(Player p) {
		performRewards(p, config.getStringList("settings.checkpointRewards"));
	}


	@SuppressWarnings("deprecation")
	public void onEnable() {
		// Assigned before any other step, so getInstance is not null for code run during enabling.
		instance = this;
		Configger.setConfig();
		// Defaults are copied into the config, which is saved and then reloaded from disk. The
		// data file goes through the same setup, save and reload sequence.
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
		SettingsManager.getInstance().setupData(this);
		SettingsManager.getInstance().getData().options().copyDefaults(true);
		SettingsManager.getInstance().saveData();
		SettingsManager.getInstance().reloadData();
		Configger.checkConfig();
		Bukkit.getPluginManager().registerEvents(new CPHandler(), this);
		Bukkit.getPluginManager().registerEvents(new Configger(), this);

		// The spawn location is stored as "world:x:y:z:yaw:pitch". For example,
		// "world:0:64:0:90:0" gives world "world", position (0, 64, 0), yaw 90 and pitch 0. Fewer
		// than six parts or a non-numeric value throws here.
		String[] s = config.getString("settings.spawnlocation").split(":");
		Location spawnLocation = new Location(Bukkit.getWorld(s[0]), Double.parseDouble(s[1]), Double.parseDouble(s[2]), Double.parseDouble(s[3]), Float.parseFloat(s[4]), Float.parseFloat(s[5]));

		// Shared with CPHandler; CPPlayer.leave, CPPlayer.kick and the reward methods teleport
		// players here.
		CPHandler.spawnLocation = spawnLocation;

		getCommand("checkpoints").setExecutor(new MainCommand());
		getCommand("checkpoints").setTabCompleter(new TabCompleteHandler());
		getCommand("checkpoint").setExecutor(new CPCommand());
		getCommand("checkpoint").setTabCompleter(new TabCompleteHandler());
		getCommand("level").setExecutor(new LevelCommand());
		getCommand("level").setTabCompleter(new TabCompleteHandler());
		getCommand("race").setExecutor(new RaceCommand());
		getCommand("checkcoins").setExecutor(new CCCommand());

		Bukkit.getPluginManager().registerEvents(new LevelHandler(), this);
		Bukkit.getPluginManager().registerEvents(new BlockBlacklistHandler(), this);
		Bukkit.getPluginManager().registerEvents(new LevelGUI(), this);
		Bukkit.getPluginManager().registerEvents(new SignHandlers(), this);
		Bukkit.getPluginManager().registerEvents(RaceHandler.getInstance(), this);

		// The levels, races and signs files each go through the same setup, copy-defaults, save
		// and reload steps. This happens before levels are rebuilt from the levels file below.
		SettingsManager.getInstance().setupLevels(this);
		SettingsManager.getInstance().getLevels().options().copyDefaults(true);
		SettingsManager.getInstance().saveLevels();
		SettingsManager.getInstance().reloadLevels();

		SettingsManager.getInstance().setupRaces(this);
		SettingsManager.getInstance().getRaces().options().copyDefaults(true);
		SettingsManager.getInstance().saveRaces();
		SettingsManager.getInstance().reloadRaces();

		SettingsManager.getInstance().setupSigns();
		SettingsManager.getInstance().getSigns().options().copyDefaults(true);
		SettingsManager.getInstance().saveSigns();
		SettingsManager.getInstance().reloadSigns();

		Bukkit.getPluginManager().registerEvents(new InventoryManager(), this);

		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")){
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Checkpoints] Found PlaceholderAPI! Now registering the placeholders.");
			Placeholders.getInstance().register();
		}

		if(Bukkit.getPluginManager().isPluginEnabled("Additions")){
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Checkpoints] Found Additions(Plus)! You can now use their actions in rewards.");
		}

		// The last package segment of the server class, with "v" removed, picks the class
		// NMS_<segment>. A class that is missing or does not implement NMS falls back to NMS_New.
		String packageName = getServer().getClass().getPackage().getName();
		// For a server package ending in "v1_8_R3", this gives "1_8_R3", so the class NMS_1_8_R3
		// is loaded. replace drops every 'v', not just the leading one.
		String version = packageName.substring(packageName.lastIndexOf('.') + 1).replace("v", "");

		try {
			Class<?> clazz = Class.forName("me.sydedex.checkpoints.NMS.NMS_" + version);

			// The class needs a public no-argument constructor. Any lookup or construction failure
			// lands in the catch block, which logs the error and also falls back to NMS_New.
			if (NMS.class.isAssignableFrom(clazz)) {
				nmsHandler = (NMS) clazz.getConstructor().newInstance();
			} else {
				nmsHandler = new NMS_New();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bukkit.getLogger().log(Level.SEVERE, "It seems like we don't support your spigot/bukkit version: v" + version + ", please contact us at Discord @ExampleDev#0000 or Spigot @ExampleDev");
			nmsHandler = new NMS_New();
		}
		Bukkit.getConsoleSender().sendMessage("Loaded support for v" + version);


		// Clears the shared level list, then constructs one Level per top-level key of the levels
		// file. Missing values default to difficulty EASY, the key as display name, a start of
		// "world:1:1:1:0:0", an empty end location and no block blacklist. An unknown difficulty
		// name makes valueOf throw.
		FileConfiguration f = me.sydedex.checkpoints.checkpoints.levels.Level.getFile();
		me.sydedex.checkpoints.checkpoints.levels.Level.getLevels().clear();

		for(String level : me.sydedex.checkpoints.checkpoints.levels.Level.getFile().getKeys(false)){
			new me.sydedex.checkpoints.checkpoints.levels.Level(level, ParkourDifficulty.valueOf(f.getString(level + ".difficulty", "EASY")),
					f.getString(level + ".creator", "ExampleDev"),
					f.getString(level + ".customName", level),
					f.getString(level + ".startLocation", "world:1:1:1:0:0"),
					f.getString(level + ".endLocation", ""),
					f.getStringList(level + ".rewards"),
					f.getBoolean(level + ".blockBlacklist", false),
					f.getBoolean(level + ".blockBlacklistAsWhitelist"),
					f.getStringList(level + ".blacklistBlocks"));
		}

		updater = new GCNTUpdater();
		// checkUpdates creates its own updater, replacing the one just assigned.
		checkUpdates();

		new LevelHandler().startTimerHandler();

		new Metrics(this);

		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Checkpoints] Plugin has successfully been enabled");
	}

	public void checkUpdates() {
		updater = new GCNTUpdater();
		// Runs asynchronously from the first tick and then every 72000 ticks, one hour at 20 ticks
		// per second; status 1 prints the download notice.
		Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
			updater.checkForUpdate();
			if (updater.getUpdateStatus() == 1) {
				Bukkit.getLogger().info("====================");
				Bukkit.getLogger().info("Checkpoints Updater");
				Bukkit.getLogger().info("");
				Bukkit.getLogger().info("We found a newer version of Checkpoints!");
				Bukkit.getLogger().info("");
				Bukkit.getLogger().info("New version: " + updater.getLatestVersion());
				Bukkit.getLogger().info("Your version: " + updater.getCurrentVersion());
				Bukkit.getLogger().info("");
				Bukkit.getLogger().info("You can download it here:");
				Bukkit.getLogger().info(updater.getUpdateURL());
				Bukkit.getLogger().info("----------------------------------");
			}
		}, 0L, 36000 * 2);
	}

	public void onDisable() {
		// Kicks every player still in a level, so each is sent to the spawn location and a leave
		// event fires before the plugin stops.
		for(CPPlayer p : CPPlayer.getPlayers()) {
			if(p.isInLevel()) {
				p.kick();
			}
		}
	}
}
