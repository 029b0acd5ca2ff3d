// Stand-in for the Bukkit API (org.bukkit.event.Listener), see README.
package org.bukkit.event;

public interface Listener {
}
