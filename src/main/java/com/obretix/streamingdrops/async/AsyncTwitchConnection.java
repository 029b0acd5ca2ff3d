/*
 * Timer task that rebuilds the Twitch chat bots: it disconnects every bot in the service's current
 * list, creates one new bot per configured streamer and stores that list in the service.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.bot.StreamingDropsBot;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class AsyncTwitchConnection extends TimerTask {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}.
     */
    public AsyncTwitchConnection(Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.reconnect();
    }

    /**
     * This method reconnects streamingdropsbot/s to the streamer
     */
    private void reconnect() {
        List<StreamingDropsBot> list = this.service.getStreamingdropsBotList();
        // A null or empty list skips the disconnect loop.
        if (list != null && list.size() > 0) {
            for (StreamingDropsBot bot : list) {
                bot.disconnect();
            }
        }
        // A fresh list is built and then set, so the service holds the old list until the new one
        // is complete.
        list = new ArrayList<>();
        for (String s : this.service.getSettings().getStreamers()) {
            list.add(new StreamingDropsBot(this.service, s));
        }
        this.service.setStreamingdropsBotList(list);
    }
}
