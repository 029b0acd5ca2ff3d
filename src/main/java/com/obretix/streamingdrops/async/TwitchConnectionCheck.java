/*
 * Tells a command sender, from a timer task, which streams a player's linked Twitch account
 * appears in. It fetches viewer lists for the service's streamer list and resolves the player's
 * Twitch name through the service's mapper, keyed by the lower-cased player name. It then sends
 * one message per matching stream, or one not-found message if none match or the lookup fails.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.List;
import java.util.TimerTask;

import org.bukkit.command.CommandSender;

public class TwitchConnectionCheck extends TimerTask {
	private Service service;
	private CommandSender sender;
	private String playername;

	public TwitchConnectionCheck(Service service, CommandSender sender, String playername) {
		this.service = service;
		this.sender = sender;
		this.playername = playername;
	}

	@Override
	public void run() {
		List<ViewerList> allViewer = service.getTwitchService().getAllViewer(service.getStreamerList());
		String twitchchannel = "";
		try {
			// A NullPointerException anywhere in this lookup chain sends the not-found message and
			// ends the run.
			twitchchannel = service.getMcTwitchMapper().get(playername.toLowerCase()).getTwitch();
		} catch (NullPointerException e) {
			service.sendMineDownMessage(sender,
					service.getMessages().getTwitchCheckNotFound().replace(DefaultValue.placeholderPlayer, playername));
			return;
		}
		boolean found = false;

		for (ViewerList vList : allViewer) {
			// Lists under the global broadcaster name are skipped, and the name match ignores
			// case, so a viewer in several streams gets one message for each.
			if (!vList.getStreamer().equals(DefaultValue.globalTwitchBroadcaster) && vList.getViewer().stream()
					.anyMatch(twitchchannel::equalsIgnoreCase)) {

				service.sendMineDownMessage(sender, service.getMessages().getTwitchCheck()
						.replace(DefaultValue.placeholderPlayer, playername)
						.replace(DefaultValue.placeholderStreamer, vList.getStreamer()));
				found = true;
			}
		}
		if (!found) {
			service.sendMineDownMessage(sender, service.getMessages().getTwitchCheckNotFound()
					.replace(DefaultValue.placeholderPlayer, playername));
		}
	}
}
