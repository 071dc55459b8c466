// Stand-in for the Additions plug-in's ActionSender: a player that its actions may reach.
package me.sydedex.network.team.advancedevents.main;

import org.bukkit.entity.Player;

public class ActionSender {
    public ActionSender(Player player) {
    }
}
