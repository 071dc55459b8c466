// Stand-in server: the one world, all AIR until a block is set. No physics.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class SWorld implements World {
    static final class Cell {
        Material type = Material.AIR;
        byte data;
        String[] lines = {"", "", "", ""};
    }

    private final String name;
    private final Map<String, Cell> cells = new HashMap<>();

    SWorld(String name) {
        this.name = name;
    }

    Cell cell(int x, int y, int z, boolean create) {
        String key = x + ":" + y + ":" + z;
        Cell c = cells.get(key);
        if (c == null && create) {
            c = new Cell();
            cells.put(key, c);
        }
        return c;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Fixed here, whereas a real world's spawn comes from its saved data.
     */
    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new SBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }
}
