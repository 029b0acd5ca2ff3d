/*
 * Stores per-channel Twitch reward settings: whether bot commands are enabled, the commands to run
 * for each reward title, and whether Twitch messages and chat are shown. Paths come from
 * DefaultValue templates with the channel lower-cased. Defaults are registered only for the
 * DefaultValue.streamingDropsUser channel and a placeholder reward title. The setters change
 * memory only, so the inherited save() must follow for a change to persist.
 */
package com.obretix.streamingdrops.file;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.Yaml;

import java.util.Arrays;
import java.util.List;

public class TwitchRewards extends Yaml{
	
	public TwitchRewards(String path) {
		super(path);
	}

	@Override
	public void fillDefaultConfig() {
		yml.addDefault(String.format(DefaultValue.botTwitchEnableSDCommands, DefaultValue.streamingDropsUser), DefaultValue.botTwitchEnableSDCommandsValue);
		// The reward title is part of the path, so this default creates an example reward entry
		// under the default channel.
		yml.addDefault(String.format(DefaultValue.botTwitchRewards, DefaultValue.streamingDropsUser, "your twitch reward title"), DefaultValue.botTwitchRewardsValue);
		yml.addDefault(String.format(DefaultValue.botShowTwitchMessage, DefaultValue.streamingDropsUser), DefaultValue.botShowTwitchMessageValue);
		yml.addDefault(String.format(DefaultValue.botShowTwitchChat, DefaultValue.streamingDropsUser), DefaultValue.botShowTwitchChatValue);
		
		yml.options().copyDefaults(true);
	}
	
	public void setEnableBotCommand(String channel, boolean value) {
		yml.set(String.format(DefaultValue.botTwitchEnableSDCommands, channel.toLowerCase()), value);
	}
	
	public boolean getEnableBotCommands(String channel) {
		return yml.getBoolean(String.format(DefaultValue.botTwitchEnableSDCommands, channel.toLowerCase()));
	}
	
	/**
	 * Only the channel is lower-cased and the reward title is used as given, so "Hydrate" and
	 * "hydrate" are separate entries and lookups by title depend on case.
	 */
	public void setTwitchRewards(String channel, String reward, String[] rewardCommands) {
		yml.set(String.format(DefaultValue.botTwitchRewards, channel.toLowerCase(), reward), Arrays.asList(rewardCommands));
	}
	
	public List<String> getTwitchRewardCommands(String channel, String reward){
		return yml.getStringList(String.format(DefaultValue.botTwitchRewards, channel.toLowerCase(), reward));
	}
	
	public boolean getShowTwitchMessage(String channel) {
		return yml.getBoolean(String.format(DefaultValue.botShowTwitchMessage, channel.toLowerCase()));
	}
	
	public void setShowTwitchMessage(String channel, boolean value) {
		yml.set(String.format(DefaultValue.botShowTwitchMessage, channel.toLowerCase()), value);
	}
	
	public boolean getShowTwitchChat(String channel) {
		return yml.getBoolean(String.format(DefaultValue.botShowTwitchChat, channel.toLowerCase()));
	}
	
	public void setShowTwitchChat(String channel, boolean value) {
		yml.set(String.format(DefaultValue.botShowTwitchChat, channel.toLowerCase()), value);
	}
}
