package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.MinecraftUser;
import com.obretix.streamingdrops.service.Service;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class AsyncSaveUserData extends TimerTask {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;
    private Player p;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     * @param player  The {@link org.bukkit.entity.Player} object
     */
    public AsyncSaveUserData(Service service, Player player) {
        super();
        this.service = service;
        this.p = player;
    }

    @Override
    public void run() {
        this.addOnlinePlayer(service, p);
    }

    /**
     * <p> This method adds the {@link org.bukkit.entity.Player} to the online list </p>
     * and sets the UUID and PlayerName in the user data.
     * <p> If the <Twitch Name> isn't set the TwitchName is set to <PlayerName> with <Points> = 0
     * and a new {@link com.obretix.streamingdrops.base.MinecraftUser} is put in the McTwitchMapper.</>
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     * @param p       The {@link org.bukkit.entity.Player} object
     */
    private void addOnlinePlayer(Service service, Player p) {
        service.getOnlineList().put(p.getUniqueId().toString(), p.getName().toLowerCase());
        service.getUser().setMinecraftname(p.getUniqueId().toString(), p.getName().toLowerCase());
        if (service.getUser().getTwitchchannel(p.getUniqueId().toString()) == null || service.getUser().getTwitchchannel(p.getUniqueId().toString()).length() == 0) {
            service.getUser().setTwitchchannel(p.getUniqueId().toString(), p.getName().toLowerCase());
            service.getUser().setDropsAmount(p.getUniqueId().toString(), 0);
            service.getOnlineList().put(p.getUniqueId().toString(), p.getName().toLowerCase());
            service.getMcTwitchMapper().put(p.getName().toLowerCase(), new MinecraftUser(p.getName().toLowerCase(), p.getName().toLowerCase(), p.getUniqueId().toString()));
        }
        service.setOfflineSupport(service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase(), p.getUniqueId().toString());
        service.getUser().save();
    }
}
