package me.sydedex.checkpoints.NMS;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * One implementation per server revision; timing arguments are in game ticks.
 */
public interface NMS {

    void sendTitle(Player p, String title, String subtitle);
    void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void sendActionbar(Player p, String message);
    void sendActionbar(Player p, String message, int fadeIn, int stay, int fadeOut);
    void sendMessage(Player p, String message);

    /**
     * The text, & codes translated, as a JSON text component for the packet classes. Backslashes
     * are doubled before the quotes are escaped, so the added backslashes are not doubled again:
     * say "hi" becomes {"text": "say \"hi\""}.
     */
    static String jsonText(String text) {
        return "{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

}
