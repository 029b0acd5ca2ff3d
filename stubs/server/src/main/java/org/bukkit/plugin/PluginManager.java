// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager), see README.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
  /** Every @EventHandler method with one Event parameter (any visibility). */
  void registerEvents(Listener listener, Plugin plugin);
  Plugin getPlugin(String name);
}
