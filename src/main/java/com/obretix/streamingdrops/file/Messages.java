/*
 * Holds the message texts in a YAML file and serves them by key. fillDefaultConfig registers a
 * default for every key the getters read and turns on copyDefaults, so a key missing from the file
 * still yields its default and a later save writes it into the file. Most getters go through
 * getText, which translates the alternate colour character from DefaultValue into section-sign
 * codes; the four Discord getters return the raw text instead. Each getter reads yml at call time,
 * and nothing is cached here.
 */
package com.obretix.streamingdrops.file;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.Yaml;

import org.bukkit.ChatColor;

/**
 * The texts players and streamers see. Every getter returns its text with the colour codes already
 * translated, except the Discord texts, which go to the webhook as written.
 */
public class Messages extends Yaml {

	public Messages(String path) {
		super(path);
	}

	/**
	 * Each pair ties a key constant to its default text. A getter whose key is missing from this
	 * list would get null when the file lacks the key, and getText would pass that null on to the
	 * colour translation.
	 */
	@Override
	public void fillDefaultConfig() {
		yml.addDefault(DefaultValue.messageNoPermission, DefaultValue.messageNoPermissionValue);
		yml.addDefault(DefaultValue.messageReload, DefaultValue.messageReloadValue);
		yml.addDefault(DefaultValue.messageActionFailed, DefaultValue.messageActionFailedValue);
		yml.addDefault(DefaultValue.messageOnlyForPlayers, DefaultValue.messageOnlyForPlayersValue);
		yml.addDefault(DefaultValue.messagePlayerSync, DefaultValue.messagePlayerSyncValue);
		yml.addDefault(DefaultValue.messageAddStreamer, DefaultValue.messageAddStreamerValue);
		yml.addDefault(DefaultValue.messageStreamerExists, DefaultValue.messageStreamerExistsValue);
		yml.addDefault(DefaultValue.messageRemoveStreamer, DefaultValue.messageRemoveStreamerValue);
		yml.addDefault(DefaultValue.messagePlayerNotFound, DefaultValue.messagePlayerNotFoundValue);
		yml.addDefault(DefaultValue.messageDropText, DefaultValue.messageDropTextValue);
		yml.addDefault(DefaultValue.messageNoStreamersLive, DefaultValue.messageNoStreamersLiveValue);
		yml.addDefault(DefaultValue.messageStreamersLive, DefaultValue.messageStreamersLiveValue);
		yml.addDefault(DefaultValue.messageCurrentTimer, DefaultValue.messageCurrentTimerValue);
		yml.addDefault(DefaultValue.messageDropsAdded, DefaultValue.messageDropsAddedValue);
		yml.addDefault(DefaultValue.messageSingleDrops, DefaultValue.messageSingleDropsValue);
		yml.addDefault(DefaultValue.messageTwitchInvalid, DefaultValue.messageTwitchInvalidValue);
		yml.addDefault(DefaultValue.messageDropsAmount, DefaultValue.messageDropsAmountValue);
		yml.addDefault(DefaultValue.messageDropsForFollower, DefaultValue.messageDropsForFollowerValue);
		yml.addDefault(DefaultValue.messageLoading, DefaultValue.messageLoadingValue);
		yml.addDefault(DefaultValue.messageStreamerLiveBroadcast, DefaultValue.messageStreamerLiveBroadcastValue);
		yml.addDefault(DefaultValue.messageTopDropsHeader, DefaultValue.messageTopDropsHeaderValue);
		yml.addDefault(DefaultValue.messageTwitchCheck, DefaultValue.messageTwitchCheckValue);
		yml.addDefault(DefaultValue.messageTwitchCheckNotFound, DefaultValue.messageTwitchCheckNotFoundValue);
		yml.addDefault(DefaultValue.messageDiscordTitle, DefaultValue.messageDiscordTitleValue);
		yml.addDefault(DefaultValue.messageDiscordDescription, DefaultValue.messageDiscordDescriptionValue);
		yml.addDefault(DefaultValue.messageDiscordAdditionalText, DefaultValue.messageDiscordAdditionalTextValue);
		yml.addDefault(DefaultValue.messageDiscordContentMessage, DefaultValue.messageDiscordContentMessageValue);
		yml.addDefault(DefaultValue.messageWrongTwitchConnection, DefaultValue.messageWrongTwitchConnectionValue);
		yml.addDefault(DefaultValue.messageSDSetupAllow, DefaultValue.messageSDSetupAllowValue);
		yml.addDefault(DefaultValue.messageSDSetupDeny, DefaultValue.messageSDSetupDenyValue);
		yml.addDefault(DefaultValue.messageSDSetupStreamerKey, DefaultValue.messageSDSetupStreamerKeyValue);
		yml.addDefault(DefaultValue.messageClearInventory, DefaultValue.messageClearInventoryValue);
		yml.addDefault(DefaultValue.messageTwitchStreamerKeyNotSet, DefaultValue.messageTwitchStreamerKeyNotSetValue);
		yml.addDefault(DefaultValue.messageTwitchActivateNotification, DefaultValue.messageTwitchActivateNotificationValue);
		yml.addDefault(DefaultValue.messageSDSetupHeader, DefaultValue.messageSDSetupHeaderValue);
		yml.addDefault(DefaultValue.messageSDSetupFooter, DefaultValue.messageSDSetupFooterValue);
		yml.addDefault(DefaultValue.messageSDSetupEnableBotCommands, DefaultValue.messageSDSetupEnableBotCommandsValue);
		yml.addDefault(DefaultValue.messageSDSetupShowDropMessages, DefaultValue.messageSDSetupShowDropMessagesValue);
		yml.addDefault(DefaultValue.messageSDSetupTwitchChat, DefaultValue.messageSDSetupTwitchChatValue);
		yml.addDefault(DefaultValue.messageSDSetupValueSet, DefaultValue.messageSDSetupValueSetValue);
		yml.addDefault(DefaultValue.messagesSDTwitchLink, DefaultValue.messagesSDTwitchLinkValue);

		// Without this flag the defaults still answer reads, but they are never copied into the
		// saved file.
		yml.options().copyDefaults(true);
	}

	/**
	 * Example: if the colour character is '&', a stored "Hello &6%player%" comes back as "Hello
	 * §6%player%"; placeholders are left for the caller to fill.
	 */
	private String getText(String key) {
		return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(key));
	}

	/**
	 * The getters below map one to one onto the defaults above. Adding a message takes a key and
	 * value in DefaultValue, an addDefault line and a getter.
	 */
	public String getNoPermissionText() {
		return getText(DefaultValue.messageNoPermission);
	}

	public String getReloadText() {
		return getText(DefaultValue.messageReload);
	}

	public String getActionFailedText() {
		return getText(DefaultValue.messageActionFailed);
	}

	public String getOnlyForPlayersText() {
		return getText(DefaultValue.messageOnlyForPlayers);
	}

	public String getPlayerSyncText() {
		return getText(DefaultValue.messagePlayerSync);
	}

	public String getAddStreamerText() {
		return getText(DefaultValue.messageAddStreamer);
	}

	public String getStreamerExists() {
		return getText(DefaultValue.messageStreamerExists);
	}

	public String getRemoveStreamerText() {
		return getText(DefaultValue.messageRemoveStreamer);
	}

	public String getPlayerNotFoundText() {
		return getText(DefaultValue.messagePlayerNotFound);
	}

	public String getDropsText() {
		return getText(DefaultValue.messageDropText);
	}

	public String getNoStreamersLive() {
		return getText(DefaultValue.messageNoStreamersLive);
	}

	public String getStreamersLive() {
		return getText(DefaultValue.messageStreamersLive);
	}

	public String getCurrentTimerText() {
		return getText(DefaultValue.messageCurrentTimer);
	}

	public String getDropsAdded() {
		return getText(DefaultValue.messageDropsAdded);
	}

	public String getSingleDrop() {
		return getText(DefaultValue.messageSingleDrops);
	}

	public String getTwitchInvalid() {
		return getText(DefaultValue.messageTwitchInvalid);
	}

	public String getDropsAmount() {
		return getText(DefaultValue.messageDropsAmount);
	}

	public String getOnlyForFollowers() {
		return getText(DefaultValue.messageDropsForFollower);
	}

	public String getLoading() {
		return getText(DefaultValue.messageLoading);
	}

	public String getStreamerLiveBroadcast() {
		return getText(DefaultValue.messageStreamerLiveBroadcast);
	}

	public String getTopDropsHeader() {
		return getText(DefaultValue.messageTopDropsHeader);
	}

	public String getTwitchCheck() {
		return getText(DefaultValue.messageTwitchCheck);
	}

	public String getTwitchCheckNotFound() {
		return getText(DefaultValue.messageTwitchCheckNotFound);
	}

	/**
	 * The Discord texts skip getText and are returned untranslated, so any colour codes reach the
	 * webhook exactly as typed.
	 */
	public String getDiscordTitle() {
		return yml.getString(DefaultValue.messageDiscordTitle);
	}

	public String getDiscordDescription() {
		return yml.getString(DefaultValue.messageDiscordDescription);
	}

	public String getDiscordAdditionalText() {
		return yml.getString(DefaultValue.messageDiscordAdditionalText);
	}

	public String getDiscordContentMessage() {
		return yml.getString(DefaultValue.messageDiscordContentMessage);
	}

	/**
	 * Reads the text stored under messageWrongTwitchConnection.
	 */
	public String getWrongTwitchName() {
		return getText(DefaultValue.messageWrongTwitchConnection);
	}

	public String getSDSetupEnable() {
		return getText(DefaultValue.messageSDSetupAllow);
	}

	public String getSDSetupDeny() {
		return getText(DefaultValue.messageSDSetupDeny);
	}

	public String getSDSetupMenuStreamerKey() {
		return getText(DefaultValue.messageSDSetupStreamerKey);
	}

	public String getClearInventory() {
		return getText(DefaultValue.messageClearInventory);
	}

	public String getStreamerKeyNotSet() {
		return getText(DefaultValue.messageTwitchStreamerKeyNotSet);
	}

	public String getTwitchActivation() {
		return getText(DefaultValue.messageTwitchActivateNotification);
	}

	public String getSDSetupHeader() {
		return getText(DefaultValue.messageSDSetupHeader);
	}

	public String getSDSetupFooter() {
		return getText(DefaultValue.messageSDSetupFooter);
	}

	public String getEnableBotCommand() {
		return getText(DefaultValue.messageSDSetupEnableBotCommands);
	}

	public String getShowDropsMessage() {
		return getText(DefaultValue.messageSDSetupShowDropMessages);
	}

	public String getTwitchChat() {
		return getText(DefaultValue.messageSDSetupTwitchChat);
	}

	public String getSDSetupValueSet() {
		return getText(DefaultValue.messageSDSetupValueSet);
	}

	/**
	 * Its key constant is messagesSDTwitchLink, spelled with "messages" rather than "message"; the
	 * key used in the file is whatever that constant holds.
	 */
	public String getTwitchLink() {
		return getText(DefaultValue.messagesSDTwitchLink);
	}
}
