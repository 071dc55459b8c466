// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType: the types the plug-in names.
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
