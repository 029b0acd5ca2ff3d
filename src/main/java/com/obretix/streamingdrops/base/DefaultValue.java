/*
 * Collects the plugin's fixed strings and defaults: file paths, dotted keys for its YAML files,
 * default values, lookup templates, message texts, placeholder tokens and permission nodes. Most
 * settings come as a pair: one field names the key and a field ending in Value holds its default.
 * Many keys join a shared prefix, and several contain %1s or %2s slots for a streamer, UUID,
 * command or reward name. All fields are static and not final, so they are computed once at class
 * initialisation, and reassigning a prefix later does not rebuild the keys derived from it.
 */
package com.obretix.streamingdrops.base;

/**
 * Only static fields are declared, so the class is used without instances. Derived fields read
 * earlier fields in declaration order, so a prefix must be declared above the keys that use it.
 */
public class DefaultValue {
	/*
	 * DefaultNames
	 */
	public static String configPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/settings.yml";
	/**
	 * Each path joins the JVM working directory with a forward-slash relative path. With a working
	 * directory of /srv/mc, this one becomes /srv/mc/plugins/StreamingDrops/user.yml.
	 */
	public static String userPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/user.yml";
	/**
	 * The messages and offline drops files sit beside settings.yml and user.yml in the plugin
	 * folder.
	 */
	public static String messagesPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/messages.yml";
	public static String offlinedropsPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/offlinedrops.yml";
	public static String zipFilePath = System.getProperty("user.dir") + "/plugins/StreamingDrops/Report.zip";
	/**
	 * The two chat bot files and the hidden marker file live one level deeper, in the ChatBot
	 * subfolder.
	 */
	public static String rewardsPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/ChatBot/rewards.yml";
	public static String chatBotPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/ChatBot/chatbot.yml";
	public static String botStreamingDropsPath = System.getProperty("user.dir")
			+ "/plugins/StreamingDrops/ChatBot/.doNotTouch.sd";
	/**
	 * Unlike the others, this path points at the server log folder, not the plugin folder.
	 */
	public static String lastLogPath = System.getProperty("user.dir") + "/logs/latest.log";

	/*
	 * settings.yml
	 */
	public static String settingDropOptions = "DropOptions.";
	/**
	 * Top-level keys have no prefix. The drop options below are built from settingDropOptions,
	 * whose trailing dot makes DropOptions.Interval a nested YAML path.
	 */
	public static String settingsEnabled = "Enable";
	public static boolean settingsEnabledValue = true;
	public static String settingsDrops = "GeneralDrops";
	/**
	 * Each default entry packs two commands joined by the placeholderCommandSplitter character.
	 * The first entry splits into a give command and an sdprivate message, both naming %player%.
	 * The &6 and &f pairs use the colorCode prefix to switch colour around the number.
	 */
	public static String[] settingsDropsValue = {
			"give %player% emerald 2 | sdprivate %player% You got &62&f emeralds!",
			"give %player% diamond 2 | sdprivate %player% You got &62&f diamonds!",
			"give %player% coal_block 1 | sdprivate %player% You got &61&f block of coal!" };
	public static String settingsAllowedStreamers = "AllowedStreamers";
	public static String[] settingsAllowedStreamersValue = { "examplestreamer" };
	/**
	 * Resolves to DropOptions.Interval; every drop option key from here down to DropsOnRaid shares
	 * this prefix.
	 */
	public static String settingsInterval = settingDropOptions + "Interval";
	public static int settingsIntervalValue = 60;
	public static String settingsDropChance = settingDropOptions + "DropChance";
	public static int settingsDropChanceValue = 5;
	public static String settingsRandom = settingDropOptions + "RandomDrops";
	public static int settingsRandomValue = 1;
	public static String settingsMultiStreams = settingDropOptions + "AllowMultiStreams";
	public static boolean settingsMultiStreamsValue = true;
	public static String settingsDropsPerStreamer = settingDropOptions + "DropsPerStreamer";
	public static boolean settingsDropsPerStreamerValue = true;
	public static String settingsDropForAllViewer = settingDropOptions + "UseMinecraftPlayerForDrops";
	public static boolean settingsDropForAllViewerValue = true;
	public static String settingsOnlyOnlinePlayer = settingDropOptions + "DropsOnlyForOnlinePlayer";
	public static boolean settingsOnlyOnlinePlayerValue = false;
	public static String settingsOnlyFollower = settingDropOptions + "DropsOnlyForFollower";
	public static boolean settingsOnlyFollowerValue = false;
	public static String settingsDropsOnRaid = settingDropOptions + "DropsOnRaid";
	public static boolean settingsDropsOnRaidValue = true;
	public static String settingsAllowedWorlds = "AllowedWorlds";
	public static String[] settingsAllowedWorldsValue = { "world", "world_nether", "world_the_end" };
	public static String settingsAlwaysCommands = "AlwaysCommands";
	public static String[] settingsAlwaysCommandsValue = {
			"sdpublic &2[&4Streaming&fDrops&2]&f &6For watching &2%streamer%&6, &9%player%&6 have received in-game drops" };
	public static String settingsTwitchBlacklist = "BlacklistForTwitchChannel";
	/**
	 * The default is a list of chat bot account names held under the Twitch channel blacklist key.
	 */
	public static String[] settingsTwitchBlacklistValue = { "moobot", "nightbot", "streamlabs", "streamelements",
			"phantombot", "wizebot", "botisimo", "coebot", "deepbot" };
	public static String settingsDebug = "Debug";
	public static boolean settingsDebugValue = false;
	public static String settingsSendCurrentOnline = "SendStreamerListOnJoin";
	public static boolean settingsSendCurrentOnlineValue = false;
	public static String settingsStreamerDropsDefault = "StreamerDrops";
	/**
	 * Formatted with a streamer name, these keys nest under StreamerDrops; with examplestreamer
	 * this gives StreamerDrops.examplestreamer.IncludeGeneralDrops.
	 */
	public static String settingsIncludeGeneralStreamerDrops = settingsStreamerDropsDefault
			+ ".%1s.IncludeGeneralDrops";
	public static boolean settingsIncludeGeneralStreamerDropsValue = true;
	public static String settingsUseGlobalStreamerTag = settingsStreamerDropsDefault
			+ ".%1s.UseGlobalStreamerTag";
	public static boolean settingsUseGlobalStreamerTagValue = false;
	/**
	 * Per-streamer drop list key. The default list below adds sendtwitch commands using %streamer%
	 * and %twitchuser% alongside the usual give and sdprivate pair.
	 */
	public static String settingsDropsStreamer = settingsStreamerDropsDefault + ".%1s.Drops";
	public static String[] settingsDropsObretixValue = {
			"give %player% emerald 10 | sdprivate %player% You got &610&f emeralds! | sendtwitch %streamer% @%twitchuser%  got 10 emeralds!",
			"give %player% diamond 20 | sdprivate %player% You got &620&f diamonds! | sendtwitch %streamer% @%twitchuser%  got 20 diamonds!",
			"give %player% coal_block 30 | sdprivate %player% You got &630&f blocks of coal! | sendtwitch %streamer% @%twitchuser%  got 30 blocks of coal!" };
	/**
	 * The PlaceholderAPI keys sit under one section; the live and offline tags are colour-coded
	 * texts.
	 */
	public static String settingsPlaceholderTopAmountPrefix = "PlaceholderAPI.PlayerTopDropsPrefix";
	public static String settingsPlaceholderTopAmountPrefixValue = "&2◄&6✪&2►";
	public static String settingsPlaceholderLivetag = "PlaceholderAPI.Livetag";
	public static String settingsPlaceholderLivetagValue = "&f[&4Live&f]";
	public static String settingsPlaceholderOfflinetag = "PlaceholderAPI.Offlinetag";
	public static String settingsPlaceholderOfflinetagValue = "&f[&7Offline&f]";
	public static String settingsOnlineFormat = "Format.OnlineFormat";
	/**
	 * Holds a single %1s slot ahead of the link text.
	 */
	public static String settingsOnlineFormatValue = "&b&n%1s - [Link]";
	public static String settingsTopDropsFormat = "Format.TopDropsFormat";
	/**
	 * The top-drops line is filled through named placeholders rather than format slots: %number%,
	 * %player% and %amount%.
	 */
	public static String settingsTopDropsFormatValue = "&f%number%. &6%player%&f - %amount%";
	public static String settingsTwitchChatFormat = "Format.TwitchChatFormat";
	public static String settingsTwitchChatFormatValue = "&d%twitchuser%&f: %twitchmessage%";
	public static String settingsPlayerBanned = "BannedPlayerToBlacklist";
	public static boolean settingsPlayerBannedValue = true;
	public static String settingsDiscordSendMessage = "Discord.SendLiveMessage";
	public static boolean settingsDiscordSendMessageValue = false;
	public static String settingsWebhookUrl = "Discord.Webhook_Url";
	/**
	 * The Discord keys here and the Discord message keys further down share the Discord. prefix.
	 */
	public static String settingsWebhookUrlValue = "https://discordapp.com/api/webhooks/...";
	public static String settingsUseSimpleConnection = "UseSimpleConnection";
	public static boolean settingsUseSimpleConnectionValue = true;
	/**
	 * This key has no paired default value field.
	 */
	public static String settingsGlobalStreamerTag = "GlobalStreamerTag";
	public static String settingsMetrics = "UseCustomMetrics";
	public static boolean settingsMetricsValue= true;
	
	/*
	 * user.yml
	 */
	public static String userDefault = "User";
	// UUID
	public static String userUUID = userDefault + ".%1s";
	// Sub
	public static String userMinecraftname = userUUID + ".Minecraftname";
	/**
	 * All the user keys derive from userUUID, so formatting with a player UUID string gives
	 * User.<uuid>.Twitchchannel. Renaming userDefault moves all four keys.
	 */
	public static String userTwitchchannel = userUUID + ".Twitchchannel";
	public static String userDropsAmount = userUUID + ".DropsAmount";
	public static String userTwitchLinked = userUUID + ".TwitchLinked";

	/*
	 * offlinedrops.yml
	 */
	public static String offlinedropsDefault = "Offline";
	/**
	 * Offline drop keys take one identifier in the %1s slot, giving Offline.<id>.Commands and
	 * Offline.<id>.Amount.
	 */
	public static String offlinedropsCommands = offlinedropsDefault + ".%1s.Commands";
	public static String offlinedropsAmount = offlinedropsDefault + ".%1s.Amount";

	/*
	 * Twitchservice
	 */
	/*
	 * Request chat group viewers in the stream. String[0] = Streamer
	 */
	public static String twitchserviceChatAPI = "https://tmi.twitch.tv/group/user/%1s/chatters";
	/*
	 * Request the online time of the streamer.
	 */
	public static String twitchserviceOnlineAPI = "https://decapi.me/twitch/uptime/%1s";
	/**
	 * This is the only lookup template with two slots. In a String.format pattern, %1s and %2s are
	 * widths, not argument indexes, so the arguments fill the slots in the order given.
	 */
	public static String twitchserviceFollowAPI = "https://decapi.me/twitch/followed/%1s/%2s";
	public static String twitchserviceTitleAPI = "https://decapi.me/twitch/title/%1s";
	/**
	 * The remaining templates each take only a channel name.
	 */
	public static String twitchserviceChannelID = "https://decapi.me/twitch/id/%1s";
	/*
	 * The latest published version of a resource, as plain text.
	 */
	public static String updateAPI = "https://api.spigotmc.org/legacy/update.php?resource=%1s";

	/*
	 * MessageDefault
	 */
	public static String messageNoPermission = "NoPermission";
	/**
	 * From here on, each message field names an entry and its Value field holds the default text,
	 * written with & colour codes.
	 */
	public static String messageNoPermissionValue = "&4You do not have the permission for this command!";

	public static String messageReload = "Reload";
	public static String messageReloadValue = "&2The configuration was successfully reloaded";

	public static String messageActionFailed = "ActionFailed";
	public static String messageActionFailedValue = "&4The executed action could not be completed successfully. Please check the console or server logs.";

	public static String messageOnlyForPlayers = "OnlyForPlayers";
	public static String messageOnlyForPlayersValue = "&4This command cannot be executed from the console!";

	public static String messagePlayerSync = "PlayerSync";
	public static String messagePlayerSyncValue = "&2Your account has been linked to your twitch channel";

	public static String messageAddStreamer = "AddStreamer";
	public static String messageAddStreamerValue = "&2User was added to the list";

	public static String messageStreamerExists = "StreamerExists";
	public static String messageStreamerExistsValue = "&4The User is already in your list!";

	public static String messageRemoveStreamer = "RemoveStreamer";
	public static String messageRemoveStreamerValue = "&eUser was removed from the list";

	public static String messagePlayerNotFound = "PlayerNotFound";
	public static String messagePlayerNotFoundValue = "&4Player could not be found!";

	public static String messageDropText = "DropsText";
	public static String messageDropTextValue = "&6It was checked if offline drops are pending for you!";

	public static String messageNoStreamersLive = "NoStreamersLive";
	public static String messageNoStreamersLiveValue = "&9There are currently no streamers live on twitch.tv, where you can get drops!";

	public static String messageStreamersLive = "StreamersLive";
	public static String messageStreamersLiveValue = "&6The following supported streamers are currently live:";

	public static String messageCurrentTimer = "CurrentTimerText";
	/**
	 * Filled through the %minutes% token, the same text as placeholderMinutes below.
	 */
	public static String messageCurrentTimerValue = "The next drop will be in under %minutes% minutes!";

	public static String messageDropsAdded = "DropsAdded";
	public static String messageDropsAddedValue = "&2The new drop command was added!";

	public static String messageSingleDrops = "DropsByStreamer";
	public static String messageSingleDropsValue = "&2Random drops were given to your viewers";

	public static String messageTwitchInvalid = "InvalidTwitchChannel";
	public static String messageTwitchInvalidValue = "&4This twitch name cannot be used, because it is already linked to an account!";

	public static String messageDropsAmount = "DropsAmount";
	/**
	 * Uses %dropsamount%, the same token as placeholderDropsAmount.
	 */
	public static String messageDropsAmountValue = "&6You have already received %dropsamount% drops for watching streams.";

	public static String messageDropsForFollower = "DropsOnlyForFollower";
	public static String messageDropsForFollowerValue = "&4Only followers on Twitch can receive drops!";

	public static String messageLoading = "Loading";
	public static String messageLoadingValue = "Searching...";

	public static String messageStreamerLiveBroadcast = "StreamerLiveBroadcast";
	public static String messageStreamerLiveBroadcastValue = "&6The streamer &2%streamer% &6is now live...";

	public static String messageTopDropsHeader = "TopDropsHeader";
	/**
	 * The header reuses %amount%, the same token as the top-drops line format.
	 */
	public static String messageTopDropsHeaderValue = "&f======== &2Top %amount% Drops &f========";

	public static String messageTwitchCheck = "TwitchCheck";
	/**
	 * The viewer check fills %streamer% with each matching stream's name. The not-found text below
	 * is sent with only %player% replaced, so it carries no %streamer% token.
	 */
	public static String messageTwitchCheckValue = "&fYou were found at &6%streamer%&f.";

	public static String messageTwitchCheckNotFound = "TwitchCheckNotFound";
	public static String messageTwitchCheckNotFoundValue = "&fYou were not recognized by any streamer! Please check your link again later.";

	/**
	 * In the Discord message texts, the title and description take the streamer name through
	 * %streamer%.
	 */
	public static String messageDiscordTitle = "Discord.Title";
	public static String messageDiscordTitleValue = "%streamer% is live!";
	public static String messageDiscordDescription = "Discord.Description";
	public static String messageDiscordDescriptionValue = "The streamer %streamer% is now live...";
	public static String messageDiscordAdditionalText = "Discord.AdditionalText";
	public static String messageDiscordAdditionalTextValue = "Watch the stream to get Minecraft Drops:";
	public static String messageDiscordContentMessage = "Discord.ContentMessage";
	public static String messageDiscordContentMessageValue = "";
	public static String messageDiscordUsername = "Discord.Username";
	public static String messageDiscordUsernameValue = "StreamingDrops";

	public static String messageWrongTwitchConnection = "WrongTwitchConnection";
	public static String messageWrongTwitchConnectionValue = "&4Please enter only your &fTwitch name &4(without URL)";

	public static String messageSDSetup = "SDSettings";
	/**
	 * The SD settings keys are built from messageSDSetup plus a dotted suffix, giving
	 * SDSettings.Allow and so on.
	 */
	public static String messageSDSetupAllow = messageSDSetup + ".Allow";
	public static String messageSDSetupAllowValue = "&2「✔」";
	public static String messageSDSetupDeny = messageSDSetup + ".Deny";
	public static String messageSDSetupDenyValue = "&4「✗」";
	public static String messageSDSetupStreamerKey = messageSDSetup + ".StreamerKey";
	/**
	 * Both streamer key texts use the %streamerkey% token held in twitchStreamerKey.
	 */
	public static String messageSDSetupStreamerKeyValue = "&6Your key:&r %streamerkey%";
	public static String messageClearInventory = "ClearInventory";
	public static String messageClearInventoryValue = "&6Please empty your inventory first to be able to receive Twitch Drops!";
	public static String messageTwitchStreamerKeyNotSet = "StreamerKeyNotSet";
	/**
	 * The text contains an embedded newline and escaped quotes, so the key prints on its own line
	 * inside double quotes.
	 */
	public static String messageTwitchStreamerKeyNotSetValue = "&4Please enter the following key in your Twitch chat to enable Twitch notifications for your viewers:\n\"&f%streamerkey%&4\"";
	public static String messageTwitchActivateNotification = messageSDSetup + ".NotificationActivation";
	public static String messageTwitchActivateNotificationValue = "Your channel has been successfully activated for notification. The bot can now send Twitch messages in your channel!";

	public static String messageSDSetupHeader = messageSDSetup + ".Header";
	public static String messageSDSetupHeaderValue = "&6===============[&5 StreamingDrops &fSettings &6]===============";
	public static String messageSDSetupFooter = messageSDSetup + ".Footer";
	/**
	 * The header text is copied once at class initialisation, so reassigning the header value
	 * later does not change the footer.
	 */
	public static String messageSDSetupFooterValue = messageSDSetupHeaderValue;
	public static String messageSDSetupEnableBotCommands = messageSDSetup + ".EnableBotCommands";
	/**
	 * The three option labels carry no colour codes, unlike the value-set confirmation.
	 */
	public static String messageSDSetupEnableBotCommandsValue = "Enable StreamingDrops bot commands";
	public static String messageSDSetupShowDropMessages = messageSDSetup + ".ShowDropMessages";
	public static String messageSDSetupShowDropMessagesValue = "Show drop message in twitch chat";
	public static String messageSDSetupTwitchChat = messageSDSetup + ".ShowTwitchChat";
	public static String messageSDSetupTwitchChatValue = "Show Twitch Chat in Minecraft";
	public static String messageSDSetupValueSet = messageSDSetup + ".ValueSet";
	public static String messageSDSetupValueSetValue = "&6The value was set!";

	public static String menuExample = "Some Text  「✔」 | 「✗」 | 「●●●」";
	/**
	 * Short identifiers for the three settings menu options, written without spaces or capitals.
	 */
	public static String menuEnableBotCommands = "enablecommands";
	public static String menuDropsMessages = "enabledropsmessages";
	public static String menuEnableTwitchChat = "enabletwitchchat";

	/*
	 * messages.yml
	 */
	public static String messagesSDTwitchLink = "TwitchLink";
	/**
	 * Uses a [text](suggest_command=...) link, so clicking the bracketed text puts /twitch into
	 * the chat input.
	 */
	public static String messagesSDTwitchLinkValue = "&4❤ &6Link your twitch channel with &d[/twitch <your twitch name>](suggest_command=/twitch ) &6to get twitch drops &4❤";

	/*
	 * Mysql
	 */
	public static String sqlEnable = "SQL.Enable";
	/**
	 * Database access defaults to off.
	 */
	public static boolean sqlEnableValue = false;
	public static String sqlHost = "SQL.Host";
	public static String sqlHostValue = "127.0.0.1";
	public static String sqlUser = "SQL.User";
	public static String sqlUserValue = "root";
	public static String sqlPassword = "SQL.Password";
	public static String sqlPasswordValue = "";
	public static String sqlPort = "SQL.Port";
	/**
	 * The port default is kept as a string, not a number.
	 */
	public static String sqlPortValue = "3306";
	public static String sqlDriver = "SQL.Driver";
	/**
	 * Holds the JDBC URL scheme prefix rather than a driver class name.
	 */
	public static String sqlDriverValue = "jdbc:mysql";

	/*
	 * Bot
	 */
	
	public static String botTwitch = "Twitch";
	/**
	 * Bot keys sit under a Twitch section keyed by streamer, for example
	 * Twitch.examplestreamer.ShowDropMessage.
	 */
	public static String botTwitchStreamer = botTwitch + ".%1s";
	/**
	 * Both botTwitch and botcommand_Twitch are the string Twitch, so this pattern and
	 * botcommand_commandEnabled format to the same path for the same name. Changing either prefix
	 * separates them.
	 */
	public static String botTwitchEnableSDCommands = botTwitchStreamer + ".EnableBotCommands";
	public static boolean botTwitchEnableSDCommandsValue = true;
	/**
	 * Takes two values: the streamer first, then a reward name.
	 */
	public static String botTwitchRewards = botTwitchStreamer + ".Rewards.%2s";
	/**
	 * The default reward action runs randomdrop with the streamer and Twitch user placeholders.
	 */
	public static String[] botTwitchRewardsValue = { "randomdrop %streamer% %twitchuser%" };
	public static String botShowTwitchMessage = botTwitchStreamer + ".ShowDropMessage";
	public static boolean botShowTwitchMessageValue = true;
	public static String botShowTwitchChat = botTwitchStreamer + ".ShowTwitchChat";
	public static boolean botShowTwitchChatValue = true;

	/*
	 * Bot commands
	 */
	public static String botcommand_Twitch = "Twitch";
		// %s for a command
	public static String botcommand_cooldown = botcommand_Twitch + ".%1s.Cooldown";
	/**
	 * Command keys take a command name in the %1s slot, as in Twitch.drops.Cooldown.
	 */
	public static Integer botcommand_cooldownValue = 15;
	/**
	 * Formatted with a command name, the flag nests under the command's section beside the other
	 * botcommand keys, as the chat bot file holds it ("Twitch.drops.EnableBotCommands").
	 */
	public static String botcommand_commandEnabled = botcommand_Twitch + ".%1s.EnableBotCommands";
	public static boolean botcommand_commandEnabledValue = true;
	public static String botcommand_channels = botcommand_Twitch + ".%1s.Channels";
	public static String[] botcommand_channelsValue = {"StreamingDrops"};
	
	/*
	 *	A channel name must be set within this option on which the command can only be executed.
	 */
	public static String botcommand_channelExecuteWhitelist = botcommand_Twitch + ".%1s.ChannelExecuteWhitelist";
	public static String[] botcommand_channelExecuteWhitelistValue = {"examplestreamer"};
	public static String botcommand_minecraftCommands = botcommand_Twitch + ".%1s.MinecraftCommands";
	/**
	 * The default runs sendtwitch with %streamer%, %twitchuser% and %dropsamount% to be filled.
	 */
	public static String[] botcommand_minecraftCommandsValue = {"sendtwitch %streamer% @%twitchuser% has received %dropsamount% drops by viewing twitch streams!"};

	/*
	 * General
	 */
	public static String globalTwitchBroadcaster = "Twitch";
	/*
	 * Placeholder
	 */
	public static String placeholderPlayer = "%player%";
	/**
	 * The viewer check replaces %player% and %streamer% with String.replace, which matches
	 * literally, so each token must appear in texts exactly as written here, percent signs
	 * included.
	 */
	public static String placeholderStreamer = "%streamer%";
	public static String placeholderMinutes = "%minutes%";
	public static String placeholderTwitchUser = "%twitchuser%";
	public static String placeholderStreamerAsName = "%streamer_player%";
	public static String placeholderTwitchMessage = "%twitchmessage%";
	public static String placeholderDropsAmount = "%dropsamount%";
	// Separates combined commands
	public static String placeholderCommandSplitter = "|";
	/**
	 * The & character marks the colour codes used in the default texts above.
	 */
	public static Character colorCode = '&';
	public static String streamingDropsTag = "#StreamingDrops";
	/**
	 * A lower-case account name, distinct from the #StreamingDrops tag above it.
	 */
	public static String streamingDropsUser = "streamingdrops";
	public static String commandOnce = "[*once*]";
	public static String commandAnnouncement = "[*command*]";
	public static String placeholderTwitchTitle = "%twitchtitle%";
	public static String placeholderTwitchGame = "%twitchgame%";
	public static String twitchNameCheckText = "twitch.tv/";
	/**
	 * Token for the streamer key, used by the SD settings key text and the key-not-set text.
	 */
	public static String twitchStreamerKey = "%streamerkey%";
	public static String globalDiscordAvatar = "https://files.example/streamingdrops/avatar.png";
	public static String myDoNotTouchFile = "https://files.example/streamingdrops/.doNotTouch.sd";

	/*
	 * Permissions
	 */
	public static String permissionStreamingDrops = "sd.admin.sd";
	/**
	 * Permission nodes fall into sd.admin and sd.user groups, plus one sd.streamer node for the
	 * settings menu.
	 */
	public static String permissionTwitchAsUser = "sd.user.twitch";
	public static String permissionAdminReload = "sd.admin.reload";
	public static String permissionAdminHelp = "sd.admin.help";
	public static String permissionAdminReport = "sd.admin.report";
	public static String permissionAdminInfo = "sd.admin.info";
	public static String permissionAdminGive = "sd.admin.give";
	public static String permissionAdminDropsAdd = "sd.admin.dropsadd";
	public static String permissionAdminStreamerList = "sd.admin.streamer.list";
	public static String permissionAdminStreamerAdd = "sd.admin.streamer.add";
	public static String permissionAdminTwitchShow = "sd.admin.twitch.show";
	public static String permissionAdminTwitchSet = "sd.admin.twitch.set";
	public static String permissionAdminStreamerRemove = "sd.admin.streamer.remove";
	public static String permissionAdminBlacklistList = "sd.admin.blacklist.list";
	public static String permissionAdminBlacklistAdd = "sd.admin.blacklist.add";
	public static String permissionAdminBlacklistRemove = "sd.admin.blacklist.remove";
	public static String permissionSetLive = "sd.admin.live";
	public static String permissionDropsText = "sd.user.drops";
	public static String permissionOnline = "sd.user.online";
	public static String permissionSDpublic = "sd.admin.sdpublic";
	public static String permissionSDprivate = "sd.admin.sdprivate";
	public static String permissionTimerText = "sd.admin.currenttimer";
	public static String permissionDropsInfo = "sd.user.drops.info";
	public static String permissionShowViewers = "sd.admin.showviewers";
	public static String permissionTwitchcheck = "sd.user.twitchcheck";
	public static String permissionAdminCheckUpdate = "sd.admin.checkupdate";
	public static String permissionSendTwitch = "sd.admin.sendTwitch";
	public static String permissionSDSetup = "sd.streamer.sdsettings";
	public static String permissionRandomDrop = "sd.admin.randomdrop";
	public static String permissionMultiRandomDrop = "sd.admin.multirandomdrop";
	/*
	 * General
	 */

	public static String charSet = "utf-8";
	public static int globalTextLength = 57;
	/**
	 * The update text takes the available version and the current version in its %1s and %2s
	 * slots. It contains newlines, so it spans several lines; the no-update text takes one
	 * version.
	 */
	public static String textUpdateMessage = "&6##################################\n&fNew Version for &3StreamingDrops %1s &favailable! \nYour version: %2s \nDownload: https://www.spigotmc.org/resources/76996/ \n&6##################################";
	public static String textNoUpdateMessage = "StreamingDrops version %1s is up to date!";
	
}
