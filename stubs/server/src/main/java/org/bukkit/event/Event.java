// Stand-in for the Bukkit API (org.bukkit.event.Event), see README.
package org.bukkit.event;

public abstract class Event {
}
