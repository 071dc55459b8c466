// Stand-in server: a block of the world and its state, a sign's lines.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class SBlock implements Block, BlockState {
    private final SWorld world;
    private final int x;
    private final int y;
    private final int z;

    SBlock(SWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    void set(Material type, byte data) {
        SWorld.Cell c = world.cell(x, y, z, true);
        c.type = type;
        c.data = data;
        c.lines = new String[]{"", "", "", ""};
    }

    @Override
    public Material getType() {
        SWorld.Cell c = world.cell(x, y, z, false);
        return c == null ? Material.AIR : c.type;
    }

    @Override
    public byte getData() {
        SWorld.Cell c = world.cell(x, y, z, false);
        return c == null ? 0 : c.data;
    }

    /** A sign block's state is a Sign; any other block is its own state. */
    @Override
    public BlockState getState() {
        return getType().name().contains("SIGN") ? new SignState(world, x, y, z) : this;
    }

    /** The lines of a sign block. */
    static final class SignState extends SBlock implements Sign {
        SignState(SWorld world, int x, int y, int z) {
            super(world, x, y, z);
        }

        @Override
        public String getLine(int index) {
            return cell().lines[index];
        }

        @Override
        public void setLine(int index, String line) {
            // Writes straight into the world, unlike Bukkit's Sign, a snapshot whose lines apply
            // only on update().
            cell().lines[index] = line;
        }
    }

    SWorld.Cell cell() {
        return world.cell(x, y, z, true);
    }

    @Override
    public boolean breakNaturally() {
        set(Material.AIR, (byte) 0);
        // Drops nothing and always gives true, unlike Bukkit, which drops the block's items and
        // gives false for air.
        return true;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public String toString() {
        return getType() + (getData() != 0 ? ":" + getData() : "") + " at " + x + " " + y + " " + z;
    }
}
