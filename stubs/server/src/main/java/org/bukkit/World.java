// Stand-in for the Bukkit API (org.bukkit.World), see README.
package org.bukkit;

public interface World {
  String getName();
}
