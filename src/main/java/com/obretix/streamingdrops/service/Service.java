/*
 * Central state holder and helper hub of the plugin: it loads the configuration wrappers, derives
 * lookup data from the user file and starts the background work that other classes then read back
 * through its getters. The constructor only sets up the plugin reference, update manager and text
 * encryptor, and pluginReload must run before most other methods, because settings, user,
 * offlineSupport and the other wrappers stay null until then. A reload rebuilds the config
 * objects, then generateOfflineSet fills the Twitch-channel and Minecraft-name maps and the sorted
 * top-drops list from the user file. It then schedules the Twitch connection task and, unless
 * asked to skip, restarts the async service and the five-minute live checker. The remaining
 * methods build chat components, send messages, queue commands onto the main thread, fetch URLs,
 * zip report files and register metrics charts.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.async.AsyncLiveChecker;
import com.obretix.streamingdrops.async.AsyncService;
import com.obretix.streamingdrops.async.AsyncTwitchConnection;
import com.obretix.streamingdrops.async.RunBukkitCommand;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.DropsUser;
import com.obretix.streamingdrops.base.MenuItem;
import com.obretix.streamingdrops.base.Metrics;
import com.obretix.streamingdrops.base.MinecraftUser;
import com.obretix.streamingdrops.file.Messages;
import com.obretix.streamingdrops.file.OfflineDrops;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.file.TwitchChatBot;
import com.obretix.streamingdrops.file.TwitchRewards;
import com.obretix.streamingdrops.file.User;
import com.obretix.streamingdrops.placeholderapi.StreamingDropsPlaceholderAPI;
import com.obretix.streamingdrops.twitch.bot.StreamingDropsBot;
import com.obretix.streamingdrops.twitch.bot.UserContainer;
import com.obretix.streamingdrops.twitch.service.TwitchRegisterService;
import com.obretix.streamingdrops.twitch.service.TwitchService;
import com.obretix.streamingdrops.updater.UpdateManager;

import de.themoep.minedown.MineDown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jasypt.util.text.StrongTextEncryptor;

/**
 * One instance is passed as this into the Twitch, async, placeholder and command classes it
 * creates, and they read its state back through the getters below.
 */
public class Service {

    /**
     * Supplies the description (version and authors), the logger, the scheduler owner for queued
     * commands and the metrics registration.
     */
    private JavaPlugin plugin;

    // settings for streamingdrops settings
    private Settings settings;

    // user/streamer which will be watched
    private User user;

    // messages configuration
    private Messages messages;

    // twitch connection
    private TwitchService twitchService;

    // twitch rewards list
    private TwitchRewards twitchRewards;

    // twitch chat messages list
    private TwitchChatBot twitchChatBot;

    // offline player twitch support (Twitch Name, Minecraft UUID)
    private HashMap<String, String> offlineSupport;

    // offline player twitch support (Minecraft Name, MinecraftUser)
    private HashMap<String, MinecraftUser> mcTwitchMapper;

    // offline drops list
    private OfflineDrops offlineDrops;

    // all players which are currently on the server
    private HashMap<String, String> onlineList;

    /**
     * Replaced on every reload that does not skip timers, after the previous instance is stopped.
     */
    private AsyncService asyncService;

    // current timer value (reset to 0 on plugin reload)
    private int currentTimer = 0;

    // total most drops from player
    private int topDropAmount;

    // twitch username of all streamers which are currently online
    private HashSet<String> currentLive = new HashSet<String>();

    // top user list
    private List<DropsUser> topUserDrops;

    // user message list for streamer tag (do not resend message during the same stream)
    private List<String> streamersLiveMessageSend;

    // plugin update manager
    private UpdateManager updateManager;

    // timer for automatic twitch live check
    private Timer livecheckTimer = new Timer();

    // timer for automatic twitch connection restart
    private Timer twitchConnectionTimer = new Timer();

    // twitch bot list
    private List<StreamingDropsBot> streamingdropsBotList;

    // contains configuration for twitch connection
    private List<UserContainer> userContainerList;

    /**
     * Keyed in the constructor with the first author listed in the plugin description and handed
     * out through getTextEncryptor.
     */
    private StrongTextEncryptor textEncryptor;

    private TwitchRegisterService twitchRegisterService;

    /**
     * Does not load any configuration, so debugMessage, getStreamerList and similar methods would
     * fail with a NullPointerException until pluginReload has run.
     */
    public Service(JavaPlugin plugin){
        this.plugin = plugin;
        this.updateManager = new UpdateManager(this.plugin.getDescription().getVersion(), "76996");
        this.textEncryptor = new StrongTextEncryptor();
        // getAuthors().get(0) needs at least one author in the plugin description, otherwise it
        // throws an index exception and construction fails.
        this.textEncryptor.setPassword(plugin.getDescription().getAuthors().get(0));
    }

    /**
     * Returns null until a reload with skipTimer false has run, because the list is created only
     * in that branch.
     */
    public List<String> getStreamersLiveMessageSend() {
        return streamersLiveMessageSend;
    }

    public int getCurrentTimer() {
        return currentTimer;
    }

    public StrongTextEncryptor getTextEncryptor() {
        return textEncryptor;
    }

    public void setCurrentTimer(int value){
        this.currentTimer = value;
    }

    //region offline user section (streamertag: offlinesupport in streamingdrops.yml)

    // fills offline supported users hashmap
    public void generateOfflineSet(){
        // Both maps are replaced by new instances, so a reference taken earlier through
        // getOfflineSupport keeps the old contents.
        this.offlineSupport=new HashMap<String, String>();
        this.mcTwitchMapper = new HashMap<String, MinecraftUser>();
        try{
            File file = new File(DefaultValue.userPath);
            // If the user file is missing, both maps stay empty but fillTopList is still called.
            if (file.exists()){
                FileConfiguration yml = user.getYml();
                offlineSupport.clear();
                // Keys of the user section are player UUIDs; any exception here, such as a missing
                // section, ends loading with the entries added so far and skips fillTopList,
                // because the catch is empty.
                for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
                    String twitchchannel = user.getTwitchchannel(uuid).toLowerCase();
                    // Blank channels ("" or a single space) are skipped, so only players with a
                    // channel enter the maps; for example channel "Foo" is stored as key "foo"
                    // mapped to the UUID.
                    if (!(twitchchannel.equals("") || twitchchannel.equals(" ") || twitchchannel == null )){
                        offlineSupport.put(twitchchannel.toLowerCase(), uuid);
                        // Second index keyed by the lowercased Minecraft name, so lookups by
                        // player name find the channel and UUID without scanning the file.
                        mcTwitchMapper.put(user.getMinecraftname(uuid).toLowerCase(),new MinecraftUser(user.getMinecraftname(uuid).toLowerCase(),  twitchchannel, uuid));
                    }
                }
            }
            fillTopList();
        } catch (Exception e){
        }
    }

    /**
     * Builds one DropsUser per UUID with a non-blank channel, tracks the highest drop count and
     * sorts the list from most to fewest drops; errors print a stack trace.
     */
    public void fillTopList(){
        try{
            File file = new File(DefaultValue.userPath);
            if (file.exists()){
                FileConfiguration yml = user.getYml();
                // List and maximum are reset only when the user file exists; otherwise the
                // previous values stay in place.
                this.topUserDrops = new ArrayList<DropsUser>();
                this.topDropAmount = 0;
                for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
                    String twitchchannel = user.getTwitchchannel(uuid).toLowerCase();
                    if (!(twitchchannel.equals("") || twitchchannel.equals(" ") || twitchchannel == null )){
                        topUserDrops.add(new DropsUser(uuid, user.getMinecraftname(uuid).toLowerCase(), twitchchannel, user.getDropsAmount(uuid)));
                        // Running maximum: for amounts 3, 7 and 5 topDropAmount ends at 7.
                        if (this.topDropAmount < user.getDropsAmount(uuid)){
                            this.topDropAmount = user.getDropsAmount(uuid);
                        }
                    }
                }
                // Descending order because the comparator subtracts o1 from o2; amounts 3, 7, 5
                // become 7, 5, 3.
                Collections.sort(topUserDrops, new Comparator<DropsUser>() {
                    @Override
                    public int compare(DropsUser o1, DropsUser o2) {
                        return o2.getDropsAmount()-o1.getDropsAmount();
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // reload complete plugin configuration
    public boolean pluginReload(){
        // The no-argument form always restarts the async service and the live-check timer.
        return pluginReload(false);
    }

    // reload complete plugin configuration
    public boolean pluginReload(boolean skipTimer){
        // The user wrapper must be assigned before generateOfflineSet, which reads it, and the
        // maps must exist before placeholders or commands use them.
        try{
            // Live set, top list and container list start empty on each reload, so nothing from
            // the previous configuration carries over.
            this.currentLive = new HashSet<String>();
            this.topUserDrops = new ArrayList<DropsUser>();
            this.userContainerList = new ArrayList<UserContainer>();
            this.settings= new Settings(DefaultValue.configPath);
            this.user = new User(DefaultValue.userPath);
            this.messages = new Messages(DefaultValue.messagesPath);
            this.offlineDrops = new OfflineDrops(DefaultValue.offlinedropsPath);
            this.twitchRegisterService = new TwitchRegisterService(this, DefaultValue.botStreamingDropsPath);
            this.twitchRewards = new TwitchRewards(DefaultValue.rewardsPath);
            this.twitchChatBot = new TwitchChatBot(DefaultValue.chatBotPath);
            this.twitchService = new TwitchService(this);
            generateOfflineSet();
            // Snapshot of the players online at reload time, keyed by UUID string; this method
            // does not refresh it later.
            this.onlineList=generateOnlineList();
            this.updateManager = new UpdateManager(this.plugin.getDescription().getVersion(), "76996");

            // start twitch connection(s) with a delay of 1 second
            twitchConnectionTimer.schedule(new AsyncTwitchConnection(this), 1000L);

            // With skipTimer true the existing async service, live checker, timer value and
            // live-message list are kept, while configuration and maps are still rebuilt.
            if (!skipTimer){
                if (asyncService != null)
                    this.asyncService.stop();
                this.asyncService = new AsyncService(this);
                this.asyncService.start();

                // livecheck timer: the checker of an earlier reload is cancelled, so one runs
                setCurrentTimer(0);
                // A cancelled java.util.Timer cannot accept new tasks, so a fresh Timer is created
                // before scheduling.
                this.livecheckTimer.cancel();
                this.livecheckTimer = new Timer();
                // First check runs immediately, then every 300000 ms, which is five minutes.
                this.livecheckTimer.scheduleAtFixedRate(new AsyncLiveChecker(this), 0, 300000);

                // live streamer message container
                this.streamersLiveMessageSend = new ArrayList<String>();
            }

            // enable placeholderapi if available
            enablePlaceholderAPI();
            return true;
        } catch (Exception e){
            // Any exception is logged by its toString and the method returns false; fields
            // assigned before the failure keep their new values.
            this.plugin.getLogger().warning(e.toString());
        }
        return false;
    }

    //endregion offline user section

    public JavaPlugin getPlugin(){
        return this.plugin;
    }

    //region get/set user access

    public Settings getSettings(){
        return this.settings;
    }

    public User getUser(){
        return this.user;
    }

    public Messages getMessages(){ return this.messages; }

    public TwitchService getTwitchService(){ return this.twitchService; }

    //endregion get/set users

    //region Online list

    public HashMap<String, String> getOnlineList(){
        return this.onlineList;
    }

    //endregion Online list

    //region offline drops

    // get offline streamer hashmap
    public HashMap<String, String> getOfflineSupport(){ return this.offlineSupport; }

    // get minecraft - twitch mapper hashmap
    public HashMap<String, MinecraftUser> getMcTwitchMapper(){ return this.mcTwitchMapper; }

    // add new offline streamer to the offline user list
    public void setOfflineSupport(String twitchname, String uuid){
        // The key is lowercased, but the MinecraftUser stores twitchname as given; the UUID must
        // already have a Minecraft name in the user file.
        this.offlineSupport.put(twitchname.toLowerCase(), uuid);
        this.mcTwitchMapper.put(user.getMinecraftname(uuid).toLowerCase(),new MinecraftUser(user.getMinecraftname(uuid).toLowerCase(), twitchname, uuid));
    }

    // get offline drops hashmap
    public OfflineDrops getOfflineDrops(){
        return this.offlineDrops;
    }

    //endregion offline drops

    //region twitch rewards

    public TwitchRewards getTwitchRewards(){
        return this.twitchRewards;
    }

    //endregion twitch rewards

    //region twitch chatbot

    public TwitchChatBot getTwitchChatBot(){
        return this.twitchChatBot;
    }

    //endregion twitch chatbot

    //region generate online user list

    // fills online players hashmap (Minecraft UUID, Minecraft Name)
    private HashMap<String,String> generateOnlineList(){
        HashMap<String,String> temp=new HashMap<String, String>();
        // Copies the online collection into an array before iterating it.
        Player[] list= Bukkit.getOnlinePlayers().toArray(new Player[0]);
        for (Player p:list) {
            temp.put(p.getUniqueId().toString(), p.getName());
        }
        return temp;
    }

    //endregion generate online user list

    public List<String> getOnlineStreamers(){
        // A streamer is listed only when the Twitch service reports it online and
        // DropService.IsPlayerOnline, given the same name for both arguments, returns true.
        List<String> streamers = new ArrayList<String>();
        for (String s : getStreamerList()) {
            if (this.twitchService.isOnline(s)){
                if (DropService.IsPlayerOnline(this,s, s)){
                    streamers.add(s);
                }
            }
        }
        return streamers;
    }

    // returns the current amount of all drops which all streamers were gained on the server
    public int getTotalSendDrops(){
        // Sums drops of every linked UUID; two linked players with 4 and 6 drops give 10, while
        // players without a channel are not counted.
        int drops = 0;
        for (Map.Entry<String, String> entry : this.offlineSupport.entrySet()){
            drops = drops + user.getDropsAmount(entry.getValue());
        }
        return drops;
    }

    public boolean isTwitchNameValid(String uuid, String destinationName){
        // Blacklisted names are rejected case-insensitively, whichever UUID asks.
        if (getSettings().getTwitchBlacklist().stream().anyMatch(destinationName::equalsIgnoreCase)){
            return false;
        }else{
            // A claimed channel is valid only for its owner: if "foo" maps to UUID A, a request
            // from A returns true and one from B returns false; unclaimed names return true.
            if (this.offlineSupport.containsKey(destinationName.toLowerCase())) {
                return offlineSupport.get(destinationName.toLowerCase()).equalsIgnoreCase(uuid);
            }else{
                return true;
            }
        }
    }

    public TextComponent generateTextComponentWithURL(String context,  String hover, String url){
        // Fills the configured online format, resolving the name placeholder through
        // getPlayerName, so a linked channel shows the Minecraft name and an unlinked one shows
        // itself.
        TextComponent tc = new TextComponent(
                this.settings.getOnlineFormat()
                        .replace(DefaultValue.placeholderStreamer, context)
                        .replace(DefaultValue.placeholderStreamerAsName, getPlayerName(context.toLowerCase())));

        // Null or empty hover text and URL leave the component without that event.
        if (hover!= null && !hover.isEmpty()){
            tc.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover).create()) );
        }
        if (url != null && !url.isEmpty()){
            tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
        }
        return tc;
    }

    /**
     * Writes each source file into zipFile under its base name and returns true on success, false
     * after any IOException.
     */
    public boolean generateReportFile(String [] source, String zipFile)
    {
        try
        {
            File zip = new File(zipFile);
            // An existing archive is deleted first, so the result holds only the given sources.
            if (zip.exists()){
                zip.delete();
            }

            byte[] buffer = new byte[1024];
            FileOutputStream fos = new FileOutputStream(zipFile);
            // the streams are closed also when a file cannot be read
            try (ZipOutputStream zos = new ZipOutputStream(fos))
            {
                for(int i=0; i< source.length;i++)
                {
                    File srcFile = new File(source[i]);
                    // A source that cannot be opened throws an IOException that aborts the whole
                    // archive, so the method returns false instead of skipping that file.
                    try (FileInputStream fis = new FileInputStream(srcFile))
                    {
                        // Entries use only the file name, so two sources with the same name in
                        // different folders cause a ZipException, which is an IOException, and the
                        // method returns false.
                        zos.putNextEntry(new ZipEntry(srcFile.getName()));

                        int length;
                        // Copies in 1024-byte chunks until read returns -1 at end of file.
                        while((length = fis.read(buffer)) > 0)
                        {
                            zos.write(buffer, 0, length);
                        }

                        zos.closeEntry();
                    }
                }
            }
            return true;
        }
        catch(IOException ioe)
        {
            // Logged only when debug is enabled, so with debug off a failure shows only through
            // the false result.
            debugMessage("Error creating zip file: " + ioe);
        }
        return false;
    }

    // returns most drops from player
    public int getTopDropAmount(){
        return this.topDropAmount;
    }

    /**
     * Returns the live instance; each reload swaps in a new empty set.
     */
    public HashSet<String> getCurrentLive(){
        return this.currentLive;
    }

    public List<DropsUser> getDropUsers(){
        return this.topUserDrops;
    }

    public void enablePlaceholderAPI(){
        // Registers the expansion only when a plugin named PlaceholderAPI is loaded.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new StreamingDropsPlaceholderAPI(this).register();
        }
    }

    /**
     * Counts drop entries across all streamers in the streamer-drops section; two streamers with 2
     * and 3 entries give 5. An exception prints its trace and returns the count reached so far.
     */
    public int getTotalStreamerDrops(){
        int amount = 0;
        try{
            File file = new File(DefaultValue.configPath);
            if (file.exists()){
                FileConfiguration yml = settings.getYml();
                for (String streamer : yml.getConfigurationSection(DefaultValue.settingsStreamerDropsDefault).getKeys(false)) {
                    amount =amount + settings.getStreamerDrops(streamer).size();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return amount;
    }

    public void sendBroadcastMessage(String message){
        // Translates the alternate color codes first, then MineDown parses the formatting for a
        // broadcast to all players.
        Bukkit.spigot().broadcast( MineDown.parse(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message)));
    }

    public void executeCommand(String command, String streamer){
        // runTask queues the command for the main server thread, so it runs there even when this
        // method is called from another thread.
        Bukkit.getScheduler().runTask(this.plugin, new RunBukkitCommand(this,command, streamer));
    }

    public void executeCommand(String command, String streamer, String twitchName){
        // The Twitch name is resolved to the linked Minecraft name, or passed on unchanged when
        // not linked.
        String playerName = getPlayerName(twitchName);
        debugMessage("Service execute command - twitch (" + twitchName + "): " + command);
        Bukkit.getScheduler().runTask(this.plugin, new RunBukkitCommand(this,command, streamer, playerName));
    }

    public void sendUpdateMessage(CommandSender sender, boolean console, boolean sendInfo){
        // The sender gets a message only with either permission; the no-update text appears only
        // when sendInfo is true.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminCheckUpdate)){
            if (this.updateManager.getUpdate().isHasUpdate()){
                sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,
                        String.format(DefaultValue.textUpdateMessage, this.updateManager.getUpdate().getNewVersion(), this.updateManager.getUpdate().getOldVersion())));
            }else if (sendInfo){
                sender.sendMessage(String.format(DefaultValue.textNoUpdateMessage, this.updateManager.getUpdate().getOldVersion()));
            }
        }

        // Console reporting does not depend on the sender's permissions: a warning when an update
        // exists, info otherwise.
        if (console){
            if (this.updateManager.getUpdate().isHasUpdate()){
                this.plugin.getLogger().warning(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,
                        String.format(DefaultValue.textUpdateMessage, this.updateManager.getUpdate().getNewVersion(), this.updateManager.getUpdate().getOldVersion())));
            }else{
                this.plugin.getLogger().info(String.format(DefaultValue.textNoUpdateMessage, this.updateManager.getUpdate().getOldVersion()));
            }
        }
    }

    public void sendTwitchLinkMessage(Player player) {
        // All four must hold: a link message is configured, the player is not linked, has zero
        // drops, and the stored channel still equals the Minecraft name ignoring case.
        if (!this.messages.getTwitchLink().isEmpty() && !user.getTwitchLinked(player.getUniqueId().toString()) && user.getDropsAmount(player.getUniqueId().toString()) == 0 && user.getTwitchchannel(player.getUniqueId().toString()).equalsIgnoreCase(user.getMinecraftname(player.getUniqueId().toString()))) {
            sendMineDownMessage(player, this.messages.getTwitchLink());
        }
    }

    public void sendMineDownMessage(CommandSender sender, String message)
    {
        // When the version string contains "1.8", plain color-translated text is sent without
        // MineDown parsing.
        if (Bukkit.getBukkitVersion().contains("1.8"))
        {
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message));
        }
        else
            sender.spigot().sendMessage(MineDown.parse(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message)));
    }

    public List<String> getStreamerList(){
        // Streamers with the global tag are kept; any other streamer is kept only if the channel
        // is linked and the linked player is online, so an unlinked or offline one is dropped.
        List<String> streamers = this.settings.getStreamers();
        ArrayList<String> namesToRemove = new ArrayList<String>();

        for (String s : streamers) {
            if (!settings.getStreamerGlobalTag(s.toLowerCase())){
                if (this.offlineSupport.containsKey(s.toLowerCase())) {
                    // Bukkit.getPlayer by name finds only online players, so null means the linked
                    // player is offline.
                    Player p = Bukkit.getPlayer(this.user.getMinecraftname(this.offlineSupport.get(s.toLowerCase())));
                    if (p == null) {
                        namesToRemove.add(s);
                    }
                } else {
                    namesToRemove.add(s);
                }
            }
        }
        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        streamers.removeAll(namesToRemove);
        return streamers;
    }

    public StreamingDropsBot getStreamingDropsBot(String channel){
        // The list is null until setStreamingdropsBotList is called, and then null is returned.
        if (this.streamingdropsBotList != null){
            for (StreamingDropsBot bot : this.streamingdropsBotList) {
                // Broadcaster matching ignores case; the first matching bot wins.
                if (bot.getBroadcaster().equalsIgnoreCase(channel)){
                    return bot;
                }
            }
        }
        return null;
    }

    public List<StreamingDropsBot> getStreamingdropsBotList() {
        return streamingdropsBotList;
    }

    public void setStreamingdropsBotList(List<StreamingDropsBot> list){
        this.streamingdropsBotList = list;
    }


    /**
     * Each later click event overwrites the earlier one, so fillCommand beats executeCommand,
     * which beats url; given both url and executeCommand, clicking runs the command.
     */
    public TextComponent generateTextComponent(String context, String executeCommand, String fillCommand, String hover, String url){
        TextComponent tc = new TextComponent();
        if (context != null)
            tc.setText(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, context));

        if (hover != null)
            tc.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, hover)).create()) );

        if (url != null)
            tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));

        if (executeCommand != null)
            tc.setClickEvent( new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + executeCommand));

        if (fillCommand != null)
            tc.setClickEvent( new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, fillCommand));

        return tc;
    }

    public void sendTextComponentMenuItem(Player p, String context, int textLength, MenuItem item1, MenuItem item2){
        // Nothing is sent to a player who is no longer online.
        if (!p.isOnline())
            return;

        // The context text doubles as its own hover text.
        TextComponent tc0 = generateTextComponent(context, null, null, context, null);
        TextComponent tc1 = generateTextComponent(item1.getLabel(), item1.getExecuteCommand(), null, item1.getHoverText(), null);
        TextComponent tc2 = generateTextComponent(" | ", null, null, null, null);
        TextComponent tc3 = generateTextComponent(item2.getLabel(), item2.getExecuteCommand(), null, item2.getHoverText(), null);
        // Available width minus raw lengths of context and both labels, plus 3 for the " | "
        // separator; textLength 40, context 10 and labels 6 and 5 give 16. Color codes are counted
        // as characters too.
        int length =textLength-(context.length()+item1.getLabel().length()+item2.getLabel().length()+3);
        String fillerText = "";
        if (textLength > 0){
            // The loop runs length + 1 times, so 16 yields 17 ". " pairs; a negative length adds
            // none, and textLength of zero or less skips filler entirely.
            for (int i = 0; i <= length; i++){
               fillerText = fillerText + ". ";
            }
        }

        // The filler also shows the context as hover text.
        TextComponent filler = generateTextComponent(fillerText, "", "", context, "");
        p.spigot().sendMessage(new BaseComponent[]{tc0, filler, tc1, tc2, tc3});
    }

    /**
     * Returns the response text, or "" when any exception occurs, since content starts empty and
     * the catch only prints the trace.
     */
    public String getContextFromURL(String url){
        String content = "";
        Scanner scanner = null;
        try {
            if (getSettings().getSimpleConnection()){
                scanner = new Scanner(new URL(url).openStream());
                // Simple mode returns only the first line; an empty response makes nextLine throw
                // and the method returns "". The finally block closes the scanner even after this
                // return.
                return scanner.nextLine();
            }
            else{
                // A new HttpClient is created for each call, with a ten-second timeout on the
                // request.
                HttpClient client = HttpClient.newHttpClient();
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .GET()
                        .timeout(Duration.of(10, ChronoUnit.SECONDS))
                        .headers("Content-Type", "text/plain;charset=UTF-8")
                        .build();

                HttpResponse<String> response =
                        client.send(request, HttpResponse.BodyHandlers.ofString());

                content = response.body();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            if (scanner != null){
                scanner.close();
            }
        }
        return content;
    }

    /**
     * A linked channel returns the stored Minecraft name (for example "Foo" linked to a player
     * named Steve gives "Steve"); an unknown channel returns the input unchanged.
     */
    public String getPlayerName(String twitchName){
        String playerName;
        if (getOfflineSupport().containsKey(twitchName.toLowerCase())) {
            playerName = getUser().getMinecraftname(getOfflineSupport().get(twitchName.toLowerCase()));
        } else {
            playerName = twitchName;
        }
        return playerName;
    }

    public List<UserContainer> getUserContainerList() {
        return userContainerList;
    }

    public void setUserContainerList(List<UserContainer> userContainerList) {
        this.userContainerList = userContainerList;
    }

    public TwitchRegisterService getTwitchRegisterService() {
        return twitchRegisterService;
    }

    public void debugMessage(String message){
        // Reads settings, so it fails with a NullPointerException before the first reload.
        if (this.settings.getDebug()){
            this.plugin.getLogger().info("StreamingDrops (Debug): " + message);
        }
    }

    public void useMetricsAsService(){
        try{
            // The chart callbacks run whenever Metrics collects data, so they read the settings
            // current at that time; a setup exception prints its trace and leaves metrics
            // unregistered.
            Metrics metrics = new Metrics(this.plugin, 6648);
            metrics.addCustomChart(new Metrics.SingleLineChart("streamers", new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return getSettings().getStreamers().size();
                }
            }));

            metrics.addCustomChart(new Metrics.SingleLineChart("current_streamer_live", new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Each evaluation asks the Twitch service about every listed streamer through
                    // getOnlineStreamers.
                    return getOnlineStreamers().size();
                }
            }));


            metrics.addCustomChart(new Metrics.SimplePie("discord_announcement", new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // "Yes" only when Discord sending is on and the webhook URL is both non-empty
                    // and different from DefaultValue.settingsWebhookUrlValue.
                    return (getSettings().getSendDiscordMessage() && !getSettings().getWebhookUrl().isEmpty() && !getSettings().getWebhookUrl().equals(DefaultValue.settingsWebhookUrlValue))? "Yes" : "No";
                }
            }));
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
