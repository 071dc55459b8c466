// Stand-in server: the Minecraft server that loads the plug-in, not rebuilt, only what the plug-in
// relies on. Each revision's org.bukkit.craftbukkit.<revision>.CraftServer extends it,
// so that the plug-in finds its NMS class from the server's package.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class SServer implements Server {
    /** Minecraft version to CraftBukkit revision. */
    public static final Map<String, String> REVISIONS = new LinkedHashMap<>();

    static {
        String[] pairs = {"1.8", "v1_8_R1", "1.8.3", "v1_8_R2", "1.8.8", "v1_8_R3", "1.9.2", "v1_9_R1", "1.9.4", "v1_9_R2",
                "1.10.2", "v1_10_R1", "1.11.2", "v1_11_R1", "1.12.2", "v1_12_R1", "1.13", "v1_13_R1", "1.13.2", "v1_13_R2",
                "1.14.4", "v1_14_R1", "1.15.2", "v1_15_R1"};
        for (int i = 0; i < pairs.length; i += 2) {
            REVISIONS.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Set while a plug-in is created: JavaPlugin's constructor reads them. */
    public static PluginDescriptionFile loading;
    public static File pluginsFolder;

    private static SServer current;

    String version;
    String revision;
    final SWorld world = new SWorld("world");
    final Map<String, SPlayer> players = new LinkedHashMap<>();
    final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Manager manager = new Manager();
    final Scheduler scheduler = new Scheduler();
    private final ConsoleCommandSender console = new ConsoleSender();
    private final Logger logger = Logger.getAnonymousLogger();

    protected SServer() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the raw message is printed: the record's level and format parameters are
                // ignored, unlike the server's console logger.
                Out.print("[console] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public static SServer get() {
        return current;
    }

    /** Boots the server of that version with the plug-in of plugin.yml and the other plug-ins named. */
    public static SServer start(File runFolder, String version, Collection<String> others) throws Exception {
        String revision = REVISIONS.get(version);
        if (revision == null) {
            throw new IllegalArgumentException("Unknown version " + version + ", one of " + REVISIONS.keySet());
        }
        SServer server = (SServer) Class.forName("org.bukkit.craftbukkit." + revision + ".CraftServer").getConstructor().newInstance();
        server.version = version;
        server.revision = revision;
        current = server;
        Bukkit.setServer(server);
        pluginsFolder = new File(runFolder, "plugins");
        pluginsFolder.mkdirs();
        Out.print("[console] Starting stand-in server " + server.getVersion());
        for (String other : others) {
            if (other.equals("PlaceholderAPI")) {
                server.plugins.put(other, new OtherPlugin(other));
            } else if (other.equals("Additions")) {
                server.plugins.put(other, me.sydedex.network.team.advancedevents.main.Main.get());
            } else {
                throw new IllegalArgumentException("Unknown plug-in " + other);
            }
        }
        try (InputStream in = SServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            loading = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(loading.getMain()).getConstructor().newInstance();
        server.plugins.put(plugin.getName(), plugin);
        Out.print("[console] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            Out.print("[console] Error occurred while enabling " + plugin.getName());
            trace(t);
            server.manager.disablePlugin(plugin);
        }
        return server;
    }

    public void stop() {
        List<Plugin> list = new ArrayList<>(plugins.values());
        Collections.reverse(list);
        for (Plugin p : list) {
            manager.disablePlugin(p);
        }
        Out.print("[console] Server stopped");
    }

    /** Prints an exception and where it came from, as a server's log does. */
    static void trace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        // Only the first eight frames of each block of a trace are printed, while the real server
        // logs them all.
        int shown = 0;
        for (String line : w.toString().split("\\R")) {
            boolean frame = line.trim().startsWith("at ");
            if (!frame || ++shown <= 8) {
                Out.print("[console] " + line);
            }
            if (!frame) {
                shown = 0;
            }
        }
    }

    public SPlayer player(String name) {
        return players.get(name);
    }

    public Plugin plugin(String name) {
        return plugins.get(name);
    }

    public World world() {
        return world;
    }

    @Override
    public String getVersion() {
        return "git-Standin-0 (MC: " + version + ")";
    }

    @Override
    public String getBukkitVersion() {
        return version + "-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    /**
     * Only a whole name matches here, ignoring case; Bukkit's server also returns an online player
     * whose name merely starts with the given text.
     */
    @Override
    public Player getPlayer(String name) {
        for (SPlayer p : players.values()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (SPlayer p : players.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Case matters here, while CraftBukkit looks worlds up by their lower-cased name.
     */
    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public List<World> getWorlds() {
        return Collections.<World>singletonList(world);
    }

    @Override
    public PluginManager getPluginManager() {
        return manager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /**
     * Prints the message only and sends it to no player, unlike Bukkit, which delivers it to
     * players holding the broadcast permission; the count returned is simply the number of players
     * online.
     */
    @Override
    public int broadcastMessage(String message) {
        Out.print("[broadcast] " + message);
        return players.size();
    }

    /**
     * The owner is dropped, so the inventory's holder is not the one passed, as it would be in
     * Bukkit.
     */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new SInventory(size, title);
    }

    /**
     * Labels with a plug-in prefix, as in plugin:command, are not found here, though Bukkit's
     * command map registers them too.
     */
    private PluginCommand command(String label) {
        for (Plugin p : plugins.values()) {
            if (p instanceof JavaPlugin && p.isEnabled()) {
                for (PluginCommand c : ((JavaPlugin) p).getCommands().values()) {
                    if (c.getName().equalsIgnoreCase(label) || c.getAliases().contains(label.toLowerCase())) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = command(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            // The executor is called directly, without the command's permission check that Bukkit
            // runs before it.
            if (!command.getExecutor().onCommand(sender, command, label, args)) {
                sender.sendMessage(command.getUsage().replace("<command>", label));
            }
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            trace(t);
        }
        return true;
    }

    /** The completions of the last word of a partly typed command line. */
    List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        PluginCommand command = command(label);
        if (command == null || command.getTabCompleter() == null) {
            return Collections.emptyList();
        }
        return command.getTabCompleter().onTabComplete(sender, command, label, Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Calls the handlers of the event's own class, in order of registration. */
    final class Manager implements PluginManager {
        private final List<Object[]> handlers = new ArrayList<>();

        @Override
        public void registerEvents(Listener listener, Plugin plugin) {
            if (!plugin.isEnabled()) {
                // Bukkit throws IllegalPluginAccessException here; this stub throws
                // IllegalStateException instead.
                throw new IllegalStateException("Plugin attempted to register " + listener.getClass().getName() + " while not enabled");
            }
            Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
            methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
            for (Method m : methods) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    handlers.add(new Object[]{listener, m, plugin});
                }
            }
        }

        @Override
        public void callEvent(Event event) {
            // Handlers run in registration order only; the priority and ignoreCancelled of
            // @EventHandler are not honoured as they are in Bukkit.
            for (Object[] h : new ArrayList<>(handlers)) {
                Method m = (Method) h[1];
                Plugin plugin = (Plugin) h[2];
                if (m.getParameterTypes()[0] == event.getClass() && plugin.isEnabled()) {
                    try {
                        m.invoke(h[0], event);
                    } catch (InvocationTargetException e) {
                        Out.print("[console] Could not pass event " + event.getEventName() + " to " + plugin.getName());
                        trace(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        @Override
        public void disablePlugin(Plugin plugin) {
            // Only JavaPlugin instances are disabled here, so an OtherPlugin stays enabled,
            // whereas Bukkit disables any plug-in.
            if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
                Out.print("[console] Disabling " + plugin.getName());
                ((JavaPlugin) plugin).setEnabled(false);
                try {
                    plugin.onDisable();
                } catch (Throwable t) {
                    Out.print("[console] Error occurred while disabling " + plugin.getName());
                    trace(t);
                }
            }
        }

        @Override
        public boolean isPluginEnabled(String name) {
            Plugin p = plugins.get(name);
            return p != null && p.isEnabled();
        }

        @Override
        public Plugin getPlugin(String name) {
            return plugins.get(name);
        }
    }

    /** Time moves only with the console's tick; sync and async tasks both run on it, in order. */
    final class Scheduler implements BukkitScheduler {
        private final List<Task> tasks = new ArrayList<>();
        private long now;
        private int ids;

        final class Task implements BukkitTask {
            final int id = ++ids;
            final Plugin plugin;
            final Runnable runnable;
            long next;
            final long period;
            boolean cancelled;

            Task(Plugin plugin, Runnable runnable, long delay, long period) {
                this.plugin = plugin;
                this.runnable = runnable;
                this.next = now + Math.max(1, delay);
                this.period = period < 0 ? -1 : Math.max(1, period);
            }

            @Override
            public int getTaskId() {
                return id;
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        }

        private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
            Task t = new Task(plugin, runnable, delay, period);
            tasks.add(t);
            return t;
        }

        void tick() {
            now++;
            for (Task t : new ArrayList<>(tasks)) {
                if (t.cancelled || !t.plugin.isEnabled()) {
                    t.cancelled = true;
                } else if (t.next <= now) {
                    try {
                        t.runnable.run();
                    } catch (Throwable e) {
                        Out.print("[console] Task #" + t.id + " for " + t.plugin.getName() + " generated an exception");
                        trace(e);
                    }
                    if (t.period > 0) {
                        t.next += t.period;
                    } else {
                        t.cancelled = true;
                    }
                }
            }
            tasks.removeIf(t -> t.cancelled);
        }

        @Override
        public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
            return add(plugin, task, delay, -1).id;
        }

        @Override
        public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
            return add(plugin, task, delay, period).id;
        }

        /**
         * Async tasks run inside the console's tick, on that same thread, not on a separate thread
         * as in Bukkit.
         */
        @Override
        public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
            return add(plugin, task, 0, -1);
        }

        @Override
        public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
            return add(plugin, task, delay, period);
        }

        @Override
        public void cancelTask(int taskId) {
            for (Task t : tasks) {
                if (t.id == taskId) {
                    t.cancelled = true;
                }
            }
        }
    }

    static final class ConsoleSender implements ConsoleCommandSender {
        @Override
        public void sendMessage(String message) {
            Out.print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }

    /** Another plug-in that is present (PlaceholderAPI): its name and that it is enabled. */
    public static class OtherPlugin implements Plugin {
        private final String name;

        public OtherPlugin(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public PluginDescriptionFile getDescription() {
            // Null here, whereas every real plug-in has a description.
            return null;
        }

        @Override
        public File getDataFolder() {
            return new File(pluginsFolder, name);
        }

        @Override
        public org.bukkit.configuration.file.FileConfiguration getConfig() {
            // Null here, while a real plug-in returns a configuration, empty if it has no file.
            return null;
        }

        @Override
        public void onEnable() {
        }

        @Override
        public void onDisable() {
        }
    }
}
