// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory), see README.
package org.bukkit.inventory;

public interface PlayerInventory {
  /** -1 when full. */
  int firstEmpty();
}
