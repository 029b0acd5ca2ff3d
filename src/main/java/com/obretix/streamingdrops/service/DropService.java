/*
 * Hands out drops to Twitch viewers of live streamers by running console commands on the Minecraft
 * server. The public entry points check that drops are enabled and at least one streamer is given,
 * fetch viewer lists from the Twitch service and pass them to GenerateDrops. GenerateDrops works
 * out how many viewers to draw per list, and SendDropToUser draws them one at a time through
 * SendDropOrSave. A drawn viewer who is online in an allowed world has the commands dispatched
 * now. Otherwise the non-Twitch commands are stored as offline drops for that viewer's UUID.
 * Commands are dispatched on the server's main thread through callSyncMethod, and each get()
 * blocks the caller until its command has run.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class DropService {
	
	public static void SendDropsAsync(Service service) {
		service.debugMessage("Starting Drops Service");
		// Draws from the service's current streamer list with no override, so the number of
		// viewers is computed from the drop chance.
		SendDropsService(service, service.getStreamerList());
	}
	
	public static void SendDropsService(Service service, List<String> streamers) {
		Settings settings = service.getSettings();
		if(!settings.getEnabled() || streamers.size() <= 0) {
			service.debugMessage("Drops disabled or no streamer is live");
			return;
		}
		
		List<ViewerList> viewerListList = service.getTwitchService().getAllViewer(streamers);
		GenerateDrops(service, settings, viewerListList, 0);
	}
	
	/**
	 * Same as the two-argument form, but a non-zero userToPick replaces the chance-based count for
	 * every list.
	 */
	public static void SendDropsService(Service service, List<String> streamers, int userToPick) {
		Settings settings = service.getSettings();
		if(!settings.getEnabled() || streamers.size() <= 0) {
			service.debugMessage("Drops disabled or no streamer is live");
			return;
		}
		
		List<ViewerList> viewerListList = service.getTwitchService().getAllViewer(streamers);
		GenerateDrops(service, settings, viewerListList, userToPick);
	}
	
	public static void SendDropsService(Service service, List<String> streamers, List<String> viewers) {
		Settings settings = service.getSettings();
		if(!settings.getEnabled() || streamers.size() <= 0) {
			service.debugMessage("Drops disabled or no streamer is live");
			return;
		}
		
		// The Twitch service is asked for viewer lists restricted to the given viewers.
		List<ViewerList> viewerListList = service.getTwitchService().getAllViewer(streamers, viewers);
		int oldDropChance = 0;
		// With explicit viewers the drop chance is forced to 100 for the duration of this call,
		// and viewers.size() is used as the pick count. The old value is restored after
		// GenerateDrops returns. With an empty viewer list the override is 0, and the configured
		// chance applies unchanged.
		if(viewers.size() > 0) {
			oldDropChance = settings.getDropChance();
			settings.setDropChance(100);
		}
		if(viewers.size() > 0) {
			service.debugMessage("Viewers found: " + viewers.get(0));
		}
		GenerateDrops(service, settings, viewerListList, viewers.size());
		if(viewers.size() > 0) {
			settings.setDropChance(oldDropChance);
		}
	}
	
	/**
	 * A userToPickOverride of 0 means the count is derived from the chance; any other value is
	 * used as given.
	 */
	private static void GenerateDrops(Service service, Settings settings, List<ViewerList> viewerLists, int userToPickOverride) {
		int userToPick = 0;
		
		if(settings.getDropsPerStreamer()) {
			for(ViewerList viewer : viewerLists) {
				// In per-streamer mode the list of the global broadcaster is skipped, because it
				// is only used in the other mode.
				if(viewer.getStreamer().equalsIgnoreCase(DefaultValue.globalTwitchBroadcaster.toLowerCase()))
					continue;
				
				// Passing the streamer as both viewer and streamer checks that the streamer counts
				// as online. Either the streamer is in the online list, or the streamer has the
				// global tag, is live on Twitch and has that tag there.
				if(!IsPlayerOnline(service, viewer.getStreamer().toLowerCase(), viewer.getStreamer().toLowerCase()))
					continue;
				
				if(userToPickOverride != 0) {
					userToPick = userToPickOverride;
				} else {
					// Integer division rounds down: a chance of 25 with 10 viewers gives 250 / 100
					// = 2. A result of 0 is later raised to 1.
					userToPick = settings.getDropChance() * viewer.getViewer().size() / 100;	
				}
				SendDropToUser(service, viewer, userToPick);
			}
		} else {
			// Without per-streamer drops, only the viewer list registered under the global
			// broadcaster name is used for the draw.
			ViewerList viewer = GetViewerListByStreamer(viewerLists, DefaultValue.globalTwitchBroadcaster);
			if(userToPickOverride != 0) {
				userToPick = userToPickOverride;
			} else {
				userToPick = settings.getDropChance() * viewer.getViewer().size() / 100;	
			}
			
			SendDropToUser(service, viewer, userToPick);
		}
	}
	
	/**
	 * Matches streamer names without regard to case, returns the first match, and returns null
	 * when none matches.
	 */
	private static ViewerList GetViewerListByStreamer(List<ViewerList> list, String streamer) {
		for(ViewerList v : list) {
			if(v.getStreamer().equalsIgnoreCase(streamer.toLowerCase())) {
				return v;
			}
		}
		
		return null;
	}
	
	private static void SendDropToUser(Service service, ViewerList viewer, int userToPick) {
		if(service == null)
			return;
		
		// The count is clamped to the list: values at or below 0 become 1, and values above the
		// number of viewers become that number. For example, with 5 viewers a request of 7 becomes
		// 5 and a request of 4 stays 4. An empty list forces 0, so the loop never calls nextInt
		// with a bound of zero.
		if(userToPick <= 0) {
			userToPick = 1;
		}
		
		if(userToPick > viewer.getViewer().size() - 1 && viewer.getViewer().size() != 0)
			userToPick = viewer.getViewer().size();
		
		if(viewer.getViewer().size() == 0)
			userToPick = 0;
		
		service.debugMessage(String.format("%1s viewer will be picked and checking, if they watching the streamer %2s!", userToPick, viewer.getStreamer()));
				
		// Each SendDropOrSave removes the viewer it drew, so one viewer gets at most one drop per
		// round. A fresh command list is built each time, so each winner gets their own random
		// selection.
		for(int i = 0; i < userToPick; i++) {
			List<String> list = new ArrayList<>();
			list.addAll(GetCommandList(service, viewer.getStreamer()));
			SendDropOrSave(service, list, viewer);
		}
		
		// Runs once per viewer list, after all draws for it, including a list with no viewers.
		sendOnceCommands(service, viewer);
	}

	/**
	 * Only always-commands that begin with the once marker are run here. The marker is stripped,
	 * and only the streamer placeholders are filled, because no single viewer applies.
	 */
	private static void sendOnceCommands(Service service, ViewerList viewer) {
		service.debugMessage("Looking for OnceCommands");
		List<String> onceCommands = service.getSettings().getAlwaysCommands();
		for(String command : onceCommands) {
			service.debugMessage("Checking OnceCommand: " + command);
			if(!command.trim().startsWith(DefaultValue.commandOnce))
				continue;
			
			String oneCommand = command.replace(DefaultValue.commandOnce, "").trim();		
			try {
				service.debugMessage("Execute OnceCommand: " + command);
				Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
				     @Override
				     public Boolean call() {
				     	return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, oneCommand
								.replace(DefaultValue.placeholderStreamer, viewer.getStreamer())
								.replace(DefaultValue.placeholderStreamerAsName, service.getPlayerName(viewer.getStreamer().toLowerCase()))));
				     }
				}).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws one random viewer from the list. A viewer with no entry in the offline-support map
	 * gives a null UUID, which the stored-drop branch checks before saving.
	 */
	private static void SendDropOrSave(Service service, List<String> dropsList, ViewerList viewer) {
		Random random = new Random();
		int randomInt = random.nextInt(viewer.getViewer().size());
		service.debugMessage("Picked random viewer: " + viewer.getViewer().get(randomInt));
		String uuid = service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase());
		service.debugMessage("Get UUID from OfflineSet: " + uuid);
		String playername = service.getUser().getMinecraftname(uuid);
		service.debugMessage(String.format("%1s (twitch) was picked for streamner %2s", viewer.getViewer().get(randomInt), viewer.getStreamer()));
		// a viewer who does not follow gets only the notice, and no drop is counted
		boolean follower = service.getTwitchService().isFollowing(viewer.getStreamer(), viewer.getViewer().get(randomInt));
		if(!follower) {
			dropsList = new ArrayList<>();
			dropsList.add("sdprivate " + playername + " " + service.getMessages().getOnlyForFollowers());
			service.debugMessage(String.format("%1s (twitch channel) is not following the streamer %2s!", viewer.getViewer().get(randomInt), viewer.getStreamer()));
		}

		// Splitting happens after the non-follower swap, so a follower notice is also split if it
		// contains the splitter.
		dropsList = SplitCommandList(dropsList);
		// drop messages in the streamer's Twitch chat only while the streamer shows them
		if(!service.getTwitchRewards().getShowTwitchMessage(viewer.getStreamer()))
			dropsList.removeIf(s -> s.trim().startsWith("sendtwitch"));
		// The viewer is looked up by Twitch name, and the online test also needs an allowed world
		// and a free inventory slot. Otherwise the drop takes the stored branch.
		if(IsPlayerOnline(service, viewer.getViewer().get(randomInt), viewer.getStreamer().toLowerCase())) {
			service.debugMessage(String.format("%1s drops will be given to %2s (%3s)!", dropsList.size(), viewer.getViewer().get(randomInt), playername));
			for(String command : dropsList) {
				try {
					service.debugMessage("Execute Command: " + command);
					Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
					     @Override
					     public Boolean call() {
					     	return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, command
									.replace(DefaultValue.placeholderPlayer, playername)
									.replace(DefaultValue.placeholderStreamer, viewer.getStreamer())
									.replace(DefaultValue.placeholderTwitchUser, service.getUser().getTwitchchannel(
																						service.getOfflineSupport()
																						.get(viewer.getViewer().get(randomInt)
																						.toLowerCase())))
									.replace(DefaultValue.placeholderStreamerAsName, service.getPlayerName(viewer.getStreamer().toLowerCase()))));
					     }
					}).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}		
			
			// Only followers raise the drop count. The top list is rebuilt either way, after the
			// commands have been dispatched.
			if(follower)
				service.getUser().setDropsAmount(
						service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase()), 
						service.getUser().getDropsAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase())) + 1);
			
			service.fillTopList();
		} else {
			// New commands are appended to any commands already stored for this UUID.
			List<String> offlineDropList = service.getOfflineDrops().getCommands(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase()));
			for(String s : dropsList) {
				// Twitch chat commands cannot wait for the player, so they are dispatched now and
				// not stored.
				if(s.trim().startsWith("sendtwitch")) {
					try {
						Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
						     @Override
						     public Boolean call() {
						    	 return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, s
												.replace(DefaultValue.placeholderPlayer, playername)
												.replace(DefaultValue.placeholderStreamer, viewer.getStreamer())
												.replace(DefaultValue.placeholderTwitchUser, service.getUser().getTwitchchannel(
																									service.getOfflineSupport()
																									.get(viewer.getViewer().get(randomInt)
																									.toLowerCase())))
												.replace(DefaultValue.placeholderStreamerAsName, service.getPlayerName(viewer.getStreamer().toLowerCase()))));
						     }
						}).get();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					
					continue;
				}
				
				// The player placeholder is left unreplaced in stored commands. Only the streamer,
				// Twitch-user and streamer-name placeholders are filled at this point.
				offlineDropList.add(s.replace(DefaultValue.placeholderStreamer, viewer.getStreamer())
						.replace(DefaultValue.placeholderTwitchUser, service.getUser().getTwitchchannel(uuid))
						.replace(DefaultValue.placeholderStreamerAsName, service.getPlayerName(viewer.getStreamer().toLowerCase())));
				service.debugMessage("Offline Command: " + offlineDropList.get(offlineDropList.size() - 1));
			}
			
			// Offline drops are only persisted when the viewer's Twitch name maps to a UUID. The
			// stored amount grows only for followers, and save() writes the updated commands and
			// amount.
			if(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase()) != null) {
				
				service.getOfflineDrops().setCommands(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase()), offlineDropList);
				service.getOfflineDrops().setAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase()), 
						(service.getOfflineDrops().getAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase())) + (follower ? 1 : 0)));
				service.getOfflineDrops().save();
				service.debugMessage(String.format("%1s drops will be given to %2s!", dropsList.size(), viewer.getViewer().get(randomInt)));
			}
		}
		
		// Always-commands run for every drawn viewer, online or not and follower or not, with the
		// player and streamer placeholders filled.
		List<String> alwaysCommands = SplitCommandList(service.getSettings().getAlwaysCommands());
		for(String command : alwaysCommands) {
			// once-marked commands run once per round, in sendOnceCommands
			if(command.trim().startsWith(DefaultValue.commandOnce))
				continue;
			try {
				service.debugMessage("Execute Command: " + command);
				Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
				     @Override
				     public Boolean call() {
				     	return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, command
								.replace(DefaultValue.placeholderPlayer, playername)
								.replace(DefaultValue.placeholderStreamer, viewer.getStreamer())
								.replace(DefaultValue.placeholderStreamerAsName, service.getPlayerName(viewer.getStreamer().toLowerCase()))));
				     }
				}).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		// Removing the drawn viewer last keeps randomInt valid for every lookup above, and
		// shortens the list for the next draw.
		viewer.getViewer().remove(randomInt);
	}
	
	/**
	 * The Twitch name is mapped to a UUID through the offline-support map, and that UUID must be a
	 * key of the online list. When the name equals the streamer, it returns true without checking
	 * the world or inventory.
	 */
	public static boolean IsPlayerOnline(Service service, String viewername, String streamer) {
		if(service.getOnlineList().containsKey(service.getOfflineSupport().get(viewername.toLowerCase()))) {
			if(viewername.equalsIgnoreCase(streamer.toLowerCase()))
				return true;

			Player p = Bukkit.getServer().getPlayer(service.getOnlineList().get(service.getOfflineSupport().get(viewername.toLowerCase())));
			if(p != null) {		
				service.debugMessage("Player: " + p.getName() + " via Bukkit getPlayer");
				// A "*" entry in the allowed worlds admits every world; otherwise the player's
				// world name must match an entry without regard to case.
				boolean value = service.getSettings().getAllowedWorlds().stream().anyMatch(p.getWorld().getName()::equalsIgnoreCase)
				|| service.getSettings().getAllowedWorlds().contains("*");
				
				service.debugMessage("IsPlayerOnline - Value: " + value);
				service.debugMessage("Player World Name: " + p.getWorld().getName());
				service.debugMessage(service.getSettings().getAllowedWorlds().toString());
				
				// A full inventory, where firstEmpty returns -1, counts as not online, which sends
				// the drop to the stored branch.
				if(p.getInventory().firstEmpty() == -1) {
					return false;
				}
				
				return value;
			} else {
				service.debugMessage("Player not found via Bukkit getPlayer");
			}
		} else if(service.getSettings().getStreamerGlobalTag(streamer.toLowerCase())) {
			if(viewername.equalsIgnoreCase(streamer.toLowerCase())) {
				if(service.getTwitchService().isOnline(streamer.toLowerCase())) {
					return service.getTwitchService().hasGlobalTag(streamer.toLowerCase());
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Entries containing the splitter become several trimmed commands; Pattern.quote makes the
	 * splitter match literally even if it holds regex characters. Entries without it are kept as
	 * they are, untrimmed.
	 */
	private static List<String> SplitCommandList(List<String> currentList){
		List<String> list = new ArrayList<>();
		for(String multiCommand : currentList) {
			if(multiCommand.contains(DefaultValue.placeholderCommandSplitter)) {
				
				String[] splitList = multiCommand.split(Pattern.quote(DefaultValue.placeholderCommandSplitter));
				
				for(String singleCommand : splitList) {
					list.add(singleCommand.trim());
				}
				
				continue;
			}
			
			list.add(multiCommand);
		}
		
		return list;
	}
	
	private static List<String> GetCommandList(Service service, String streamer) {
		List<String> commandList = new ArrayList<>();
		
		List<String> dropList = service.getSettings().getDrops();
		// Streamer-specific drops are added to the general drops or replace them, depending on the
		// streamer's include-general setting; a missing or empty list leaves the general drops
		// alone.
		List<String> streamerDrops = service.getSettings().getStreamerDrops(streamer.toLowerCase());
		if(streamerDrops != null && streamerDrops.size() >= 1) {
			if(service.getSettings().getStreamerIncludeGeneralDrops(streamer.toLowerCase())) {
				dropList.addAll(streamerDrops);
				service.debugMessage(String.format("Streamer %1s found. Added special drops!", streamer));
			} else {				
				dropList = streamerDrops;
				service.debugMessage(String.format("Streamer %1s found. Use only special drops!", streamer));
			}
		} else {
			service.debugMessage(String.format("Streamer %1s not found - special drops ignored!", streamer));
		}
		
		// If the configured count is not smaller than the list, the whole list is returned. For
		// example, a count of 5 with 3 drops returns all 3, and a count of 0 with an empty list
		// returns the empty list.
		if(service.getSettings().getRandom() >= dropList.size()) {
			return dropList;
		}
		
		// A count of 0 or less still draws one command. Each drawn entry is removed from dropList,
		// so one call never picks the same entry twice; for example, a count of 2 with 5 drops
		// gives 2 different commands.
		int rounds = service.getSettings().getRandom();
		if(rounds <= 0)
			rounds = 1;
		
		for(int i = 0; i < rounds; i++) {
			Random random = new Random();
			int randomInt = random.nextInt(dropList.size());
			commandList.add(dropList.get(randomInt));
			dropList.remove(randomInt);
		}
		
		return commandList;
	}
}
