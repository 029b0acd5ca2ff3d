// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer), see README.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
  UUID getUniqueId();
  String getName();
  boolean isOnline();
  boolean isBanned();
}
