// Stand-in for Bukkit's org.bukkit.Material: the names that the plug-in, its config defaults and a
// course need, flattened (1.13+) and legacy names side by side.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS, GRASS_BLOCK, COBBLESTONE, SAND, GLASS, GOLD_BLOCK, DIAMOND_BLOCK, OAK_PLANKS, WOOD,
    WOOL, WHITE_WOOL, LIME_WOOL, ORANGE_WOOL, RED_WOOL, BLACK_WOOL,
    STONE_PLATE, WOOD_PLATE, GOLD_PLATE, IRON_PLATE,
    STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE, LIGHT_WEIGHTED_PRESSURE_PLATE, HEAVY_WEIGHTED_PRESSURE_PLATE,
    SIGN, SIGN_POST, WALL_SIGN, OAK_SIGN,
    COMPASS, BED, RED_BED, BARRIER, PAPER, REDSTONE;

    /** The constant of that exact name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
