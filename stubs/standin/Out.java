// Stand-in server (no Bukkit counterpart): where everything a player or the console would see is
// printed, colour codes stripped. Tests read the same lines from here.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public final class Out {
    private static final List<String> lines = new ArrayList<>();
    private static final Map<String, String> actionbars = new LinkedHashMap<>();
    private static boolean ticking;

    private Out() {
    }

    public static synchronized void print(String line) {
        String plain = ChatColor.stripColor(line);
        lines.add(plain);
        System.out.println(plain);
    }

    /** Within one "tick N" only the last action bar a player got is printed, when the ticks end. */
    public static synchronized void actionbar(String player, String text) {
        if (ticking) {
            actionbars.remove(player);
            actionbars.put(player, text);
        } else {
            print("[" + player + " actionbar] " + text);
        }
    }

    static synchronized void startTicks() {
        ticking = true;
    }

    static synchronized void endTicks() {
        ticking = false;
        for (Map.Entry<String, String> e : actionbars.entrySet()) {
            print("[" + e.getKey() + " actionbar] " + e.getValue());
        }
        actionbars.clear();
    }

    /** Every line printed so far, and forgets them. */
    public static synchronized List<String> take() {
        List<String> taken = new ArrayList<>(lines);
        lines.clear();
        return taken;
    }
}
