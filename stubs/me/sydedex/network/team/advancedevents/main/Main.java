// Stand-in for the Additions plug-in: its plug-in object and an event queue that prints each
// queued action for the player instead of running it.
package me.sydedex.network.team.advancedevents.main;

import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;

import standin.Out;
import standin.SServer;

public class Main extends SServer.OtherPlugin {
    private static final Main instance = new Main();
    private static final EventActionsHandler handler = new EventActionsHandler();

    private Main() {
        super("Additions");
    }

    public static Main get() {
        return instance;
    }

    public static EventActionsHandler getEventActionsHandler() {
        return handler;
    }

    public static class EventActionsHandler {
        public void addToEventQueue(Player player, List<String> actions, List<World> worlds, List<String> worldNames, List<ActionSender> everyone) {
            for (String action : actions) {
                Out.print("[Additions] queued for " + player.getName() + ": " + action);
            }
        }
    }
}
