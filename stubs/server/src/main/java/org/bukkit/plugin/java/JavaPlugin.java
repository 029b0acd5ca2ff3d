// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin), see README. The no-arg constructor
// reads its own plugin.yml (the one whose main is this class) through the class loader.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.plugin.*;

/**
 * Bukkit's getConfig, getCommand and getResource are absent, so a command can only reach this
 * plug-in's own onCommand.
 */
public abstract class JavaPlugin implements Plugin {
  private final PluginDescriptionFile description = describe(getClass());
  private final Logger logger = new Logger(description.getName(), null) {
    @Override public void log(LogRecord r) {
      // Always the plug-in name here; Bukkit's logger uses the plugin.yml prefix when one is set.
      r.setMessage("[" + description.getName() + "] " + r.getMessage());
      super.log(r);
    }
  };
  private boolean enabled;

  public JavaPlugin() {
    logger.setParent(Bukkit.getLogger());
  }

  private static PluginDescriptionFile describe(Class<?> main) {
    try {
      for (URL url : Collections.list(main.getClassLoader().getResources("plugin.yml"))) {
        try (InputStream in = url.openStream()) {
          PluginDescriptionFile d = new PluginDescriptionFile(in);
          if (main.getName().equals(d.getMain())) {
            return d;
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read plugin.yml for " + main.getName(), e);
    }
    throw new IllegalStateException("No plugin.yml with main: " + main.getName());
  }

  @Override public final PluginDescriptionFile getDescription() { return description; }
  @Override public Logger getLogger() { return logger; }
  @Override public final String getName() { return description.getName(); }
  @Override public final File getDataFolder() { return new File("plugins", description.getName()); }
  @Override public final Server getServer() { return Bukkit.getServer(); }
  @Override public final boolean isEnabled() { return enabled; }

  /** Stand-in extra (protected in Bukkit) for the server: runs onEnable/onDisable on a change. */
  public final void setEnabled(boolean enabled) {
    if (this.enabled != enabled) {
      this.enabled = enabled;
      if (enabled) {
        onEnable();
      } else {
        onDisable();
      }
    }
  }

  @Override public void onLoad() {}
  @Override public void onEnable() {}
  @Override public void onDisable() {}
  @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
  @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
}
