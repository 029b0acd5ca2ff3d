/*
 * Wraps the plugin's main settings configuration. fillDefaultConfig registers a default for each
 * general key and turns on copying of defaults, and on first use it seeds an example streamer
 * section and saves. The getters read yml by keys from DefaultValue. Per-streamer keys are built
 * by formatting a lower-cased streamer name into a path template, and display strings go through
 * color-code translation. The setters only change the in-memory configuration, so callers must
 * call the inherited save() for a change to reach disk.
 */
package com.obretix.streamingdrops.file;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.Yaml;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * A general key missing from the file reads as the default registered for it in fillDefaultConfig,
 * not as an empty value.
 */
public class Settings extends Yaml{

	public Settings(String path) {
		super(path);
	}

	/**
	 * addDefault only records fallbacks and never overwrites values already present in the file.
	 */
	@Override
	public void fillDefaultConfig() {
		yml.addDefault(DefaultValue.settingsDebug, DefaultValue.settingsDebugValue);
		yml.addDefault(DefaultValue.settingsSendCurrentOnline, DefaultValue.settingsSendCurrentOnlineValue);
		yml.addDefault(DefaultValue.settingsAllowedStreamers, DefaultValue.settingsAllowedStreamersValue);
		yml.addDefault(DefaultValue.settingsInterval, DefaultValue.settingsIntervalValue);
		yml.addDefault(DefaultValue.settingsDropChance, DefaultValue.settingsDropChanceValue);
		yml.addDefault(DefaultValue.settingsRandom, DefaultValue.settingsRandomValue);
		yml.addDefault(DefaultValue.settingsMultiStreams, DefaultValue.settingsMultiStreamsValue);
		yml.addDefault(DefaultValue.settingsDropsPerStreamer, DefaultValue.settingsDropsPerStreamerValue);
		yml.addDefault(DefaultValue.settingsOnlyOnlinePlayer, DefaultValue.settingsOnlyOnlinePlayerValue);
		yml.addDefault(DefaultValue.settingsOnlyFollower, DefaultValue.settingsOnlyFollowerValue);
		yml.addDefault(DefaultValue.settingsAllowedWorlds, DefaultValue.settingsAllowedWorldsValue);
		yml.addDefault(DefaultValue.settingsTwitchBlacklist, DefaultValue.settingsTwitchBlacklistValue);
		yml.addDefault(DefaultValue.settingsAlwaysCommands, DefaultValue.settingsAlwaysCommandsValue);
		yml.addDefault(DefaultValue.settingsDrops, DefaultValue.settingsDropsValue);
		
		yml.addDefault(DefaultValue.settingsPlaceholderTopAmountPrefix, DefaultValue.settingsPlaceholderTopAmountPrefixValue);
		yml.addDefault(DefaultValue.settingsPlaceholderLivetag, DefaultValue.settingsPlaceholderLivetagValue);
		// The default online format is made by formatting DefaultValue.placeholderStreamer into
		// the format string, so the stored default already holds the streamer placeholder where
		// the specifier was.
		yml.addDefault(DefaultValue.settingsOnlineFormat, String.format(DefaultValue.settingsOnlineFormatValue, DefaultValue.placeholderStreamer));
		yml.addDefault(DefaultValue.settingsTopDropsFormat, DefaultValue.settingsTopDropsFormatValue);
		yml.addDefault(DefaultValue.settingsPlaceholderOfflinetag, DefaultValue.settingsPlaceholderOfflinetagValue);
		
		yml.addDefault(DefaultValue.settingsPlayerBanned, DefaultValue.settingsPlayerBannedValue);
		yml.addDefault(DefaultValue.settingsDiscordSendMessage, DefaultValue.settingsDiscordSendMessageValue);
		yml.addDefault(DefaultValue.settingsWebhookUrl, DefaultValue.settingsWebhookUrlValue);
		yml.addDefault(DefaultValue.settingsUseSimpleConnection, DefaultValue.settingsUseSimpleConnectionValue);
		yml.addDefault(DefaultValue.messageDiscordUsername, DefaultValue.messageDiscordUsernameValue);
		
		// The global streamer tag defaults to the plugin tag itself rather than a value of its
		// own.
		yml.addDefault(DefaultValue.settingsGlobalStreamerTag, DefaultValue.streamingDropsTag);
		yml.addDefault(DefaultValue.settingsTwitchChatFormat, DefaultValue.settingsTwitchChatFormatValue);
		
		yml.addDefault(DefaultValue.settingsDropsOnRaid, DefaultValue.settingsDropsOnRaidValue);
		yml.addDefault(DefaultValue.settingsMetrics, DefaultValue.settingsMetricsValue);
		

		// With copyDefaults on, each registered default is included when the configuration is
		// saved, which writes missing keys back into the file.
		yml.options().copyDefaults(true);
		
		// Seed example streamer drops when none are configured yet
		if(!yml.contains(String.format(DefaultValue.settingsDropsStreamer, "examplestreamer")))
		if(getStreamers().contains("examplestreamer") || getStreamers().contains("Examplestreamer") || getStreamers().size() == 0) {
			// Reached only when the example streamer's drop key is absent and the allowed list
			// either names the example streamer in one of the two spellings checked or is empty.
			// getStreamers falls back to the registered default, so a fresh file is judged by the
			// default list. Once seeded, the drop key exists, so later runs skip this block and
			// edits to that section survive.
			setStreamerIncludeGeneralDrops("examplestreamer", true);
			setStreamerDrops("examplestreamer", DefaultValue.settingsDropsObretixValue);
			setStreamerGlobalTag("examplestreamer", false);
			// This is the only call to save() in the class, and it also writes out the defaults
			// copied above.
			save();
		}
	}
	
	/**
	 * Always returns true; no configuration key is consulted.
	 */
	public boolean getEnabled() {
		return true;
	}
	
	public List<String> getDrops(){
		return yml.getStringList(DefaultValue.settingsDrops);
	}
	
	/**
	 * Replaces the general drop list in memory only; nothing is written until save() is called.
	 */
	public void setDrops(List<String> dropList){
		yml.set(DefaultValue.settingsDrops, dropList);
	}
	
	/**
	 * Streamer names come back exactly as stored; unlike the per-streamer paths, they are not
	 * lower-cased here.
	 */
	public List<String> getStreamers(){
		return yml.getStringList(DefaultValue.settingsAllowedStreamers);
	}
	
	public void setStreamers(List<String> streamerList){
		yml.set(DefaultValue.settingsAllowedStreamers, streamerList);
	}
	
	public int getInterval(){
		return yml.getInt(DefaultValue.settingsInterval);
	}
	
	public int getDropChance(){
		return yml.getInt(DefaultValue.settingsDropChance);
	}
	
	public void setDropChance(int i) {
		yml.set(DefaultValue.settingsDropChance, i);
	}
	
	public int getRandom(){
		return yml.getInt(DefaultValue.settingsRandom);
	}
	
	public boolean getMultiStreams(){
		return yml.getBoolean(DefaultValue.settingsMultiStreams);
	}
	
	public boolean getDropsPerStreamer(){
		return yml.getBoolean(DefaultValue.settingsDropsPerStreamer);
	}

	/**
	 * Always returns true whatever the file says; the only-online-player key is read separately by
	 * getOnlyOnlinePlayers.
	 */
	public boolean getDropsOnlyForMinecraftPlayer(){
		return true;
	}
	
	public List<String> getAllowedWorlds(){
		return yml.getStringList(DefaultValue.settingsAllowedWorlds);
	}
	
	public List<String> getAlwaysCommands(){
		return yml.getStringList(DefaultValue.settingsAlwaysCommands);
	}
	
	public List<String> getTwitchBlacklist(){
		return yml.getStringList(DefaultValue.settingsTwitchBlacklist);
	}
	
	public void setBlacklist(List<String> list){
		yml.set(DefaultValue.settingsTwitchBlacklist, list);
	}
	
	public boolean getDropsForFollower() {
		return yml.getBoolean(DefaultValue.settingsOnlyFollower);
	}
	
	public boolean getDebug() {
		return yml.getBoolean(DefaultValue.settingsDebug);
	}
	
	public boolean getSendStreamerOnline() {
		return yml.getBoolean(DefaultValue.settingsSendCurrentOnline);
	}
	
	public boolean getOnlyOnlinePlayers() {
		return yml.getBoolean(DefaultValue.settingsOnlyOnlinePlayer);
	}
	
	/**
	 * Per-streamer paths lower-case the name first, so a lookup for "ExampleStreamer" reads the
	 * same key the seeding code wrote for "examplestreamer". With no entry and no default, the
	 * result is false.
	 */
	public boolean getStreamerIncludeGeneralDrops(String streamer) {
		return yml.getBoolean(String.format(DefaultValue.settingsIncludeGeneralStreamerDrops, streamer.toLowerCase()));
	}
	
	public void setStreamerIncludeGeneralDrops(String streamer, boolean value) {
		yml.set(String.format(DefaultValue.settingsIncludeGeneralStreamerDrops, streamer.toLowerCase()), value);
	}
	
	public List<String> getStreamerDrops(String streamer) {
		return yml.getStringList(String.format(DefaultValue.settingsDropsStreamer, streamer.toLowerCase()));
	}
	
	/**
	 * Stores the array as a list under the lower-cased streamer's drop path. getStreamerDrops
	 * returns an empty list for a streamer that has no entry.
	 */
	public void setStreamerDrops(String streamer, String[] value) {
		yml.set(String.format(DefaultValue.settingsDropsStreamer, streamer.toLowerCase()), Arrays.asList(value));
	}
	
	public boolean getStreamerGlobalTag(String streamer) {
		return yml.getBoolean(String.format(DefaultValue.settingsUseGlobalStreamerTag, streamer.toLowerCase()));
	}
	
	public void setStreamerGlobalTag(String streamer, boolean value) {
		yml.set(String.format(DefaultValue.settingsUseGlobalStreamerTag, streamer.toLowerCase()), value);
	}
	
	/**
	 * The color getters turn the alternate code character from DefaultValue.colorCode, when
	 * followed by a code letter, into Minecraft's color sequence before returning.
	 */
	public String getTopPlayerDropPrefix() {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsPlaceholderTopAmountPrefix));
	}
	
	public String getLiveTag() {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsPlaceholderLivetag));
	}
	
	public String getOnlineFormat() {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsOnlineFormat));
	}
	
	public String getTopDropsFormat() {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsTopDropsFormat));
	}
	
	public String getOfflineTag() {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsPlaceholderOfflinetag));
	}
	
	public boolean getBannedPlayerToBlacklist() {
		return yml.getBoolean(DefaultValue.settingsPlayerBanned);
	}
	
	public boolean getSendDiscordMessage() {
		return yml.getBoolean(DefaultValue.settingsDiscordSendMessage);
	}
	
	public String getWebhookUrl() {
		return yml.getString(DefaultValue.settingsWebhookUrl);
	}
	
	public boolean getSimpleConnection() {
		return yml.getBoolean(DefaultValue.settingsUseSimpleConnection);
	}
	
	public String getDiscordUsername() {
		return yml.getString(DefaultValue.messageDiscordUsername);
	}
	
	/**
	 * Returned raw, without the color translation the other tag getters apply.
	 */
	public String getCustomGlobalStreamerTag() {
		return yml.getString(DefaultValue.settingsGlobalStreamerTag);
	}
	
	public String getTwitchChatFormat() {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsTwitchChatFormat));
	}
	
	public boolean getDropsOnRaid() {
		return yml.getBoolean(DefaultValue.settingsDropsOnRaid);
	}
	
	public boolean getCustomMetrics() {
		return yml.getBoolean(DefaultValue.settingsMetrics);
	}
}
