// Stand-in for Bukkit's org.bukkit.event.HandlerList: the stand-in server keeps the handlers
// itself, so this only marks an event class.
package org.bukkit.event;

public class HandlerList {
}
