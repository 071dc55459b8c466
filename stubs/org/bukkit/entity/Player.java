// Stand-in for Bukkit's org.bukkit.entity.Player: the members the plug-in calls (see standin.SPlayer).
package org.bukkit.entity;

import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public interface Player extends HumanEntity, CommandSender {
    Location getEyeLocation();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    boolean isSneaking();

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    int getFoodLevel();

    void setFoodLevel(int value);

    boolean isFlying();

    void setFlying(boolean value);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    float getWalkSpeed();

    void setWalkSpeed(float value);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean addPotionEffect(PotionEffect effect);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    Spigot spigot();

    /** Spigot's extra player members. */
    class Spigot {
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException();
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException();
        }

        public void respawn() {
            throw new UnsupportedOperationException();
        }
    }
}
