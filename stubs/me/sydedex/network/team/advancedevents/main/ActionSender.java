// Stand-in for the Additions plug-in's ActionSender: a player that its actions may reach.
package me.sydedex.network.team.advancedevents.main;

import org.bukkit.entity.Player;

public class ActionSender {
    private final Player player;

    public ActionSender(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
