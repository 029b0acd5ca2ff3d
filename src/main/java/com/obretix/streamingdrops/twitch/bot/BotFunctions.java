/*
 * Turns what the Twitch bot receives into server actions: chat lines become configured Minecraft
 * commands or relayed in-game chat, channel point redemptions become console commands, and raids
 * trigger random drops. A chat command passes through isChatCommand, which checks the configured
 * command list, enablement, per-user permission and a cooldown kept in the service's shared
 * UserContainer list, then the allowed channels. replacePlaceholder fills the command text,
 * including PlaceholderAPI when that plugin is loaded. Reward commands run on the Bukkit main
 * thread through callSyncMethod, and the caller waits for each one before starting the next.
 */
package com.obretix.streamingdrops.twitch.bot;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class BotFunctions {


    private Service service;


    public BotFunctions(Service service) {
        this.service = service;
    }


    /**
     * Reads the first line of the response from the URL built with the lowercased channel name. It
     * returns "" when the response is empty or anything throws, including a null channel, so
     * callers never get null.
     */
    public String getChannelID(String channel) {
        Scanner scanner = null;
        try {
            scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceChannelID, channel.toLowerCase())).openStream());
            if (!scanner.hasNext()) {
                return "";
            }
            return scanner.nextLine();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The scanner stays null if building or opening the URL failed, hence the check.
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    /**
     * Runs the reward's commands only when the broadcaster is a configured streamer,
     * DropService.IsPlayerOnline accepts it, and the redeeming user is not blacklisted (compared
     * ignoring case).
     */
    public void sendTwitchRewards(String broadcaster, String twitchUser, String rewardTitle, String rewardMessage) {
        try {
            service.debugMessage("Rewards-Message - Broadcaster: " + broadcaster + " user: " + twitchUser + " message: " + rewardMessage);

            if (service.getSettings().getStreamers().stream().anyMatch(broadcaster::equalsIgnoreCase) && DropService.IsPlayerOnline(service, broadcaster, broadcaster)) {
                if (service.getSettings().getTwitchBlacklist().stream().anyMatch(twitchUser::equalsIgnoreCase))
                    return;
                // The trimmed, lowercased title is the lookup key, so "  Free Drop " selects the
                // commands stored under "free drop".
                String reward = rewardTitle.trim().toLowerCase();

                service.debugMessage("Rewards-Title: " + rewardTitle + " reward: " + reward);
                service.debugMessage("Rewards-Message: " + rewardMessage);

                // The target name comes from the user's input text; an empty result falls back to
                // the redeeming user.
                String twitchname = getTwitchUserFromRewardMessage(rewardMessage);
                if (twitchname.equalsIgnoreCase("")) twitchname = twitchUser;
                service.debugMessage("Twitch Name from Reward Message: " + twitchname);


                service.debugMessage("Executing commands: " + service.getTwitchRewards().getTwitchRewardCommands(broadcaster.toLowerCase(), reward).size());
                service.debugMessage("Reward path: " + String.format(DefaultValue.botTwitchRewards, broadcaster.toLowerCase(), reward));

                for (String command : service.getTwitchRewards().getTwitchRewardCommands(broadcaster.toLowerCase(), reward)) {
                    service.debugMessage("Reward command: " + command);
                    // The task is run on the main thread. The get() below blocks until it
                    // finishes, so commands run in order. If one fails, the outer catch skips the
                    // remaining commands.
                    Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {


                        @Override
                        public Boolean call() {
                            // Recomputes the same name from the captured message inside the task,
                            // then lowercases it for the placeholders.
                            String twitchname = getTwitchUserFromRewardMessage(rewardMessage);
                            if (twitchname.equalsIgnoreCase("")) twitchname = twitchUser;
                            return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholder(command, broadcaster, twitchname.toLowerCase()));
                        }
                    }).get();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts when raid drops are enabled, the broadcaster is online and the raider is not
     * blacklisted.
     */
    public void randomDropsOnRaid(String broadcaster, String raider, int amount) {
        if (service.getSettings().getDropsOnRaid() && DropService.IsPlayerOnline(service, broadcaster, broadcaster)) {
            if (service.getSettings().getTwitchBlacklist().stream().anyMatch(raider::equalsIgnoreCase))
                return;
            service.debugMessage("Raid - Execute command");
            // A raid reported with 0 viewers still gives one drop ("multirandomdrop name 1"); any
            // other count, including a negative one, is passed through unchanged.
            if (amount == 0) {
                service.executeCommand("multirandomdrop " + broadcaster + " 1", broadcaster);
            } else {
                service.executeCommand("multirandomdrop " + broadcaster + " " + amount, broadcaster);
            }

        }
    }

    private String getTwitchUserFromRewardMessage(String rewardMessage) {
        String username = "";
        if (rewardMessage != null && !rewardMessage.trim().isEmpty()) {
            String[] content = rewardMessage.trim().split("\\s+");
            username = content[0];
            for (String selection : content) {
                if (selection.startsWith("@")) {
                    username = selection;
                    break;
                }
            }
        }
        return username.replace("@", "").trim();
    }

    /**
     * Lists the top-level keys under the chat bot YAML's command section, lowercased for matching.
     * The section must exist, because Bukkit returns null for a missing path.
     */
    private List<String> getTwitchCommands() {
        ArrayList<String> list = new ArrayList<>();
        FileConfiguration yml = service.getTwitchChatBot().getYml();
        for (String chatCommand : yml.getConfigurationSection(DefaultValue.botcommand_Twitch).getKeys(false)) {
            list.add(chatCommand.toLowerCase());
        }
        return list;
    }


    /**
     * Checks in order: Discord relay user, bot commands enabled for the streamer, known command,
     * command enabled, user permission and cooldown, and finally channel. The first failed check
     * returns false.
     */
    public boolean isChatCommand(String message, String streamer, String user) {
        // Messages relayed under the Discord username are never commands
        if (user.equalsIgnoreCase(DefaultValue.messageDiscordUsernameValue)) {
            return false;
        }
        if (!service.getTwitchRewards().getEnableBotCommands(streamer)) {
            return false;
        }
        // Splits on single spaces. For "!drop now", cmd becomes "drop". Messages without a leading
        // "!" are never commands.
        String[] splitMessage = message.split(" ");
        if (splitMessage[0].startsWith("!")) {
            String cmd = splitMessage[0].toLowerCase().substring(1);
            List<String> listOfCommands = getTwitchCommands();
            // Checks for valid command
            if (listOfCommands == null || !listOfCommands.contains(cmd)) {
                return false;
            }
            // If command is disabled return false;
            if (!service.getTwitchChatBot().isCommandEnabled(cmd)) {
                return false;
            }

            // If command can not execute return false;
            if (!useCommand(cmd, streamer, user)) {
                return false;
            }
            // if command "*" is used it is true
            if (service.getTwitchChatBot().getChannels(cmd).stream().anyMatch(channel -> "*".equalsIgnoreCase(channel))) {
                return true;
            }

            // Otherwise the streamer must appear in the channel list, compared ignoring case.
            return service.getTwitchChatBot().getChannels(cmd).stream().anyMatch(streamer::equalsIgnoreCase);
        }
        return false;
    }

    /**
     * Decides permission in order: a "*" whitelist entry, the user listed on the whitelist, an
     * empty whitelist, or otherwise only the streamer. Every allowed path ends in the cooldown
     * check, which also updates the stored time.
     */
    private boolean useCommand(String cmd, String streamer, String user) {
        // if command "*" is used it is true
        if (service.getTwitchChatBot().getChannelExecuteWhitelist(cmd).stream().anyMatch(channel -> "*".equalsIgnoreCase(channel))) {
            return !isCommandInCoolDown(cmd, streamer, user);
        }

        // Users on ChannelExecuteWhitelist can use the command, when not on cooldown
        if (service.getTwitchChatBot().getChannelExecuteWhitelist(cmd).stream().anyMatch(user::equalsIgnoreCase)) {
            return !isCommandInCoolDown(cmd, streamer, user);
        }

        // If ChannelExecuteWhitelist is empty every user can use the command, when not on cooldown
        if (service.getTwitchChatBot().getChannelExecuteWhitelist(cmd).size() == 0) {
            return !isCommandInCoolDown(cmd, streamer, user);
        }
        // If User is Streamer and not on cooldown
        return user.equalsIgnoreCase(streamer) && !isCommandInCoolDown(cmd, streamer, user);
    }

    /**
     * Returns true while the user must still wait. Otherwise it returns false and stamps the
     * current time as the start of a new cooldown.
     */
    private boolean isCommandInCoolDown(String cmd, String streamer, String user) {
        // if user is streamer - bypass cooldown
        if (user.equalsIgnoreCase(streamer)) {
            return false;
        }

        // The lookup key is "streamer;user", compared ignoring case with each container's getKey.
        UserContainer uc = getUserContainer(streamer, user);
        if (uc != null) {
            // UC is found: in cooldown while its stored time plus the cooldown is still after the current time
            if (uc.getTime() + (service.getTwitchChatBot().getCommandCooldown(cmd.toLowerCase()) * 1000) > System.currentTimeMillis()) {
                return true;
            }
            // the cooldown is over: the command runs now, so its time is renewed
            uc.setTime(System.currentTimeMillis());
            return false;
        }
        // UC is not found in UserContainer
        List<UserContainer> list = service.getUserContainerList();
        list.add(new UserContainer(cmd, streamer, user));
        service.setUserContainerList(list);
        return false;
    }

    private UserContainer getUserContainer(String streamer, String user) {
        return getUserContainer(streamer + ";" + user);
    }

    /**
     * Linear scan that returns the first container whose key matches ignoring case, or null if
     * none does.
     */
    private UserContainer getUserContainer(String key) {
        for (UserContainer search : service.getUserContainerList()) {
            if (search.getKey().equalsIgnoreCase(key)) return search;
        }
        return null;
    }

    /**
     * On a valid command, each configured Minecraft command is filled with placeholders and
     * executed for the streamer and user. On anything else, the message is checked as an
     * activation code and also relayed in-game, so a "?" code message is relayed as well.
     */
    public void runChatCommands(String streamer, String user, String message) {
        if (isChatCommand(message, streamer, user)) {
            // Extracts the command the same way isChatCommand does, for example "!Drop x" gives
            // "drop".
            String cmd = message.split(" ")[0].substring(1).toLowerCase();
            for (String mcCommand : service.getTwitchChatBot().getMinecraftCommands(cmd)) {
                service.executeCommand(replacePlaceholder(mcCommand, streamer, user), streamer, user);
            }
        } else {
            // This is no ChatCommand. Checks ActivateCode and then send the message to the ingame Player
            setActivateCode(streamer, user, message);
            sendMessageToMinecraft(streamer, user, message);
        }


    }

    /**
     * Only relays chat when the streamer has it enabled and its mapped player is online; otherwise
     * the message is dropped.
     */
    private void sendMessageToMinecraft(String streamer, String twitchUser, String message) {
        if (service.getTwitchRewards().getShowTwitchChat(streamer.toLowerCase())) {
            Player p = Bukkit.getServer().getPlayer(service.getPlayerName(streamer));
            if (p != null) {
                service.sendMineDownMessage(p, service.getSettings().getTwitchChatFormat().
                        replace(DefaultValue.placeholderTwitchMessage, message).
                        replace(DefaultValue.placeholderTwitchUser, twitchUser).
                        replace(DefaultValue.placeholderPlayer, service.getPlayerName(twitchUser)));
            }
        }
    }


    /**
     * The drops count stays 0 unless the lowercased user has an entry in the offline-support map.
     * The minutes value is interval minus current timer, so an interval of 30 with the timer at 12
     * gives "18".
     */
    public String replacePlaceholder(String message, String streamer, String user) {
        int drops = 0;
        String playerName = service.getPlayerName(user);


        if (service.getOfflineSupport().containsKey(user.toLowerCase())) {
            // Has User dropsFile yet?
            drops = service.getUser().getDropsAmount(service.getOfflineSupport().get(user.toLowerCase()));
        }

        String msg = message.replace(DefaultValue.placeholderStreamer, streamer)
                .replace(DefaultValue.placeholderTwitchUser, user)
                .replace(DefaultValue.placeholderPlayer, playerName)
                .replace(DefaultValue.placeholderMinutes, Integer.toString(service.getSettings().getInterval() - service.getCurrentTimer()))
                .replace(DefaultValue.placeholderDropsAmount, Integer.toString(drops));

        // When the user has no offline-support entry, UUID.fromString gets null and throws. The
        // catch then logs it and returns msg with only the built-in placeholders replaced.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {

                OfflinePlayer p = Bukkit.getOfflinePlayer(UUID.fromString(service.getOfflineSupport().get(user.toLowerCase())));
                if (p == null) {
                    p = Bukkit.getOfflinePlayer(UUID.fromString(service.getOfflineSupport().get(streamer.toLowerCase())));
                }

                msg = PlaceholderAPI.setPlaceholders(p, msg);
            } catch (Exception e) {
                service.debugMessage("Error in palceholder: " + e);
            }
        }

        return msg;
    }

    /**
     * Only a message starting with "?" and sent by the broadcaster themself is treated as an
     * activation attempt.
     */
    public void setActivateCode(String broadcaster, String user, String message) {
        if (!message.startsWith("?") || (!broadcaster.equalsIgnoreCase(user))) {
            return;
        }


        if (service.getStreamerList().stream().anyMatch(broadcaster::equalsIgnoreCase)) {

            StreamerRegister streamerRegister = service.getTwitchRegisterService().getStreamerRegister(broadcaster);
            service.debugMessage("Streamer found for ActivateCode - Checking Check");
            // An already active register ignores further codes.
            if (streamerRegister.isActive()) return;

            // The whole message, including its leading "?", must equal the stored key ignoring
            // case.
            if (streamerRegister.getKey().equalsIgnoreCase(message)) {
                streamerRegister.setActive(true);
                // add replaces the stored entry with the same key, and the list is then saved with
                // the register marked active.
                service.getTwitchRegisterService().getStreamerRegisterList().add(streamerRegister);
                service.getTwitchRegisterService().save();
                // The confirmation is scheduled without waiting for its result, unlike reward
                // commands.
                Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() {
                        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "sendtwitch " + broadcaster + " " + service.getMessages().getTwitchActivation());
                    }
                });
                service.debugMessage("Key found: " + message);
            } else {
                // A wrong code sends the failure text to the broadcaster's chat instead.
                Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() {
                        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "sendtwitch " + broadcaster + " " + service.getMessages().getActionFailedText());
                    }
                });
            }
        }
    }

    /**
     * These four getters read the bot credentials that StreamingDropsBot uses to build its client.
     */
    public String getBotName() {
        return service.getTwitchRegisterService().getStreamerRegisterList().getBotName();
    }

    public String getBotoAuth() {
        return service.getTwitchRegisterService().getStreamerRegisterList().getoAuth();
    }

    public String getBotSecretKey() {
        return service.getTwitchRegisterService().getStreamerRegisterList().getSecretKey();
    }

    public String getBotClientID() {
        return service.getTwitchRegisterService().getStreamerRegisterList().getClientID();
    }
}
