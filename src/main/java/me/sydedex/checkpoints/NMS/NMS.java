package me.sydedex.checkpoints.NMS;

import org.bukkit.entity.Player;

/**
 * One implementation per server revision; timing arguments are in game ticks.
 */
public interface NMS {

    void sendTitle(Player p, String title, String subtitle);
    void sendTitle(Player p, String title, String subtitle, int fade, int stay, int unfade);
    void sendActionbar(Player p, String message);
    void sendActionbar(Player p, String message, int fade, int stay, int unfade);
    void sendMessage(Player p, String message);

}
