package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class AsyncServiceRunner extends TimerTask {

    private Service service;

    private List<String> streamer;
    private List<String> viewers = new ArrayList<>();
    private int userToPick = 0;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     */
    public AsyncServiceRunner(Service service) {
        this.service = service;
        this.streamer = null;
    }

    /**
     * Constructor
     *
     * @param service  of {@link com.obretix.streamingdrops.service.Service}
     * @param streamer The streamer names
     */
    public AsyncServiceRunner(Service service, List<String> streamer) {
        this.service = service;
        this.streamer = streamer;
    }

    /**
     * Constructor
     *
     * @param service  of {@link com.obretix.streamingdrops.service.Service}
     * @param streamer The streamer names
     * @param userToPick The Max User to pick
     */
    public AsyncServiceRunner(Service service, List<String> streamer, int userToPick) {
        this.service = service;
        this.streamer = streamer;
        this.userToPick = userToPick;
    }

    /**
     * Constructor
     *
     * @param service  of {@link com.obretix.streamingdrops.service.Service}
     * @param streamer The streamer names
     * @param viewers The List of viewers
     */
    public AsyncServiceRunner(Service service, List<String> streamer, List<String> viewers ) {
        this.service = service;
        this.streamer = streamer;
        this.viewers = viewers;
        this.userToPick = viewers.size();
        this.service.debugMessage("First viewers: " + viewers.get(0));
    }


    @Override
    public void run() {

        if (this.streamer == null) {
            DropService.SendDropsAsync(this.service);
            service.setCurrentTimer(0);
        } else if(viewers.size() == 0 ) {
            DropService.SendDropsService(this.service, streamer, userToPick);
            this.service.debugMessage("Option of Service Runner - UserToPick: " + userToPick);
        } else {
            DropService.SendDropsService(this.service, streamer, viewers);
            this.service.debugMessage("Option of Service Runner - viewers: " + viewers.size());
        }
    }
}
