/*
 * Per-player parkour state, kept in one static list keyed by UUID: the current level, its
 * checkpoint, a hiding type and a timer. join moves an online player into a level, saves their
 * inventory and fires a join event. leave and kick clear that state, send the player to the spawn
 * location and fire a leave event. Best times per level are read from and written to the data file
 * as "name:time" strings under the player's UUID.
 */
package me.sydedex.checkpoints.main;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.UUID;

import me.sydedex.checkpoints.checkpoints.CPHandler;
import me.sydedex.checkpoints.checkpoints.enums.HidingType;
import me.sydedex.checkpoints.checkpoints.enums.ParkourType;
import me.sydedex.checkpoints.checkpoints.inventories.InventoryManager;
import me.sydedex.checkpoints.checkpoints.levels.Level;
import me.sydedex.checkpoints.events.LevelJoinEvent;
import me.sydedex.checkpoints.events.LevelLeaveEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CPPlayer {

	/**
	 * Registry filled by the constructor; getPlayer searches it linearly.
	 */
	private static final List<CPPlayer> players = Lists.newArrayList();

	private Level level = null;
	private Location checkpoint = null;
	private HidingType hidingType = HidingType.NONE;
	private long timer = 0;
	private boolean enableTimer = true;

	private UUID uuid;
	
	public CPPlayer(UUID uuid) {
		this.uuid = uuid;
		players.add(this);
	}
	
	/**
	 * Never returns null: a UUID not yet in the list gets a new instance, which the constructor
	 * registers.
	 */
	public static CPPlayer getPlayer(UUID uuid) {
		for(CPPlayer p : players) {
			if(p.getUniqueId().equals(uuid)) {
				return p;
			}
		}
		return new CPPlayer(uuid);
	}
	
	public static List<CPPlayer> getPlayers(){
		return players;
	}

	public static FileConfiguration getFile() {
		return SettingsManager.getInstance().getData();
	}
	
	public UUID getUniqueId() {
		return uuid;
	}
	
	public Player getPlayer() {
		return Bukkit.getPlayer(uuid);
	}
	
	public boolean isInLevel() {
		return level != null;
	}
	
	public Level getLevel() {
		return level;
	}

	public void setLevel(Level lvl) {
		level = lvl;
	}
	
	public Location getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(Location loc) {
		checkpoint = loc;
	}
	
	public boolean hasCheckpoint(){
		return checkpoint != null;
	}
	
	/**
	 * Does nothing when the player is already in a level, or when the level is null or not valid.
	 * The checkpoint is set to the start location, so the player has a checkpoint from the moment
	 * of joining.
	 */
	public void join(Level lvl) {
		if(!isInLevel() && lvl != null && lvl.isValid()) {
			level = lvl;
			getPlayer().teleport(lvl.getStartLocation());
			setCheckpoint(lvl.getStartLocation());

			InventoryManager.get().setInventory(getPlayer(), getPlayer().getInventory());

			Bukkit.getPluginManager().callEvent(new LevelJoinEvent(getPlayer(), lvl.getName(), lvl.getDifficulty(), ParkourType.LEVEL, lvl.getCreator(), lvl.getDisplayName()));

			getPlayer().sendMessage(Checkpoints.msg("messages.level.joined").replaceAll("%level%", lvl.getName()));

			getPlayer().setHealth(20);
			getPlayer().setMaxHealth(20);
			getPlayer().setFoodLevel(20);
		}
	}
	
	public void leave() {
		if(isInLevel()) {
			getPlayer().sendMessage(Checkpoints.msg("messages.level.left"));
			// The level is captured before being cleared, so the leave event can still report its
			// name, difficulty, creator and display name.
			Level lvl = getLevel();
			setCheckpoint(null);
			setLevel(null);

			setTimer(0);
			setTimerEnabled(false);

			getPlayer().teleport(CPHandler.spawnLocation);

			Bukkit.getPluginManager().callEvent(new LevelLeaveEvent(getPlayer(), lvl.getName(), lvl.getDifficulty(), ParkourType.LEVEL, lvl.getCreator(), lvl.getDisplayName(), false));
		}else {
			getPlayer().sendMessage(Checkpoints.msg("messages.level.notInLevel"));
		}
	}
	
	/**
	 * Silent leave: as in leave(), state is cleared before the event fires, so listeners see the
	 * player already out of the level.
	 */
	public void kick() {
		if(isInLevel()) {

			Level lvl = getLevel();

			setCheckpoint(null);
			setLevel(null);

			setTimer(0);
			setTimerEnabled(false);

			getPlayer().teleport(CPHandler.spawnLocation);

			Bukkit.getPluginManager().callEvent(new LevelLeaveEvent(getPlayer(), lvl.getName(), lvl.getDifficulty(), ParkourType.LEVEL, lvl.getCreator(), lvl.getDisplayName(), false));
		}
	}
	
	public HidingType getHidingType() {
		return hidingType;
	}
	
	public void setHidingType(HidingType ht) {
		hidingType = ht;
	}

	public boolean isTimerEnabled(){
		return enableTimer;
	}

	public void setTimerEnabled(boolean b){
		enableTimer = b;
	}

	public long getTimer(){
		return timer;
	}

	public void setTimer(long i){
		timer = i;
	}

	/**
	 * Scans entries like "Castle:4210", splitting on ':' and returning the number after the first
	 * colon for the matching name (4210 here). Returns 0 when no entry matches.
	 */
	public long getTiming(Level lvl){
		for(String s : getFile().getStringList(uuid + ".levelTimings")){
			String[] ss = s.split(":");
			if(ss[0].equals(lvl.getName())){
				return Long.parseLong(ss[1]);
			}
		}

		return 0;
	}

	/**
	 * An existing entry for the level is removed and re-added with the new time; otherwise one is
	 * appended. A missing or empty list is replaced by a one-entry list. Each path writes the list
	 * back and saves the data file right away.
	 */
	public void setTiming(Level lvl, long time) {
		if(lvl == null) return;

		List<String> lvls = getFile().getStringList(uuid + ".levelTimings");
		if(!lvls.isEmpty()) {
			for (String s : lvls) {
				String[] ss = s.split(":");
				if (ss[0].equals(lvl.getName())) {
					// Returning right after the removal ends the loop before the changed list is
					// iterated again.
					lvls.remove(s);
					lvls.add(lvl.getName() + ":" + time);
					SettingsManager.getInstance().getData().set(uuid + ".levelTimings", lvls);
					SettingsManager.getInstance().saveData();
					return;
				}
			}
			lvls.add(lvl.getName() + ":" + time);
			SettingsManager.getInstance().getData().set(uuid + ".levelTimings", lvls);
			SettingsManager.getInstance().saveData();
		}else{
			SettingsManager.getInstance().getData().set(uuid + ".levelTimings", Lists.newArrayList(lvl.getName() + ":" + time));
			SettingsManager.getInstance().saveData();
		}
	}
}
