/*
 * Runs a player's time in a parkour level: it checks level settings, restricts what players can do
 * while in a level, counts the run time in ticks, and handles reaching the end plate. The plugin
 * elsewhere calls levelRewards, isLevelValid and levelMistakes, while Bukkit calls the listener
 * methods. startTimerHandler must be started once to drive the per-tick timer, fall reset and
 * action bar. All of these read and write the per-player state held in CPPlayer: the current
 * level, checkpoint, timer, timer flag and best times. onLevelFinish stores the best time, pays
 * rewards, kicks the player from the level, then fires LevelFinishEvent.
 */
package me.sydedex.checkpoints.checkpoints.levels;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import me.sydedex.checkpoints.checkpoints.enums.ParkourType;
import me.sydedex.checkpoints.events.LevelFinishEvent;
import me.sydedex.checkpoints.events.LevelJoinEvent;
import me.sydedex.checkpoints.events.LevelLeaveEvent;
import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;

public class LevelHandler implements Listener {
    /**
     * Does nothing when the player has no current level, so it must run before the level is
     * cleared. Each reward string has %difficulty% (the enum name), %level% and %creator% filled
     * in from that level, and then the whole list goes to Checkpoints.performRewards.
     */
    public static void levelRewards(Player p) {
        final CPPlayer cp = CPPlayer.getPlayer(p.getUniqueId());
        if (cp.getLevel() == null) return;
        Level lvl = cp.getLevel();

        final List<String> rewards = Lists.newArrayList();
        for (String reward : lvl.getRewards()) {
            rewards.add(reward.
                    replaceAll("%difficulty%", lvl.getDifficulty().name()).
                    replaceAll("%level%", lvl.getName()).
                    replaceAll("%creator%", lvl.getCreator()));
        }
        Checkpoints.performRewards(p, rewards);
    }

    /**
     * Reads the raw entry from the levels file rather than a Level object. It is true only when
     * the entry exists, startLocation splits on ':' into exactly 6 parts, endLocation into exactly
     * 4, creator, customName and difficulty are all non-empty, and difficulty is exactly EASY,
     * MEDIUM or HARD, with case counting.
     */
    public static boolean isLevelValid(String level) {

        // These early returns guard the split calls below, which would throw on a null string.
        if (!SettingsManager.getInstance().getLevels().contains(level)) return false;
        if (SettingsManager.getInstance().getLevels().getString(level + ".endLocation") == null) return false;
        if (SettingsManager.getInstance().getLevels().getString(level + ".startLocation") == null) return false;

        // String.split drops trailing empty parts, so "a:b:c:" counts as 3 parts, not 4.
        String[] endParts = SettingsManager.getInstance().getLevels().getString(level + ".endLocation").split(":");
        String[] startParts = SettingsManager.getInstance().getLevels().getString(level + ".startLocation").split(":");

        return
                startParts.length == 6
                        && SettingsManager.getInstance().getLevels().getString(level + ".startLocation") != null
                        &&
                        SettingsManager.getInstance().getLevels().getString(level + ".endLocation") != null
                        &&
                        endParts.length == 4
                        &&
                        !SettingsManager.getInstance().getLevels().getString(level + ".endLocation").isEmpty()
                        &&
                        !SettingsManager.getInstance().getLevels().getString(level + ".startLocation").isEmpty()
                        &&
                        SettingsManager.getInstance().getLevels().getString(level + ".creator") != null
                        &&
                        !SettingsManager.getInstance().getLevels().getString(level + ".creator").isEmpty()
                        &&
                        SettingsManager.getInstance().getLevels().getString(level + ".customName") != null
                        &&
                        !SettingsManager.getInstance().getLevels().getString(level + ".customName").isEmpty()
                        &&
                        SettingsManager.getInstance().getLevels().getString(level + ".difficulty") != null
                        &&
                        !SettingsManager.getInstance().getLevels().getString(level + ".difficulty").isEmpty()
                        &&
                        (
                                SettingsManager.getInstance().getLevels().getString(level + ".difficulty").equals("EASY")
                                        ||
                                        SettingsManager.getInstance().getLevels().getString(level + ".difficulty").equals("MEDIUM")
                                        ||
                                        SettingsManager.getInstance().getLevels().getString(level + ".difficulty").equals("HARD")

                        );
    }

    /**
     * Builds readable messages for the settings that would make a level fail its checks. Each
     * check is independent, so one level can give several messages. An empty list means none of
     * the checks matched.
     */
    public static ArrayList<String> levelMistakes(String level) {
        ArrayList<String> mistakes = new ArrayList<>();
        if ( SettingsManager.getInstance().getLevels().getString(level + ".blockBlacklist") == null
                ||
                SettingsManager.getInstance().getLevels().getString(level + ".blockBlacklist").isEmpty()
        ) {
            mistakes.add("level configuration doesn't contain a blockBlacklist boolean!");
        }

        if (!SettingsManager.getInstance().getLevels().getBoolean(level + ".blockBlacklist")
                &&
                SettingsManager.getInstance().getLevels().getBoolean(level + ".blockBlacklist")
        ) {
            mistakes.add("level blockBlacklist must be true/false");
        }


        if ( SettingsManager.getInstance().getLevels().getString(level + ".startLocation") != null
                &&
                SettingsManager.getInstance().getLevels().getString(level + ".startLocation").split(":").length != 6
        ) {
            // The message shows the part count found against the 6 needed, for example "You got
            // 5/6" for a value with four colons.
            mistakes.add("start location must be valid. You got " + SettingsManager.getInstance().getLevels().getString(level + ".startLocation").split(":").length + "/6");
        }

        if ( SettingsManager.getInstance().getLevels().getString(level + ".endLocation") != null
                &&
                SettingsManager.getInstance().getLevels().getString(level + ".endLocation").split(":").length != 4
        ) {
            // The same check for the end location, which needs 4 parts.
            mistakes.add("end location must be valid. You got " + SettingsManager.getInstance().getLevels().getString(level + ".endLocation").split(":").length + "/4");
        }

        if ( SettingsManager.getInstance().getLevels().getString(level + ".startLocation") == null
                ||
                SettingsManager.getInstance().getLevels().getString(level + ".startLocation") == null && SettingsManager.getInstance().getLevels().getString(level + ".startLocation").isEmpty()
        ) {
            mistakes.add("level configuration doesn't contain a startLocation!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".endLocation") == null
                ||
                SettingsManager.getInstance().getLevels().getString(level + ".endLocation") == null && SettingsManager.getInstance().getLevels().getString(level + ".endLocation").isEmpty()
        ) {
            mistakes.add("level configuration doesn't contain an endLocation!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".creator") == null
                ||
                SettingsManager.getInstance().getLevels().getString(level + ".creator") == null && SettingsManager.getInstance().getLevels().getString(level + ".creator").isEmpty()
        ) {
            mistakes.add("level configuration doesn't contain a creator!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".customName") == null
                ||
                SettingsManager.getInstance().getLevels().getString(level + ".customName") == null && SettingsManager.getInstance().getLevels().getString(level + ".customName").isEmpty()
        ) {
            mistakes.add("level configuration doesn't contain a customName!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".difficulty") == null
                ||
                SettingsManager.getInstance().getLevels().getString(level + ".difficulty") == null && SettingsManager.getInstance().getLevels().getString(level + ".difficulty").isEmpty()
        ) {
            mistakes.add("level configuration doesn't contain a difficulty!");
        }
        // The checks from here on handle keys that are present but hold an empty string, which the
        // null checks above do not report.
        if ( SettingsManager.getInstance().getLevels().getString(level + ".startLocation") != null && SettingsManager.getInstance().getLevels().getString(level + ".startLocation").isEmpty()) {
            mistakes.add("level startLocation is empty!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".endLocation") != null && SettingsManager.getInstance().getLevels().getString(level + ".endLocation").isEmpty()) {
            mistakes.add("level endLocation is empty!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".creator") != null && SettingsManager.getInstance().getLevels().getString(level + ".creator").isEmpty()) {
            mistakes.add("level creator is empty!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".customName") != null && SettingsManager.getInstance().getLevels().getString(level + ".customName").isEmpty()) {
            mistakes.add("level customName is empty!");
        }
        if ( SettingsManager.getInstance().getLevels().getString(level + ".difficulty") != null && SettingsManager.getInstance().getLevels().getString(level + ".difficulty").isEmpty()) {
            mistakes.add("level difficulty is empty!");
        }
        // Case-sensitive, so "easy" is reported here with its value shown in the message.
        if ( SettingsManager.getInstance().getLevels().getString(level + ".difficulty") != null
                &&
                !SettingsManager.getInstance().getLevels().getString(level + ".difficulty").equals("EASY")
                &&
                !SettingsManager.getInstance().getLevels().getString(level + ".difficulty").equals("MEDIUM")
                &&
                !SettingsManager.getInstance().getLevels().getString(level + ".difficulty").equals("HARD")
        ) {
            mistakes.add("level difficulty must be EASY/MEDIUM/HARD! (Not " + SettingsManager.getInstance().getLevels().getString(level + ".difficulty") + ")");
        }

        return mistakes;

    }

    /**
     * Fires the leave event with the flag set to true, since the player leaves by quitting rather
     * than by choice, then clears the level state as kick does, without its teleport.
     */
    @EventHandler
    public void whenQuitInLevel(PlayerQuitEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel()) {
            Level lvl = cp.getLevel();
            Bukkit.getPluginManager().callEvent(new LevelLeaveEvent(e.getPlayer(), lvl.getName(), lvl.getDifficulty(), ParkourType.LEVEL, lvl.getCreator(), lvl.getDisplayName(), true));
            cp.setCheckpoint(null);
            cp.setLevel(null);
            cp.setTimer(0);
            cp.setTimerEnabled(false);
        }
    }

    /**
     * Runs on every move. The cheap checks come first: the player must be in a level and standing
     * in a block whose type name contains PLATE, such as a pressure plate. That block must also
     * sit at the same block coordinates as the level's end location.
     */
    @EventHandler
    public void onLevelFinish(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (!cp.isInLevel()) return;
        if (!p.getLocation().getBlock().getType().name().contains("PLATE")) return;
        if (p.getLocation().getBlockX() != cp.getLevel().getEndLocation().getBlockX()) return;
        if (p.getLocation().getBlockY() != cp.getLevel().getEndLocation().getBlockY()) return;
        if (p.getLocation().getBlockZ() != cp.getLevel().getEndLocation().getBlockZ()) return;

        // Rewards are paid before kick, while the player still has a current level.
        levelRewards(p);

        Level lvl = cp.getLevel();

        // timer
        long previous = cp.getTiming(lvl);
        if (previous == 0 || cp.getTimer() < previous) {
            cp.setTiming(lvl, cp.getTimer());
        }

        String timer = "";
        String mm = "000";
        String s = "0";
        String m = "0";
        // The timer counts server ticks, and 20 ticks make one second, so each tick is 50 ms.
        long tmr = cp.getTimer();


        // Worked example: 1234 ticks gives 1234 % 20 = 14, which is 700 ms; 1234 / 20 = 61
        // seconds, so s = 61 % 60 = 1 and m = 61 / 60 = 1. The result is "01:01:700".
        mm = String.valueOf(((tmr % 20) * 50)); // ends in ms
        s = (((int) (tmr / 20)) % 60) + ""; // ends in s
        m = ("" + (tmr / 20 / 60)); // ends in m

        // Pads milliseconds to three digits, so 50 becomes "050" and 0 becomes "000". Seconds and
        // minutes are padded to two digits, but minutes are not capped.
        if (Integer.parseInt(mm) < 10) {
            mm = "00" + mm;
        } else if (Integer.parseInt(mm) < 100) {
            mm = "0" + mm;
        }

        if (Integer.parseInt(s) < 10) {
            s = "0" + s;
        }

        if (Integer.parseInt(m) < 10) {
            m = "0" + m;
        }

        timer = m + ":" + s + ":" + mm;
        // end timer
        cp.getPlayer().sendMessage(ChatColor.GREEN + "You finished this level in " + timer);


        // timer for previous time
        if (previous != 0 && cp.getTimer() < previous) {
            String timer1 = "";
            String mm1 = "000";
            String s1 = "0";
            String m1 = "0";


            mm1 = String.valueOf(((previous % 20) * 50)); // ends in ms
            s1 = (((int) (previous / 20)) % 60) + ""; // ends in s
            m1 = ("" + (previous / 20 / 60)); // ends in m

            if (Integer.parseInt(mm1) < 10) {
                mm1 = "00" + mm1;
            } else if (Integer.parseInt(mm1) < 100) {
                mm1 = "0" + mm1;
            }

            if (Integer.parseInt(s1) < 10) {
                s1 = "0" + s1;
            }

            if (Integer.parseInt(m1) < 10) {
                m1 = "0" + m1;
            }

            timer1 = m1 + ":" + s1 + ":" + mm1;
            // end timer
            cp.getPlayer().sendMessage(ChatColor.GRAY + "Your previous time was " + timer1);
        }

        // kick runs before the event fires, so listeners of LevelFinishEvent see the player
        // already out of the level and receive the name saved in lvl.
        cp.kick();

        Bukkit.getPluginManager().callEvent(new LevelFinishEvent(p, lvl.getName()));
    }

    @EventHandler
    public void onLevelEndRemove(BlockBreakEvent e) {
        Block broken = e.getBlock();
        for (Level lv : Level.getLevels()) {
            if (lv.isValid()) {
                if (broken.getType().name().contains("PLATE")) {
                    if (broken.getX() == lv.getEndLocation().getBlockX()
                            && broken.getY() == lv.getEndLocation().getBlockY()
                            && broken.getZ() == lv.getEndLocation().getBlockZ()) {
                        if (e.getPlayer().hasPermission("checkpoints.removeend.level")) {
                            if (e.getPlayer().isSneaking()) {
                                e.getPlayer().sendMessage(ChatColor.RED + "You broke " + lv.getName() + "'s end!");
                            } else {
                                e.setCancelled(true);
                            }
                        } else {
                            e.setCancelled(true);
                            e.getPlayer().sendMessage(Checkpoints.msg("messages.noPermission"));
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disablePlacingInLevel")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.placing")) {
                return;
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disableBreakingInLevel")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.breaking")) {
                return;
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disableDroppingInLevel")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.dropping")) {
                return;
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPickup(PlayerPickupItemEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disablePickupInLevel")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.pickup")) {
                return;
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onFly(PlayerToggleFlightEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disableFlyInLevel")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.fly")) {
                return;
            }
            e.getPlayer().setAllowFlight(false);
            e.getPlayer().setFlying(false);
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disableTeleport")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.teleport")) {
                return;
            }
            // Teleports caused by plugins are let through. Player.teleport(Location) reports the
            // PLUGIN cause, so the fall reset in startTimerHandler still works under this setting.
            if (e.getCause() == PlayerTeleportEvent.TeleportCause.PLUGIN) {
                return;
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        if (cp.isInLevel() && Checkpoints.getInstance().getConfig().getBoolean("settings.disableInteract")) {
            if (e.getPlayer().hasPermission("checkpoints.bypass.interact")) {
                return;
            }
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onLevelJoin(LevelJoinEvent e) {
        CPPlayer cp = CPPlayer.getPlayer(e.getPlayer().getUniqueId());
        // The config value must be an exact GameMode constant name such as ADVENTURE. Enum.valueOf
        // throws on any other text and on null.
        e.getPlayer().setGameMode(GameMode.valueOf(Checkpoints.getInstance().getConfig().getString("settings.levelGamemode")));
        // Under this setting the player is also healed to full health, and their location when the
        // event fires becomes their first checkpoint.
        if (Checkpoints.getInstance().getConfig().getBoolean("settings.disableFlyOnLevelJoin")) {
            e.getPlayer().setHealth(e.getPlayer().getMaxHealth());
            e.getPlayer().setFlying(false);
            e.getPlayer().setAllowFlight(false);
            cp.setCheckpoint(e.getPlayer().getLocation());
        }
    }

    /**
     * Schedules a task on the main server thread with no delay and a period of 1 tick. Each run
     * adds one tick to every in-level player's timer, checks blacklisted blocks, and sends falls
     * below Y 0 back to the last checkpoint or the level start. It then updates the action bar,
     * which may reset the timer the same tick. Calling this more than once schedules extra tasks,
     * each adding its own tick.
     */
    public void startTimerHandler() {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Checkpoints.getInstance(), () -> {
            for (CPPlayer cp : CPPlayer.getPlayers()) {
                if (cp.isInLevel()) {
                    // The tick is added before sendTimerActionbar runs. A player on the start
                    // block therefore goes to 1 and back to 0 every tick, so the time counts only
                    // from the moment they step off.
                    cp.setTimer(cp.getTimer() + 1);
                    BlockBlacklistHandler.checkForBlacklistBlocks(cp);
                    Player player = cp.getPlayer();
                    if (player.getLocation().getBlockY() < 0) {
                        if (cp.hasCheckpoint()) {
                            player.teleport(cp.getCheckpoint());
                        } else {
                            player.teleport(cp.getLevel().getStartLocation());
                        }
                    }
                    sendTimerActionbar(cp);
                }
            }
        }, 0L, 1L);
    }

    /**
     * Standing on the level start block (same x, y and z) pauses the run: it shows PAUSED, turns
     * the timer flag off and resets the timer to 0. Anywhere else it turns the flag on and shows
     * the time, formatted as in onLevelFinish.
     */
    private void sendTimerActionbar(CPPlayer cp) {
        Level lvl = cp.getLevel();
        Location loc = cp.getPlayer().getLocation();
        Location startLoc = lvl.getStartLocation();

        if (loc.getBlockX() == startLoc.getBlockX() && loc.getBlockY() == startLoc.getBlockY() && loc.getBlockZ() == startLoc.getBlockZ()) {
            // paused
            Checkpoints.getInstance().getNMS().sendActionbar(cp.getPlayer(), ChatColor.translateAlternateColorCodes('&', "&a&lLevel Duration: &c&lPAUSED"));
            cp.setTimerEnabled(false);
            cp.setTimer(0);
        } else {
            cp.setTimerEnabled(true);
            // running
            String timer = "";
            String mm = "000";
            String s = "0";
            String m = "0";
            long tmr = cp.getTimer();


            // With the same tick maths as onLevelFinish, 20 ticks shows "00:01:000" and 1199 ticks
            // shows "00:59:950".
            mm = String.valueOf(((tmr % 20) * 50)); // ends in ms
            s = (((int) (tmr / 20)) % 60) + ""; // ends in s
            m = ("" + (tmr / 20 / 60)); // ends in m

            if (Integer.parseInt(mm) < 10) {
                mm = "00" + mm;
            } else if (Integer.parseInt(mm) < 100) {
                mm = "0" + mm;
            }

            if (Integer.parseInt(s) < 10) {
                s = "0" + s;
            }

            if (Integer.parseInt(m) < 10) {
                m = "0" + m;
            }

            timer = m + ":" + s + ":" + mm;
            Checkpoints.getInstance().getNMS().sendActionbar(cp.getPlayer(), ChatColor.translateAlternateColorCodes('&', "&a&lLevel Duration: &7&l" + timer));
        }
    }
}
