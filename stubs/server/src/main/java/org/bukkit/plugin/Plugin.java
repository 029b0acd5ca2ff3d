// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin), see README.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.TabExecutor;

/**
 * Bukkit's getConfig and saveConfig are absent here.
 */
public interface Plugin extends TabExecutor {
  PluginDescriptionFile getDescription();
  Logger getLogger();
  boolean isEnabled();
  String getName();
  File getDataFolder();
  Server getServer();
  void onLoad();
  void onEnable();
  void onDisable();
}
