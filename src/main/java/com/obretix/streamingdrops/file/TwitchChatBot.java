/*
 * Reads per-command settings for the Twitch chat bot, each path built by formatting a command name
 * into a DefaultValue template. Defaults exist only for the "drops" command. Each getter
 * lower-cases its argument before formatting, so callers can look commands up without regard to
 * case.
 */
package com.obretix.streamingdrops.file;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.Yaml;

import java.util.List;

public class TwitchChatBot extends Yaml{
	
	String name = DefaultValue.streamingDropsTag.toLowerCase();
	/**
	 * Only this command name gets default entries; it is already lower-case, which matches how the
	 * getters build their paths.
	 */
	final String command = "drops";
	
	public TwitchChatBot(String path) {
		super(path);
	}

	@Override
	public void fillDefaultConfig() {
		yml.addDefault(String.format(DefaultValue.botTwitchEnableSDCommands, command), DefaultValue.botTwitchEnableSDCommandsValue);
		yml.addDefault(String.format(DefaultValue.botcommand_cooldown, command), DefaultValue.botcommand_cooldownValue);
		yml.addDefault(String.format(DefaultValue.botcommand_channels, command), DefaultValue.botcommand_channelsValue);
		yml.addDefault(String.format(DefaultValue.botcommand_channelExecuteWhitelist, command), DefaultValue.botcommand_channelExecuteWhitelistValue);
		yml.addDefault(String.format(DefaultValue.botcommand_minecraftCommands, command), DefaultValue.botcommand_minecraftCommandsValue);
		
		yml.options().copyDefaults(true);
	}
	
	/**
	 * A command with no entries reads as disabled, with a cooldown of 0 and empty lists, since no
	 * defaults exist for it.
	 */
	public boolean isCommandEnabled(String command) {
		return yml.getBoolean(String.format(DefaultValue.botTwitchEnableSDCommands, command.toLowerCase()));
	}
	
	public int getCommandCooldown(String command) {
		return yml.getInt(String.format(DefaultValue.botcommand_cooldown, command.toLowerCase()));
	}
	
	public List<String> getChannels(String command){
		return yml.getStringList(String.format(DefaultValue.botcommand_channels, command.toLowerCase()));
	}
	public List<String> getChannelExecuteWhitelist(String command){
		return yml.getStringList(String.format(DefaultValue.botcommand_channelExecuteWhitelist, command.toLowerCase()));
	}
	public List<String> getMinecraftCommands(String command){
		return yml.getStringList(String.format(DefaultValue.botcommand_minecraftCommands, command.toLowerCase()));
	}
}
