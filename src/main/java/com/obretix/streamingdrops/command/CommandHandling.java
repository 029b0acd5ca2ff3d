/*
 * Carries out the plugin's commands as static methods, each taking the shared Service, the sender
 * and the parsed arguments. Most methods first check either the general plugin permission or a
 * command-specific one. They then read or change the settings, the user store, the Twitch rewards
 * file or the in-memory map from lower-case Minecraft names to linked channels, and most of the
 * ones that change a file save it. Drop runs, viewer lookups, online checks and connection checks
 * are handed off, either to a new java.util.Timer with zero delay or to the Bukkit async
 * scheduler, so these methods return before that work finishes. Channel links made here are
 * followed by generateOfflineSet, so the offline set matches the mapper.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.async.AsyncServiceRunner;
import com.obretix.streamingdrops.async.AsyncShowViewers;
import com.obretix.streamingdrops.async.TwitchConnectionCheck;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.DropsUser;
import com.obretix.streamingdrops.base.MenuItem;
import com.obretix.streamingdrops.base.MinecraftUser;
import com.obretix.streamingdrops.service.OfflineRunner;
import com.obretix.streamingdrops.service.OnlineChecker;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * <h1>Command Handling</h1> This class handle all command for both, the console and ingame sender. Provide simple access to each command.
 *
 */
public class CommandHandling {

    /**
     * This method stores the twitchusername for the player
     * @param _service
     * @param sender
     * @param twitchname
     * @return
     */
    public static boolean SetTwitchUserName(final Service _service, final CommandSender sender, final String twitchname){
        // Only an in-game player can link a channel, because the link is keyed by the player's
        // UUID; a console sender gets the only-for-players text. Every path returns true, so the
        // command is always reported as handled.
        Player p = null;
        if (sender instanceof Player)
        {
            p = (Player) sender;
            if(p.hasPermission(DefaultValue.permissionTwitchAsUser)) {
                // A name containing the configured check text is refused before any lookup, and
                // the player's own name is put into the wrong-name message.
                if(twitchname.toLowerCase().contains(DefaultValue.twitchNameCheckText)){
                    _service.sendMineDownMessage(sender, _service.getMessages().getWrongTwitchName().replace(DefaultValue.placeholderPlayer, p.getName()));
                    return true;
                }
                // The service judges validity for this UUID and the lower-case name. Only when
                // that passes are the store, the mapper and the offline set touched.
                if(_service.isTwitchNameValid(p.getUniqueId().toString(), twitchname.toLowerCase())){
                    // The store gets the lower-case channel and the linked flag, and the single
                    // save() that follows writes both, so both setters must run before it.
                    _service.getUser().setTwitchchannel(p.getUniqueId().toString(), twitchname.toLowerCase());
                    _service.getUser().setTwitchLinked(p.getUniqueId().toString(), true);
                    _service.getUser().save();
                    // The in-memory mapper entry, found by the lower-case Minecraft name, gets the
                    // name as typed. For example, "SteveTV" is stored as "stevetv" while the
                    // mapper holds "SteveTV". The offline set is rebuilt after the mapper change
                    // so that it reflects the new link.
                    _service.getMcTwitchMapper().get(p.getName().toLowerCase()).setTwitch(twitchname);
                    _service.generateOfflineSet();
                    _service.sendMineDownMessage(sender,_service.getMessages().getPlayerSyncText());
                }
                else{
                    // A rejected name leaves the user store, the mapper and the offline set
                    // unchanged.
                    _service.sendMineDownMessage(sender,_service.getMessages().getTwitchInvalid());
                }
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getOnlyForPlayersText());
        }
        return true;
    }

    /**
     * This method will generate only for the streamer an drop for all viewer to get.
     * @param _service
     * @param sender
     * @return
     */
    public static boolean SendSingleDrops(final Service _service, final CommandSender sender){
        // Either the general or the admin-give permission is enough. The player check comes after
        // it, so a console sender with permission gets the only-for-players text.
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminGive)){
            if(!(sender instanceof Player)) {
                _service.sendMineDownMessage(sender,_service.getMessages().getOnlyForPlayersText());
                return true;
            }
            Player p = (Player) sender;
            // The player's linked channel, lower-cased, is compared with the configured streamers
            // ignoring case. A player who is not a listed streamer gets the not-found text and no
            // drop runs.
            if(_service.getSettings().getStreamers().stream().anyMatch(_service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase()::equalsIgnoreCase)){
                List<String> streamer = new ArrayList<>();
                streamer.add(_service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase());
                // The drop for this one streamer runs on a new java.util.Timer with zero delay. It
                // therefore starts at once on that timer's own thread rather than on the server
                // thread, and the confirmation is sent without waiting for it.
                Timer timer = new Timer();
                timer.schedule(new AsyncServiceRunner(_service,streamer), 0);
                _service.sendMineDownMessage(sender,_service.getMessages().getSingleDrop());
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * This method provide a helpmenu for all player with the required permission.
     * @param _service
     * @param sender
     * @return
     */
    public static boolean ShowHelpMenu(final Service _service, final CommandSender sender){
        // Without either permission the method returns false and sends nothing; every other path
        // returns true.
        if(!(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp))){
            return false;
        }
        //Admin Help Menu
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /SD or /streamingdrops]&f <====="));
        // Each line goes through translateAlternateColorCodes with the configured code character,
        // so markers such as "&2" in the literal become colours, while ChatColor.GOLD is already a
        // colour code and is appended as is.
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd info | " + ChatColor.GOLD + "Shows some information about this plugin"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd reload | " + ChatColor.GOLD + "Reloads all configuration files without reset of interval" ));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd reload force | " + ChatColor.GOLD + "Reloads all configuration files with reset of interval"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd streamer list | " + ChatColor.GOLD + "Shows a list of supported streamer"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd streamer add <player> | " + ChatColor.GOLD + "Adds a streamer to the list"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd streamer remove <player> | " + ChatColor.GOLD + "Removes a streamer from the list"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd dropsadd <command> | " + ChatColor.GOLD + "Add a drop In-Game"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd twitch <minecraft name> | " + ChatColor.GOLD + "Shows the twitch channel other minecraft players"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd twitch <minecraft name> <twitch channel> | " + ChatColor.GOLD + "Set the twitch channel for other players"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd blacklist list | " + ChatColor.GOLD + "Shows a list of blacklisted streamers"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd blacklist add <twitch channel> | " + ChatColor.GOLD + "Adds a streamer to the list"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd blacklist remove <twitch channel> | " + ChatColor.GOLD + "Removes a streamer from the list"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd viewers <twitch channel> | " + ChatColor.GOLD + "Shows a list of all players which can get the next drop"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sd wiki | " + ChatColor.GOLD + "Shows a link to our online wiki for more information"));
        // Blank lines separate the command groups in the printed menu.
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /twitch]&f <====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/twitch | " + ChatColor.GOLD + "Shows the Twitch user Name, your account is linked with"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/twitch <name> | " + ChatColor.GOLD + "Change Twitch Channel name to the new one"));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /online]&f <====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/online | " + ChatColor.GOLD + "" +
                "Shows all streamers, they are currently online and you can get drops from"));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /drops]&f <====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/drops | " + ChatColor.GOLD + "Shows a message for some information, which drops are possible"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/drops time(r) | " + ChatColor.GOLD + "Shows, when the next drop will be given"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/drops test | " + ChatColor.GOLD + "Test your drops by giving a drop to a random viewer"));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /topdrops]&f <====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/topdrops [amount] | " + ChatColor.GOLD +
                "Shows the top players who have collected drops. Without parameters the Top 10 is always displayed. As parameter you can specify the number. Example: \"/topdrops 3\" shows the top 3"));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /randomdrop]&f <====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/randomdrop <streamer twitch channel> <viewer twitch channel>..| " + ChatColor.GOLD +
                "Rewards a special twitch user with a random drop. Use twitch channel names for the parameters"));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[Command /sdsettings]&f <====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"/sdsettings | " + ChatColor.GOLD +
                "A command for twitch streamers to setup there personal settings"));

        return true;
    }

    /**
     * Marks a player as live by hand. With no argument the sender is the target; otherwise args[0]
     * names an online player. Needs the general or the set-live permission.
     */
    public static void SetLiveTag(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionSetLive)){
            Player p = null;
            if(args.length == 0){
                if(sender instanceof Player){
                    p = (Player) sender;
                }
                else{
                    _service.sendMineDownMessage(sender,_service.getMessages().getOnlyForPlayersText());
                    return;
                }
            }
            else{
                // Bukkit.getPlayer returns null when no online player matches the name, and the
                // next check turns that into the not-found text.
                p = Bukkit.getPlayer(args[0]);
            }
            if(p == null){
                // A console sender naming nobody, or naming an offline player, ends here without
                // touching the live set.
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
                return;
            }
            // The channel starts empty, so a missing mapper entry, whose lookup throws inside the
            // try, falls back to the Minecraft name. For example, "Steve" with no link is recorded
            // as "steve".
            String name = "";
            try{
                name = _service.getMcTwitchMapper().get(p.getName().toLowerCase()).getTwitch();
            }
            catch(Exception ex){}
            if(name.isEmpty()){name = p.getName();}
            // The lower-case channel name is recorded as live, as the live check does.
            _service.getCurrentLive().add(name.toLowerCase());
            // The broadcast uses the name in its original case, while the live set got the
            // lower-case form.
            _service.sendBroadcastMessage(_service.getMessages().getStreamerLiveBroadcast().replace(DefaultValue.placeholderStreamer, name));
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
    }

    /**
     * This method reloads the plugin, resetting the timer when force is set
     * @param _service
     * @param sender
     * @param force
     * @return
     */
    public static boolean ReloadPlugin(final Service _service, final CommandSender sender, boolean force){
        // Either permission allows the reload. The reply depends on whether pluginReload reports
        // success.
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReload)){
            // force is inverted before the call, so a forced reload passes false and a plain
            // reload passes true; the javadoc ties force to resetting the interval.
            if(_service.pluginReload(!force)){
                _service.sendMineDownMessage(sender,_service.getMessages().getReloadText());
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getActionFailedText());
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Only the word "force", in any case, triggers a forced reload and returns its result. Any
     * other argument returns false with no message.
     */
    public static boolean ForceReloadPlugin(final Service _service, final CommandSender sender, final String arg){
        if(arg.equalsIgnoreCase("force")){
            return ReloadPlugin(_service, sender,true);
        }
        return false;
    }

    /**
     * Looks up a Minecraft name, lower-cased, in the mapper and sends the linked channel as a
     * plain line. An unknown name gets the not-found text.
     */
    public static boolean TwitchAdminView(final Service _service, final CommandSender sender, final String arg){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminTwitchShow)){
            if(_service.getMcTwitchMapper().containsKey(arg.toLowerCase())){
                sender.sendMessage(_service.getMcTwitchMapper().get(arg.toLowerCase()).getTwitch());
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * args[1] is the Minecraft name and args[2] the new channel. The check-text rule runs first,
     * and the wrong-name message carries the sender's own name. Unlike the player's own link, the
     * channel is stored as typed and the linked flag is not changed.
     */
    public static boolean TwitchAdminSet(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminTwitchSet)){
            //Set the new twitchname for an other user
            if(args[2].toLowerCase().contains(DefaultValue.twitchNameCheckText)){
                _service.sendMineDownMessage(sender, _service.getMessages().getWrongTwitchName().replace(DefaultValue.placeholderPlayer, sender.getName()));
                return true;
            }
            // Only a Minecraft name already in the mapper can be relinked. An unknown name gets
            // the not-found text and nothing changes.
            if(_service.getMcTwitchMapper().containsKey(args[1].toLowerCase())){
                // The user store is keyed by the UUID held in the mapper entry. Then the offline set
                // is regenerated, as for the player's own link, so drops and viewers see the new link.
                _service.getUser().setTwitchchannel(_service.getMcTwitchMapper().get(args[1].toLowerCase()).getUuid(),args[2]);
                _service.getMcTwitchMapper().get(args[1].toLowerCase()).setTwitch(args[2]);
                _service.generateOfflineSet();
                // The new channel is echoed back to the sender as confirmation.
                sender.sendMessage(args[2]);
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Acts only when arg is "list" in any case; any other word does nothing and still returns
     * true. The permission is checked after the word, so a non-list argument never produces a
     * permission message.
     */
    public static boolean ShowStreamerList(final Service _service, final CommandSender sender, final String arg){
        if(arg.equalsIgnoreCase("list")){
            if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerList)){
                //Show the list of all supported streamer in this plugin
                for(String s : _service.getSettings().getStreamers()){
                    sender.sendMessage(s);
                }
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
            }
        }
        return true;
    }

    /**
     * Adds a channel to the configured streamers and writes default per-streamer settings. The
     * list entry keeps the case as typed, while every per-streamer setting key is lower-cased.
     */
    public static boolean AddStreamerToList(final Service _service, final CommandSender sender, final String arg){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd)){
            // A null argument gets the not-found text instead of being added.
            if(arg != null && arg != ""){
                if(arg.toLowerCase().contains(DefaultValue.twitchNameCheckText)){
                    _service.sendMineDownMessage(sender, _service.getMessages().getWrongTwitchName().replace(DefaultValue.placeholderPlayer, sender.getName()));
                    return true;
                }
                List<String> list = _service.getSettings().getStreamers();
                // The duplicate test is exact, so "Alice" and "alice" count as different entries.
                if(list.contains(arg)){
                    _service.sendMineDownMessage(sender,_service.getMessages().getStreamerExists());
                    return true;
                }
                // The list from getStreamers is changed and handed back through setStreamers. Then
                // the defaults are written: general drops included, an empty drop array and the
                // global tag off, all stored by the one save().
                list.add(arg);
                _service.getSettings().setStreamers(list);
                _service.getSettings().setStreamerIncludeGeneralDrops(arg.toLowerCase(), true);
                _service.getSettings().setStreamerDrops(arg.toLowerCase(), new String[0]);
                _service.getSettings().setStreamerGlobalTag(arg.toLowerCase(), false);
                _service.getSettings().save();
                _service.sendMineDownMessage(sender,_service.getMessages().getAddStreamerText());
                // Reward defaults are written only when the lower-case channel is not yet among
                // the custom keys under the bot section, so an existing reward setup for that
                // channel is kept. The defaults turn on bot commands, drop messages and chat, and
                // add a placeholder reward title with the default reward value, saved separately.
                if(!_service.getTwitchRewards().getCustomKeys(DefaultValue.botTwitch).contains(arg.toLowerCase())){
                    _service.getTwitchRewards().setEnableBotCommand(arg.toLowerCase(), true);
                    _service.getTwitchRewards().setShowTwitchMessage(arg.toLowerCase(),true);
                    _service.getTwitchRewards().setShowTwitchChat(arg.toLowerCase(), true);
                    _service.getTwitchRewards().setTwitchRewards(arg.toLowerCase(), "your_twitch_reward_title", DefaultValue.botTwitchRewardsValue);
                    _service.getTwitchRewards().save();
                }
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Removes a channel from the streamers list, matching ignoring case. The list is rebuilt from
     * scratch, so every matching entry goes and every kept entry is lower-cased; for example,
     * [Alice, Bob, alice] with "ALICE" becomes [bob].
     */
    public static boolean RemoveStreamerToList(final Service _service, final CommandSender sender, final String arg){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove)){
            if(arg != null && arg != ""){
                List<String> list = new ArrayList<>();
                boolean removed = false;
                for(String s: _service.getSettings().getStreamers()){
                    if(!s.toLowerCase().equals(arg.toLowerCase())){list.add(s.toLowerCase());}else{removed = true;}
                }
                // The settings are written only when something matched; otherwise the not-found
                // text is sent and the file is untouched. The per-streamer settings written by
                // AddStreamerToList stay as they are.
                if(removed){
                    _service.getSettings().setStreamers(list);
                    _service.getSettings().save();
                    _service.sendMineDownMessage(sender,_service.getMessages().getRemoveStreamerText());
                }
                else{
                    _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
                }
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Same shape as AddStreamerToList, but for the blacklist. It has an exact duplicate test, no
     * check-text rule and no per-channel defaults, and it reuses the streamer messages for its
     * replies.
     */
    public static boolean AddBlacklistToList(final Service _service, final CommandSender sender, final String arg){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistAdd)){
            if(arg != null && arg != ""){
                List<String> list = _service.getSettings().getTwitchBlacklist();
                if(list.contains(arg)){
                    _service.sendMineDownMessage(sender,_service.getMessages().getStreamerExists());
                    return true;
                }
                list.add(arg);
                _service.getSettings().setBlacklist(list);
                _service.getSettings().save();
                _service.sendMineDownMessage(sender,_service.getMessages().getAddStreamerText());
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Mirrors RemoveStreamerToList on the blacklist: matching ignores case, every match is dropped
     * and the surviving entries are stored lower-cased.
     */
    public static boolean RemoveBlacklistToList(final Service _service, final CommandSender sender, final String arg){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove)){
            if(arg != null && arg != ""){
                List<String> list = new ArrayList<>();
                boolean removed = false;
                for(String s: _service.getSettings().getTwitchBlacklist()){
                    if(!s.toLowerCase().equals(arg.toLowerCase())){list.add(s.toLowerCase());}else{removed = true;}
                }
                if(removed){
                    _service.getSettings().setBlacklist(list);
                    _service.getSettings().save();
                    _service.sendMineDownMessage(sender,_service.getMessages().getRemoveStreamerText());
                }
                else{
                    _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
                }
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Needs only the drops-text permission, so a console sender with it also sees the text.
     */
    public static boolean ShowDropMessage(final Service _service, final CommandSender sender){
        //Show the current status for the viewer regarding drops for Minecraft
        if(sender.hasPermission(DefaultValue.permissionDropsText)){
            _service.sendMineDownMessage(sender, _service.getMessages().getDropsText());
            // The offline check is for an in-game sender only; it runs on the server's async
            // scheduler after the drops text is sent.
            if(sender instanceof Player)
                Bukkit.getScheduler().runTaskAsynchronously(_service.getPlugin(), new OfflineRunner(_service, (Player) sender, false));
        }else{
            _service.sendMineDownMessage(sender, _service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * No permission check here; the online check runs on the server's async scheduler, and
     * hideMessage is passed through to it.
     */
    public static boolean ShowCurrentOnlineStreamers(final Service _service, final CommandSender sender, final boolean hideMessage){
        // The method returns true at once, and any reply to the sender comes from the checker when
        // it runs.
        Bukkit.getScheduler().runTaskAsynchronously(_service.getPlugin(), new OnlineChecker(_service, sender, hideMessage));
        return true;
    }

    /**
     * The loading text is sent first so the sender sees a reply before the check.
     * TwitchConnectionCheck then runs for the given player name on a new Timer thread with zero
     * delay.
     */
    public static boolean CheckTwitchConnected(final Service _service, final CommandSender sender, final String playername){
        if(sender.hasPermission(DefaultValue.permissionTwitchcheck)){
            _service.sendMineDownMessage(sender, _service.getMessages().getLoading());
            Timer timer = new Timer();
            timer.schedule(new TwitchConnectionCheck(_service,sender, playername), 0);
        }else{
            _service.sendMineDownMessage(sender, _service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * No permission check here, so any sender may trigger the update message.
     */
    public static boolean CheckUpdate(final Service _service, final CommandSender sender){
        //Try to check if there was an update for this plugin
        _service.sendUpdateMessage(sender, false, true);
        return true;
    }

    /**
     * Sends the channel stored for the player's UUID as a plain line. Needs an in-game sender with
     * the twitch-as-user permission.
     */
    public static boolean ShowTwitchname(final Service _service, final CommandSender sender){
        Player p = null;
        if (sender instanceof Player)
        {
            p = (Player) sender;
            //Shows the player the twitchname if it is set
            if(p.hasPermission(DefaultValue.permissionTwitchAsUser)){
                sender.sendMessage(_service.getUser().getTwitchchannel(p.getUniqueId().toString()));
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getOnlyForPlayersText());
        }
        return true;
    }

    /**
     * args[0] names an online recipient and the remaining words form the message, with the player
     * placeholder replaced by the recipient's name. When no such player is online, nothing is sent
     * and the sender gets no reply.
     */
    public static boolean SendPrivateMessage(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionSDprivate)){
            Player p = Bukkit.getPlayer(args[0]);
            if(p != null){
                // The array is copied into an ArrayList because Arrays.asList returns a fixed-size
                // list, whose remove would throw UnsupportedOperationException.
                List<String> list = new ArrayList<>(Arrays.asList(args));
                list.remove(0);
                final String message  = String.join(" ", list);
                _service.sendMineDownMessage(p, message.replace(DefaultValue.placeholderPlayer, p.getName()));
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Joins every argument with single spaces and broadcasts the result; no placeholder is
     * replaced here.
     */
    public static boolean SendPublicMessage(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionSDpublic)) {
            final String message = String.join(" ", args);
            _service.sendBroadcastMessage(message);
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Remaining minutes are the configured interval minus the current timer; for example, an
     * interval of 30 with the timer at 12 shows 18. args is not read.
     */
    public static boolean ShowCurrentTimer(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionTimerText)) {
            _service.sendMineDownMessage(sender, _service.getMessages().getCurrentTimerText().replace(DefaultValue.placeholderMinutes, Integer.toString(_service.getSettings().getInterval() - _service.getCurrentTimer())));
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Without either permission nothing is sent, and the method still returns true. The author
     * line shows only the first entry of the plugin description's author list.
     */
    public static boolean ShowPluginInfo(final Service _service, final CommandSender sender){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminInfo)){
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,"=====> &2[&4Streaming&fDrops&2]&f <====="));
            sender.sendMessage(ChatColor.GOLD + "Plugin Version: " + ChatColor.WHITE + _service.getPlugin().getDescription().getVersion());
            sender.sendMessage(ChatColor.GOLD + "Author: " + ChatColor.WHITE + _service.getPlugin().getDescription().getAuthors().get(0));
            sender.sendMessage(ChatColor.GOLD + "Support: " + ChatColor.WHITE + "https://support.example/invite");
            sender.sendMessage(ChatColor.GOLD + "Total drops send: " + ChatColor.WHITE + _service.getTotalSendDrops());
            sender.sendMessage(ChatColor.GOLD + "Total supported streamer: " + ChatColor.WHITE + _service.getSettings().getStreamers().size());
            sender.sendMessage(ChatColor.GOLD + "Total drops: " + ChatColor.WHITE + _service.getSettings().getDrops().size());
            sender.sendMessage(ChatColor.GOLD + "Interval (minutes): " + ChatColor.WHITE + _service.getSettings().getInterval());
            // The drop chance is printed as stored, and the label gives its unit as percent.
            sender.sendMessage(ChatColor.GOLD + "Drop Chance (in %): " + ChatColor.WHITE + _service.getSettings().getDropChance());
        }
        return true;
    }

    public static boolean AddDropsCommand(final Service _service, final CommandSender sender, final String[] args){
        // Gated by the dropsadd permission. args[0] is the subcommand word, and the rest becomes one
        // drop command; for example, "dropsadd give Steve diamond 1" stores "give Steve diamond
        // 1".
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminDropsAdd)){
            // The arguments are copied into a growable list so that remove(0) can drop the
            // subcommand word.
            List<String> argsList = new ArrayList<>(args.length);
            argsList.addAll(Arrays.asList(args));
            argsList.remove(0);
            // The list from getDrops is appended to and passed back through setDrops. Which reply
            // is sent depends on what save() returns.
            List<String> drops = _service.getSettings().getDrops();
            drops.add(String.join(" ", argsList));
            _service.getSettings().setDrops(drops);
            if(_service.getSettings().save()){
                _service.sendMineDownMessage(sender,_service.getMessages().getDropsAdded());
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getActionFailedText());
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Shows the sender's collected drop count, read from the user store by UUID, with the amount
     * and player placeholders filled. A player lacking both permissions gets the no-permission
     * text. Every branch returns true.
     */
    public static boolean ShowDropsAmount(final Service _service, final CommandSender sender, final String[] args){
        Player p = null;
        if (sender instanceof Player)
        {
            p = (Player) sender;
            if(!(p.hasPermission(DefaultValue.permissionDropsInfo) || p.hasPermission(DefaultValue.permissionStreamingDrops))){
                _service.sendMineDownMessage(p,_service.getMessages().getNoPermissionText());
                return true;
            }
            else{
                // The count is converted with Integer.toString before it replaces the amount
                // placeholder; the player placeholder is replaced afterwards.
                _service.sendMineDownMessage(sender,_service.getMessages().getDropsAmount().replace(DefaultValue.placeholderDropsAmount, Integer.toString(_service.getUser().getDropsAmount(p.getUniqueId().toString()))).replace(DefaultValue.placeholderPlayer, p.getName()));
                return true;
            }
        }
        else{
            _service.sendMineDownMessage(sender,_service.getMessages().getOnlyForPlayersText());
            return true;
        }
    }

    /**
     * Bundles eight files into the zip path: the config, users, offline drops, the last log,
     * messages, rewards and the two bot files. The confirmation is sent once generateReportFile
     * returns, and its result is not read.
     */
    public static boolean CreateReportZip(final Service _service, final CommandSender sender){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReport)){
            _service.generateReportFile(new String[]{
                            DefaultValue.configPath,
                            DefaultValue.userPath,
                            DefaultValue.offlinedropsPath,
                            DefaultValue.lastLogPath,
                            DefaultValue.messagesPath,
                            DefaultValue.rewardsPath,
                            DefaultValue.chatBotPath,
                            DefaultValue.botStreamingDropsPath},
                    DefaultValue.zipFilePath);
            sender.sendMessage("All configuration files and the last log file were stored in the StreamingDrops directory as \"Report.zip\" file. Please send the file to SD's support team");
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Uses the help permission, the same gate as the help menu.
     */
    public static boolean SendWikiLink(final Service _service, final CommandSender sender){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp)){
            sender.sendMessage(ChatColor.GOLD + "Wiki: " + ChatColor.AQUA + "https://wiki.example/streamdrops");
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * The argument may hold several channels separated by ";"; for example, "alice;bob" becomes
     * [alice, bob]. Each entry is kept exactly as given.
     */
    public static boolean ShowViewersOfStreamer(final Service _service, final CommandSender sender, final String streamer){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionShowViewers)){
            String[] names = streamer.split(";");
            List<String> twitchnames = new ArrayList<>();
            for(String name:names){
                twitchnames.add(name);
            }
            // The viewer lookup runs on the server's async scheduler and replies to the sender when
            // it finishes.
            Bukkit.getScheduler().runTaskAsynchronously(_service.getPlugin(), new AsyncShowViewers(_service,sender, twitchnames));
        }else{
            _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Same pattern as ShowStreamerList, for the blacklist: only "list" does anything, and the
     * permission check comes after the word.
     */
    public static boolean ShowBlacklist(final Service _service, final CommandSender sender, final String arg){
        if(arg.equalsIgnoreCase("list")){
            if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistList)){
                //Show the list of all blacklisted streamers
                for(String s : _service.getSettings().getTwitchBlacklist()){
                    sender.sendMessage(s);
                }
            }
            else{
                _service.sendMineDownMessage(sender,_service.getMessages().getNoPermissionText());
            }
        }
        return true;
    }

    /**
     * No permission check here. A missing count, a non-numeric one or one too large for an int
     * goes through as 0, which the helper turns into the default of 10.
     */
    public static boolean ShowTopDrops(final Service _service, final CommandSender sender, final String[] args){
        if(args.length == 0){
            //Show default List with default 10 entries
            sendDefaultTopList(_service,sender,0);
        }
        else{
            try{
                //Show default List with args[0] entries
                sendDefaultTopList(_service, sender, Integer.parseInt(args[0]));
            }
            catch(Exception e){
                //Show default List with default 10 entries
                sendDefaultTopList(_service,sender,0);
            }
        }
        return true;
    }

    /**
     * Prints the first entries of the drop-user list in its stored order. A count of zero or less
     * becomes 10 and is then capped at the list size; for example, "/topdrops 25" with 7 users
     * shows 7, and "/topdrops" with 3 users shows 3.
     */
    private static void sendDefaultTopList(final Service _service, final CommandSender sender, int amount){
        int topAmount = amount;
        if(topAmount <= 0){topAmount = 10;} //Set the default amount for this commmand
        if(topAmount > _service.getDropUsers().size()){topAmount = _service.getDropUsers().size();} //Prevent index out of range
        // An empty header in the messages skips the header line. Otherwise the header's amount
        // placeholder gets the final count after capping.
        if(!_service.getMessages().getTopDropsHeader().isEmpty()){
            _service.sendMineDownMessage(sender,_service.getMessages().getTopDropsHeader().replace("%amount%", Integer.toString(topAmount)));
        }
        for(int i = 0; i < topAmount; i++){
            // Ranks are 1-based, so entry 0 is shown as number 1. The line format comes from the
            // settings rather than the messages, and it is sent without MineDown processing.
            sender.sendMessage(_service.getSettings().getTopDropsFormat().replace(DefaultValue.placeholderPlayer, _service.getDropUsers().get(i).getPlayer()).replace("%number%", Integer.toString(i+1)).replace("%amount%", Integer.toString(_service.getDropUsers().get(i).getDropsAmount())));
        }
    }

    /**
     * Builds the streamer settings menu for an in-game sender: the stream key line, then enable
     * and deny rows for bot commands, chat and drop messages. Each button runs the sdsettings
     * command with the sender's name, a menu key and "true" or "false", which sdSetup_command
     * reads as args[0], args[1] and args[2].
     */
    public static void sendSDSetupMenu(final Service _service, final CommandSender sender){
        if(sender instanceof Player){
            //Header
            _service.sendMineDownMessage(sender,_service.getMessages().getSDSetupHeader());
            // "%1s" is a string slot with a minimum width of 1, so each slot just takes its value;
            // for example, it produces "sdsettings Steve <key> true".
            String command = "sdsettings %1s %2s %3s"; //CustomCommand
            String currentValue = "current value (%1s)";
            // The player's linked channel is the key for both the stream key lookup and the
            // current-value labels.
            String twitchName = _service.getUser().getTwitchchannel(((Player) sender).getUniqueId().toString());
            // The register service supplies the key for the linked channel, and that key replaces
            // the streamer-key placeholder in the menu text.
            _service.sendMineDownMessage(sender,_service.getMessages().getSDSetupMenuStreamerKey().replace(DefaultValue.twitchStreamerKey,_service.getTwitchRegisterService().getStreamerRegister(twitchName).getKey()));
            // Both buttons in a row carry the same current-value text, taken from the rewards
            // settings for the linked channel.
            _service.sendTextComponentMenuItem((Player) sender,_service.getMessages().getEnableBotCommand(),DefaultValue.globalTextLength,
                    new MenuItem(_service.getMessages().getSDSetupEnable(), String.format(command, sender.getName(), DefaultValue.menuEnableBotCommands,"true"),String.format(currentValue,_service.getTwitchRewards().getEnableBotCommands(twitchName))),
                    new MenuItem(_service.getMessages().getSDSetupDeny(), String.format(command, sender.getName(), DefaultValue.menuEnableBotCommands,"false"),String.format(currentValue,_service.getTwitchRewards().getEnableBotCommands(twitchName))));
            _service.sendTextComponentMenuItem((Player) sender,_service.getMessages().getTwitchChat(),DefaultValue.globalTextLength,
                    new MenuItem(_service.getMessages().getSDSetupEnable(), String.format(command, sender.getName(), DefaultValue.menuEnableTwitchChat,"true"),String.format(currentValue,_service.getTwitchRewards().getShowTwitchChat(twitchName))),
                    new MenuItem(_service.getMessages().getSDSetupDeny(), String.format(command, sender.getName(), DefaultValue.menuEnableTwitchChat,"false"),String.format(currentValue,_service.getTwitchRewards().getShowTwitchChat(twitchName))));
            _service.sendTextComponentMenuItem((Player) sender,_service.getMessages().getShowDropsMessage(),DefaultValue.globalTextLength,
                    new MenuItem(_service.getMessages().getSDSetupEnable(), String.format(command, sender.getName(), DefaultValue.menuDropsMessages,"true"),String.format(currentValue,_service.getTwitchRewards().getShowTwitchMessage(twitchName))),
                    new MenuItem(_service.getMessages().getSDSetupDeny(), String.format(command, sender.getName(), DefaultValue.menuDropsMessages,"false"),String.format(currentValue,_service.getTwitchRewards().getShowTwitchMessage(twitchName))));
            _service.sendMineDownMessage(sender,_service.getMessages().getSDSetupFooter());
        }else{
            // The console gets the raw only-for-players text through sendMessage, not through
            // MineDown.
            sender.sendMessage(_service.getMessages().getOnlyForPlayersText());
        }
    }

    public static boolean sdSetup_command(final Service _service, final CommandSender sender, final String[] args){
        // An in-game sender always acts on itself, whatever args[0] says; only from the console
        // does args[0] name the target player. args[1] picks the setting, compared ignoring case,
        // and an unknown key falls through to false.
        Player p = (sender instanceof Player) ? (Player) sender : Bukkit.getPlayer(args[0]);
        if(p != null){
            if(args[1].equalsIgnoreCase(DefaultValue.menuEnableTwitchChat)){
                return sdSetup_enableTwitchChat(_service,p,args);
            }
            if(args[1].equalsIgnoreCase(DefaultValue.menuDropsMessages)){
                return sdSetup_enableDropMessages(_service,p,args);
            }
            if(args[1].equalsIgnoreCase(DefaultValue.menuEnableBotCommands)){
                return sdSetup_enableBotCommands(_service,p,args);
            }
        }
        else{
            sender.sendMessage(_service.getMessages().getOnlyForPlayersText());
        }
        return false;
    }

    /**
     * The three setup helpers share this pattern. An empty value returns false. The linked channel
     * comes from the mapper by the sender's lower-case Minecraft name, and a channel that is not a
     * configured streamer returns true with no reply and nothing changed.
     */
    private static boolean sdSetup_enableTwitchChat(final Service _service, final CommandSender sender, final String[] args){
        if(args[2].isEmpty()){
            return false;
        }
        String twitchName = _service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();
        if(!_service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)){
            return true;
        }
        // Boolean.valueOf gives true only for "true" in any case, so any other text, such as
        // "yes", stores false. The confirmation is sent before the rewards file is saved.
        _service.getTwitchRewards().setShowTwitchChat(twitchName,Boolean.valueOf(args[2]));
        _service.sendMineDownMessage(sender,_service.getMessages().getSDSetupValueSet());
        _service.getTwitchRewards().save();
        return true;
    }

    /**
     * Same flow as sdSetup_enableTwitchChat, but it writes the drop-message flag.
     */
    private static boolean sdSetup_enableDropMessages(final Service _service, final CommandSender sender, final String[] args){
        if(args[2].isEmpty()){
            return false;
        }
        String twitchName = _service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();
        if(!_service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)){
            return true;
        }
        _service.getTwitchRewards().setShowTwitchMessage(twitchName,Boolean.valueOf(args[2]));
        _service.sendMineDownMessage(sender,_service.getMessages().getSDSetupValueSet());
        _service.getTwitchRewards().save();
        return true;
    }

    /**
     * Same flow again, for the bot-command flag.
     */
    private static boolean sdSetup_enableBotCommands(final Service _service, final CommandSender sender, final String[] args){
        if(args[2].isEmpty()){
            return false;
        }
        String twitchName = _service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();
        if(!_service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)){
            return true;
        }
        _service.getTwitchRewards().setEnableBotCommand(twitchName,Boolean.valueOf(args[2]));
        _service.sendMineDownMessage(sender,_service.getMessages().getSDSetupValueSet());
        _service.getTwitchRewards().save();
        return true;
    }

    /**
     * args[0] is the streamer and the rest are viewer channels. Fewer than two arguments gets the
     * not-found text as a plain message.
     */
    public static boolean randomdrop_command(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops)  || sender.hasPermission(DefaultValue.permissionRandomDrop)){
            if(args.length < 2){//At least the streamer and one twitch user in chat has to be set
                sender.sendMessage(_service.getMessages().getPlayerNotFoundText());
                return true;
            }
            String streamer = args[0];
            ArrayList<String> twitchUserList = new ArrayList<>(Arrays.asList(args));
            // remove(Object) drops the first element equal to the streamer, which is args[0]
            // itself; for example, "alice bob carol" leaves [bob, carol]. The copy into an
            // ArrayList lets remove work on what is otherwise a fixed-size array view.
            twitchUserList.remove(streamer);
            _service.debugMessage("Random-Drop twitch user: " + twitchUserList);
            // The streamer must be configured, matched ignoring case. The runner then gets the
            // name as typed, together with the viewer list, on a new Timer thread with no delay.
            if(!_service.getSettings().getStreamers().stream().anyMatch(streamer::equalsIgnoreCase)){
                _service.sendMineDownMessage(sender,_service.getMessages().getPlayerNotFoundText());
            }
            else{
                ArrayList<String> streamers = new ArrayList<>();
                streamers.add(streamer);
                Timer timer = new Timer();
                timer.schedule(new AsyncServiceRunner(_service,streamers,twitchUserList), 0);
            }
        }
        else{
            sender.sendMessage(_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * args[0] is the streamer and args[1] is how many users to pick. A lone argument reaches
     * args[1] and throws, and the catch turns that into the not-found text and a false return, the
     * same as for a non-numeric count.
     */
    public static boolean multirandomdrop_command(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops)  || sender.hasPermission(DefaultValue.permissionMultiRandomDrop)){
            if(args.length < 1){//At least the streamer has to be set
                sender.sendMessage(_service.getMessages().getPlayerNotFoundText());
                return true;
            }
            int userToPick = 0;
            try{
                userToPick = Integer.parseInt(args[1]);
            }
            catch(Exception ex){
                sender.sendMessage(_service.getMessages().getPlayerNotFoundText());
                return false;
            }
            // Only a configured streamer, matched ignoring case, gets a runner; for example,
            // "alice 3" hands ["alice"] and 3 to AsyncServiceRunner on a new Timer thread.
            if(!_service.getSettings().getStreamers().stream().anyMatch(args[0]::equalsIgnoreCase)) {
                _service.sendMineDownMessage(sender, _service.getMessages().getPlayerNotFoundText());
            }else {
                ArrayList<String> streamers = new ArrayList<>();
                streamers.add(args[0]);
                Timer timer = new Timer();
                timer.schedule(new AsyncServiceRunner(_service, streamers, userToPick), 0);
            }
        }
        else{
            sender.sendMessage(_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Gated by the general or the multi-random-drop permission. args[0] names an online player and
     * the remaining words become the subtitle under a blank title; an unknown player gets no
     * reply.
     */
    public static boolean sdtitle_command(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops)  || sender.hasPermission(DefaultValue.permissionMultiRandomDrop)){
            if(args.length < 2){//At least the player and some text have to be set
                sender.sendMessage(_service.getMessages().getPlayerNotFoundText());
                return true;
            }
            Player p = Bukkit.getPlayer(args[0]);
            ArrayList<String> list = new ArrayList<>(Arrays.asList(args));
            list.remove(0);
            if(p != null){
                // Colour codes are translated first. The timings are in ticks at 20 per second: 10
                // to fade in, 70 to stay and 20 to fade out, which is about 0.5, 3.5 and 1 second.
                p.sendTitle(" ",ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,String.join(" ", list)),10,70,20);
            }
        }
        else{
            sender.sendMessage(_service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * Same gate and argument layout as sdtitle_command, but the text goes to the player's action
     * bar.
     */
    public static boolean sdaction_command(final Service _service, final CommandSender sender, final String[] args){
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops)  || sender.hasPermission(DefaultValue.permissionMultiRandomDrop)){
            if(args.length < 2){//At least the player and some text have to be set
                sender.sendMessage(_service.getMessages().getPlayerNotFoundText());
                return true;
            }
            Player p = Bukkit.getPlayer(args[0]);
            ArrayList<String> list = new ArrayList<>(Arrays.asList(args));
            list.remove(0);
            if(p != null){
                // The colour-coded string is converted into chat components with fromLegacyText,
                // because the Spigot action-bar call takes components rather than a plain string.
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR,TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,String.join(" ", list))));
            }
        }
        else{
            sender.sendMessage(_service.getMessages().getNoPermissionText());
        }
        return true;
    }

}
