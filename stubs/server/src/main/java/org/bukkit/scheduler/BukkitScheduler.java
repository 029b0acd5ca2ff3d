// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler), see README.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
  BukkitTask runTask(Plugin plugin, Runnable task);
  BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
  /** On the main thread; never wait for the Future there. */
  <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task);
}
