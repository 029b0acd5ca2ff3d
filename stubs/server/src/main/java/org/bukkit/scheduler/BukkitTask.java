// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitTask), see README: callers only receive it.
package org.bukkit.scheduler;

public interface BukkitTask {
}
