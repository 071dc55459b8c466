/*
 * Runs two-player races on levels defined in the races configuration. levelMistakes lists problems
 * in a level's settings. startLevel places the two racers that RaceUtils holds for a level at
 * their spawn points, freezes them, and schedules a countdown and a start. onFinish watches
 * movement to find who first reaches their own end plate. Racers are tracked in the static ingame
 * map (player to level name), so RaceUtils must hold both players before startLevel runs. When a
 * race ends, rewardWinner counts the finish and runs the level's configured rewards, and the
 * players are cleared from ingame, RaceCommand's maps and RaceUtils.
 */
package me.sydedex.checkpoints.checkpoints.races;

import java.util.ArrayList;
import java.util.HashMap;

import me.sydedex.checkpoints.checkpoints.CPHandler;
import me.sydedex.checkpoints.main.CPPlayer;
import me.sydedex.checkpoints.main.Checkpoints;
import me.sydedex.checkpoints.main.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Registered as a Bukkit Listener so that onFinish receives PlayerMoveEvent; all race state lives
 * in static fields, so every instance sees the same maps.
 */
public class RaceHandler implements Listener {

    /**
     * Maps each racing player to the name of the level they are racing on; onFinish ignores any
     * player who has no entry here.
     */
    public static HashMap<Player, String> ingame = new HashMap<>();
    /**
     * Countdown value per level name: set to 5 when the countdown starts, lowered by one each
     * second, and removed when it reaches 0.
     */
    public static HashMap<String, Integer> counters = new HashMap<>();

    /**
     * Eagerly created shared instance handed out by getInstance.
     */
    private static RaceHandler instance = new RaceHandler();

    public static RaceHandler getInstance() {
        return instance;
    }

    /**
     * Clears the winner's checkpoint, raises their stored levelFinished count, then walks the
     * level's winnerRewards list and acts on each entry by its prefix. In every text, %player%
     * becomes the winner's name and %player1% becomes the name RaceCommand.racePersons maps the
     * winner to, so that entry must still exist when this runs.
     */
    public static void rewardWinner(Player p, String level) {
        CPPlayer.getPlayer(p.getUniqueId()).setCheckpoint(null);

        // getInt gives 0 for a missing key, so a first win stores 1, and an existing count of 3
        // becomes 4.
        SettingsManager.getInstance().getData().set(p.getUniqueId().toString()+".levelFinished",SettingsManager.getInstance().getData().getInt(p.getUniqueId().toString()+".levelFinished")+1);
        // Saved right away so the new count reaches the data file before any rewards run.
        SettingsManager.getInstance().saveData();

        // The prefix tests are separate ifs, not else-if, so each entry is checked against every
        // prefix. Example: "[message] &aWell done %player%" sends the colored text with the
        // winner's name filled in.
        for (String s : SettingsManager.getInstance().getRaces().getStringList(level + ".winnerRewards")) {
            if (s.startsWith("[message] ")) {
                // The & color codes are translated first, and the placeholders are replaced in the
                // translated text.
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', s.replace("[message] ", "")).replaceAll("%player%", p.getName()).replace("%player1%", RaceCommand.racePersons.get(p).getName()));
            } if (s.startsWith("[broadcast] ")) {
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', s.replace("[broadcast] ", "")).replaceAll("%player%", p.getName()).replace("%player1%", RaceCommand.racePersons.get(p).getName()));
            } if (s.startsWith("[command] ") || s.startsWith("[player] ")) {
                // Both "[command] " and "[player] " run the rest as a command sent by the winner;
                // each prefix is stripped with replace.
                Bukkit.dispatchCommand(p, s.replace("[command] ", "").replace("[player] ", "").replaceAll("%player%", p.getName()).replace("%player1%", RaceCommand.racePersons.get(p).getName()));
            } if (s.startsWith("[server] ") || s.startsWith("[console] ")) {
                // "[server] " and "[console] " run the rest as the console sender instead of the
                // player.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("[server] ", "").replace("[console] ", "").replaceAll("%player%", p.getName()).replace("%player1%", RaceCommand.racePersons.get(p).getName()));
            } if (s.startsWith("[sound] ")) {
                // The text after the prefix must be an exact Sound constant name; Sound.valueOf
                // throws IllegalArgumentException otherwise, which ends the loop and skips later
                // entries.
                p.playSound(p.getLocation(), Sound.valueOf(s.replace("[sound] ", "")), 1,1);
            } if (s.startsWith("[title] ")) {
                // title and subtitle are separated by %n
                String[] st = s.replace("[title] ", "").split("%n");
                // An entry with no %n splits into a single element, so reading st[1] throws
                // ArrayIndexOutOfBoundsException; both title parts get the same placeholder
                // replacement.
                Checkpoints.getInstance().getNMS().sendTitle(p, st[0].replaceAll("%player%", p.getName()).replace("%player1%", RaceCommand.racePersons.get(p).getName()), st[1].replaceAll("%player%", p.getName()).replace("%player1%", RaceCommand.racePersons.get(p).getName()));
            }
        }
    }

    /**
     * Checks a level's section of the races configuration and returns readable problem messages;
     * an empty list means every check passed. It only reads the configuration. It checks that keys
     * are present and not empty, counts the fields in the colon-separated locations, and restricts
     * difficulty to fixed values.
     */
    public static ArrayList<String> levelMistakes(String level) {

        ArrayList<String> mistakes = new ArrayList<>();

        // Adds the message when the level has no blockBlacklist value.
        if (SettingsManager.getInstance().getRaces().getString(level + ".blockBlacklist") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".blockBlacklist") == null &&
                        SettingsManager.getInstance().getRaces().getString(".blockBlacklist").isEmpty())) {
            mistakes.add("level configuration doesn't contain a blockBlacklist boolean!");
        }

        // getBoolean yields false both for a stored false and for a value that is not a boolean,
        // so the inner test reports any present value whose text is not "false", such as "yes".
        if (!SettingsManager.getInstance().getRaces().getBoolean(level + ".blockBlacklist")) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".blockBlacklist") != null && !SettingsManager.getInstance().getRaces().getString(level + ".blockBlacklist").equals("false")) {
                mistakes.add("level blockBlacklist must be true/false");
            }
        }

        // spawnpoints are stored as world:x:y:z:yaw:pitch
        if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1") != null) {
            // A spawnpoint needs exactly six fields, the count startLevel indexes. For example,
            // world:10:64:-5:90:0 splits into 6 and passes, while world:10:64:-5 splits into 4 and
            // the message ends in "4/6".
            if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1").split(":").length != 6) {
                mistakes.add("spawnpoint 1 must be valid. You got " + SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1").split(":").length
                        + "/6");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2").split(":").length != 6) {
                mistakes.add("spawnpoint 2 must be valid. You got " + SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2").split(":").length
                        + "/6");
            }
        }

        // end locations are stored as world:x:y:z
        if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1") != null) {
            // End locations need four fields, matching the end[0] to end[3] comparisons in
            // onFinish; world:10:63:-5 passes.
            if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1").split(":").length != 4) {
                mistakes.add("end location 1 must be valid. You got " + SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1").split(":").length
                        + "/4");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2").split(":").length != 4) {
                mistakes.add("end location 2 must be valid. You got " + SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2").split(":").length
                        + "/4");
            }
        }

        // The presence checks start here, one message per missing key. The emptiness checks
        // further down cover keys that exist but hold an empty string.
        if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1") == null &&
                        SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1").isEmpty())) {
            mistakes.add("level configuration doesn't contain a spawnpoint-1!");
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2") == null &&
                        SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2").isEmpty())) {
            mistakes.add("level configuration doesn't contain a spawnpoint-2!");
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1") == null &&
                        SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1").isEmpty())) {
            mistakes.add("level configuration doesn't contain an endLocation-1!");
        }

        // endLocation-2 uses only the null test, which gives the same result as the other presence
        // checks.
        if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2") == null) {
            mistakes.add("level configuration doesn't contain an endLocation-2!");
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".creator") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".creator") == null &&
                        SettingsManager.getInstance().getRaces().getString(level + ".creator").isEmpty())) {
            mistakes.add("level configuration doesn't contain a creator!");
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".customName") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".customName") == null &&
                        SettingsManager.getInstance().getRaces().getString(level + ".customName").isEmpty())) {
            mistakes.add("level configuration doesn't contain a customName!");
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".difficulty") == null ||
                (SettingsManager.getInstance().getRaces().getString(level + ".difficulty") == null &&
                        SettingsManager.getInstance().getRaces().getString(level + ".difficulty").isEmpty())) {
            mistakes.add("level configuration doesn't contain a difficulty!");
        }

        // Guarded by the null test so that isEmpty is only called on a present value.
        if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1").isEmpty()) {
                mistakes.add("level spawnpoint-1 is empty!");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2").isEmpty()) {
                mistakes.add("level spawnpoint-2 is empty!");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1").isEmpty()) {
                mistakes.add("level endLocation-1 is empty!");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2").isEmpty()) {
                mistakes.add("level endLocation-2 is empty!");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".creator") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".creator").isEmpty()) {
                mistakes.add("level creator is empty!");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".customName") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".customName").isEmpty()) {
                mistakes.add("level customname is empty!");
            }
        }

        if (SettingsManager.getInstance().getRaces().getString(level + ".difficulty") != null) {
            if (SettingsManager.getInstance().getRaces().getString(level + ".difficulty").isEmpty()) {
                mistakes.add("level difficulty is empty!");
            }
        }

        // Difficulty must match EASY, MEDIUM or HARD exactly, case included, so "easy" yields
        // "(Not easy)". A missing difficulty is skipped here because the presence check above
        // already reports it.
        if (SettingsManager.getInstance().getRaces().getString(level+".difficulty") != null && !SettingsManager.getInstance().getRaces().getString(level+".difficulty").equals("EASY")) {
            if (!SettingsManager.getInstance().getRaces().getString(level+".difficulty").equals("MEDIUM")) {
                if (!SettingsManager.getInstance().getRaces().getString(level+".difficulty").equals("HARD")) {
                    mistakes.add("level difficulty must be EASY/MEDIUM/HARD! (Not " +
                            SettingsManager.getInstance().getRaces().getString(level+".difficulty")+")");
                }
            }
        }

        return mistakes;
    }

    /**
     * Starts a race on level with the two players stored in RaceUtils. Both must be set and both
     * spawnpoints must be valid six-field strings, or lookup or parsing throws. After teleport and
     * freeze, a task at 100 ticks starts a five-step countdown and a task at 200 ticks lets the
     * players move.
     */
    public void startLevel(String level) {
        Player p1 = RaceUtils.getInstance().getPlayerOne(level);
        Player p2 = RaceUtils.getInstance().getPlayerTwo(level);
        // Once registered here, onFinish checks these players' moves at once, even during the
        // countdown.
        ingame.put(p1, level);
        ingame.put(p2, level);

        String[] spawn1 = SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-1").split(":");
        String[] spawn2 = SettingsManager.getInstance().getRaces().getString(level + ".spawnpoint-2").split(":");

        // The fields are read in order as world, x, y, z, yaw and pitch. Bukkit.getWorld returns
        // null for an unknown world name.
        p1.teleport(new Location(Bukkit.getWorld(spawn1[0]), Double.parseDouble(spawn1[1]), Double.parseDouble(spawn1[2]), Double.parseDouble(spawn1[3]), Float.parseFloat(spawn1[4]), Float.parseFloat(spawn1[5])));
        p2.teleport(new Location(Bukkit.getWorld(spawn2[0]), Double.parseDouble(spawn2[1]), Double.parseDouble(spawn2[2]), Double.parseDouble(spawn2[3]), Float.parseFloat(spawn2[4]), Float.parseFloat(spawn2[5])));

        // The spawn also becomes each player's checkpoint, as a separate Location built from the
        // same fields.
        CPPlayer.getPlayer(p1.getUniqueId()).setCheckpoint(new Location(Bukkit.getWorld(spawn1[0]), Double.parseDouble(spawn1[1]), Double.parseDouble(spawn1[2]), Double.parseDouble(spawn1[3]), Float.parseFloat(spawn1[4]), Float.parseFloat(spawn1[5])));
        CPPlayer.getPlayer(p2.getUniqueId()).setCheckpoint(new Location(Bukkit.getWorld(spawn2[0]), Double.parseDouble(spawn2[1]), Double.parseDouble(spawn2[2]), Double.parseDouble(spawn2[3]), Float.parseFloat(spawn2[4]), Float.parseFloat(spawn2[5])));

        // freeze both players until the race starts
        float speed1 = p1.getWalkSpeed();
        // Both walk speeds are saved before being set to zero so that the 200-tick start task can
        // restore them.
        float speed2 = p2.getWalkSpeed();
        // A walk speed of 0 stops normal walking until the start task restores it.
        p1.setWalkSpeed(0);
        p2.setWalkSpeed(0);
        // Lasts 200 ticks, the same as the start delay, so it ends when the race begins; the two
        // false arguments turn off the ambient flag and particles.
        p1.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 200, 128, false, false));
        p2.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 200, 128, false, false));

        p1.sendMessage(ChatColor.GRAY + "You are doing a race with " + p2.getName() + ". \nYou can beat him by finishing first! \nStand on the end-pressurePlate and the victory will be yours.");
        p2.sendMessage(ChatColor.GRAY + "You are doing a race with " + p1.getName() + ". \nYou can beat him by finishing first! \nStand on the end-pressurePlate and the victory will be yours.");

        // Start task, run 200 ticks (10 seconds at 20 ticks per second) after startLevel. If
        // exactly one of the captured players is null, it clears the race and rewards the other;
        // otherwise it restores walk speeds and signals the start with a message, a GO title and
        // the configured raceStart sound.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Checkpoints.getInstance(), () -> {
            if (p1 == null && p2 != null) {
                // Clears both players from ingame and from RaceCommand's maps, and sets both of
                // the level's RaceUtils slots to null.
                ingame.remove(p1);
                ingame.remove(p2);
                RaceCommand.racePersons.remove(p1);
                RaceCommand.racePersons.remove(p2);
                RaceCommand.races.remove(p1);
                RaceCommand.races.remove(p2);
                RaceUtils.getInstance().setPlayerTwo(level, null);
                RaceUtils.getInstance().setPlayerOne(level, null);
                rewardWinner(p2, level);
            } else if (p1 != null && p2 == null) {
                ingame.remove(p1);
                ingame.remove(p2);
                RaceCommand.racePersons.remove(p1);
                RaceCommand.racePersons.remove(p2);
                RaceCommand.races.remove(p1);
                RaceCommand.races.remove(p2);
                RaceUtils.getInstance().setPlayerTwo(level, null);
                RaceUtils.getInstance().setPlayerOne(level, null);
                rewardWinner(p1, level);
            } else {
                // Restores the speeds saved before the freeze.
                p1.setWalkSpeed(speed1);
                p2.setWalkSpeed(speed2);
                p1.sendMessage(ChatColor.GREEN + "The game has begun! Good luck!");
                p2.sendMessage(ChatColor.GREEN + "The game has begun! Good luck!");
                Checkpoints.getInstance().getNMS().sendTitle(p1, "&a&lGO!", "&bGood Luck!");
                Checkpoints.getInstance().getNMS().sendTitle(p2, "&a&lGO!", "&bGood Luck!");
                // settings.sounds.raceStart must hold a Sound constant name, or Sound.valueOf
                // throws.
                p1.playSound(p1.getLocation(), Sound.valueOf(Checkpoints.getInstance().getConfig().getString("settings.sounds.raceStart")), 2, 2);
                p2.playSound(p2.getLocation(), Sound.valueOf(Checkpoints.getInstance().getConfig().getString("settings.sounds.raceStart")), 2, 2);
            }
        }, 200L);

        // countdown from 5, one step per second
        Bukkit.getScheduler().scheduleSyncDelayedTask(Checkpoints.getInstance(), () -> {
            // Runs at tick 100, and each step is 20 ticks apart, so 5, 4, 3, 2 and 1 appear at
            // ticks 100, 120, 140, 160 and 180. The GO title from the 200-tick task follows.
            counters.put(level, 5);
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // A one-element array lets the anonymous Runnable read the task id. The id is known
            // only after scheduling returns, and captured locals must be effectively final.
            int[] taskId = {0};

            taskId[0] = scheduler.scheduleSyncRepeatingTask(Checkpoints.getInstance(), new Runnable() {
                @Override
                public void run() {
                    // Same one-player-missing handling as the start task, checked on every
                    // countdown step.
                    if (p1 == null && p2 != null) {
                        ingame.remove(p1);
                        ingame.remove(p2);
                        RaceCommand.racePersons.remove(p1);
                        RaceCommand.racePersons.remove(p2);
                        RaceCommand.races.remove(p1);
                        RaceCommand.races.remove(p2);
                        RaceUtils.getInstance().setPlayerTwo(level, null);
                        RaceUtils.getInstance().setPlayerOne(level, null);
                        rewardWinner(p2, level);
                    } else if (p1 != null && p2 == null) {
                        ingame.remove(p1);
                        ingame.remove(p2);
                        RaceCommand.racePersons.remove(p1);
                        RaceCommand.racePersons.remove(p2);
                        RaceCommand.races.remove(p1);
                        RaceCommand.races.remove(p2);
                        RaceUtils.getInstance().setPlayerTwo(level, null);
                        RaceUtils.getInstance().setPlayerOne(level, null);
                        rewardWinner(p1, level);
                    } else {
                        // Shows the current number as a title and plays the raceCountdown sound to
                        // both players, then lowers the stored value by one.
                        if (counters.get(level) > 0) {
                            Checkpoints.getInstance().getNMS().sendTitle(p1, "&a&l" + counters.get(level), "");
                            Checkpoints.getInstance().getNMS().sendTitle(p2, "&a&l" + counters.get(level), "");
                            p1.playSound(p1.getLocation(), Sound.valueOf(Checkpoints.getInstance().getConfig().getString("settings.sounds.raceCountdown")), 1, 1);
                            p2.playSound(p2.getLocation(), Sound.valueOf(Checkpoints.getInstance().getConfig().getString("settings.sounds.raceCountdown")), 1, 1);
                            counters.put(level, counters.get(level) - 1);
                        }
                        // Checked after the decrement in the same run: the run that shows 1 lowers
                        // it to 0, cancels the repeating task and removes the level's counter.
                        if (counters.get(level) == 0) {
                            scheduler.cancelTask(taskId[0]);
                            counters.remove(level);
                        }
                    }
                }
            }, 0L, 20L);
        }, 100L);
    }

    /**
     * Runs on every move by any player and acts only for players in ingame whose level has both
     * end locations. A racer wins by standing on a block whose material name contains PLATE while
     * the block below matches their own end location. The match compares world name and block
     * coordinates as text.
     */
    @EventHandler
    public void onFinish(PlayerMoveEvent e) {
        if (ingame.containsKey(e.getPlayer())) {
            if (SettingsManager.getInstance().getRaces().getString(ingame.get(e.getPlayer()) + ".endLocation-1") != null) {
                if (SettingsManager.getInstance().getRaces().getString(ingame.get(e.getPlayer()) + ".endLocation-2") != null) {
                    String level = ingame.get(e.getPlayer());
                    Player p2 = RaceUtils.getInstance().getPlayerTwo(level);
                    Player p1 = RaceUtils.getInstance().getPlayerOne(level);
                    String[] end = SettingsManager.getInstance().getRaces().getString(level + ".endLocation-1").split(":");
                    String[] end2 = SettingsManager.getInstance().getRaces().getString(level + ".endLocation-2").split(":");
                    // the stored end location is the block below the pressure plate
                    if (p1 == e.getPlayer() && e.getPlayer().getLocation().getBlock().getType().name().contains("PLATE")) {
                        // Player one is checked against endLocation-1. For example, the stored
                        // value world:10:63:-5 matches standing at x 10.4, y 64.0, z -4.3 in
                        // world, because the block below is 10, 63, -5 after flooring.
                        if (end[0].equals(e.getPlayer().getLocation().getWorld().getName())) {
                            // The coordinates are compared as strings, so stored values must be
                            // plain integers; a stored "10.0" never equals "10".
                            if (end[1].equals(String.valueOf(e.getPlayer().getLocation().add(0, -1, 0).getBlockX()))) {
                                if (end[2].equals(String.valueOf(e.getPlayer().getLocation().add(0, -1, 0).getBlockY()))) {
                                    if (end[3].equals(String.valueOf(e.getPlayer().getLocation().add(0, -1, 0).getBlockZ()))) {
                                        // Winner and loser each get a message and are both sent to
                                        // the shared spawn location.
                                        p1.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "You beat " + p2.getName() + "!");
                                        p2.teleport(CPHandler.spawnLocation);
                                        p1.teleport(CPHandler.spawnLocation);
                                        p2.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "You lost! Better next time!");
                                        // Rewards run before the cleanup below because
                                        // rewardWinner reads RaceCommand.racePersons for the
                                        // %player1% placeholder.
                                        rewardWinner(p1, level);
                                        ingame.remove(p1);
                                        ingame.remove(p2);
                                        RaceCommand.racePersons.remove(p1);
                                        RaceCommand.racePersons.remove(p2);
                                        RaceCommand.races.remove(p1);
                                        RaceCommand.races.remove(p2);
                                        RaceUtils.getInstance().setPlayerTwo(level, null);
                                        RaceUtils.getInstance().setPlayerOne(level, null);
                                    }
                                }
                            }
                        }
                    }

                    // Same test for player two against endLocation-2. When p1 and p2 differ, the
                    // event's player can equal only one of them, so one move awards at most one
                    // win.
                    if (p2 == e.getPlayer() && e.getPlayer().getLocation().getBlock().getType().name().contains("PLATE")) {
                        if (end2[0].equals(e.getPlayer().getLocation().getWorld().getName())) {
                            if (end2[1].equals(String.valueOf(e.getPlayer().getLocation().add(0, -1, 0).getBlockX()))) {
                                if (end2[2].equals(String.valueOf(e.getPlayer().getLocation().add(0, -1, 0).getBlockY()))) {
                                    if (end2[3].equals(String.valueOf(e.getPlayer().getLocation().add(0, -1, 0).getBlockZ()))) {
                                        p2.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "You beat " + p1.getName() + "!");
                                        p2.teleport(CPHandler.spawnLocation);
                                        p1.teleport(CPHandler.spawnLocation);
                                        p1.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "You lost! Better next time!");
                                        rewardWinner(p2, level);
                                        ingame.remove(p1);
                                        ingame.remove(p2);
                                        RaceCommand.racePersons.remove(p1);
                                        RaceCommand.racePersons.remove(p2);
                                        RaceCommand.races.remove(p1);
                                        RaceCommand.races.remove(p2);
                                        RaceUtils.getInstance().setPlayerTwo(level, null);
                                        RaceUtils.getInstance().setPlayerOne(level, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
