package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.service.Service;

public class MetricsRunner implements Runnable {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     */
    public MetricsRunner(Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.useMetricsAsService();
    }
}
