package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.service.CurrentTimer;
import com.obretix.streamingdrops.service.Service;

import java.util.Timer;

/**
 * This class schedules the sending of drops and the
 * {@link com.obretix.streamingdrops.service.CurrentTimer}.
 */
public class AsyncService {

    private Timer timer;

    private Service service;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     */
    public AsyncService(Service service) {
        this.service = service;
        this.timer = new Timer();
    }

    /**
     * This method starts the AsyncService and the {@link com.obretix.streamingdrops.service.CurrentTimer}.
     */
    public void start() {
        this.timer.scheduleAtFixedRate(new AsyncServiceRunner(this.service), 0,
                this.service.getSettings().getInterval() * 60 * 1000);

        this.timer.scheduleAtFixedRate(new CurrentTimer(this.service), 0, 60 * 1000);
    }

    /**
     * This method stops the AsyncService
     */
    public void stop() {
        this.timer.cancel();
    }
}
