/*
 * Pairs one streamer name with a growable list of viewer names; addViewer appends to whatever list
 * is current, so after setViewer it writes into the list that was passed in.
 */
package com.obretix.streamingdrops.twitch;

import java.util.ArrayList;
import java.util.List;

public class ViewerList {

    private List<String> viewer = new ArrayList<>();
    private String streamer;

    public ViewerList(String streamer) {
        this.streamer = streamer;
    }

    public List<String> getViewer() {
        return viewer;
    }

    public void setViewer(List<String> viewer) {
        this.viewer = viewer;
    }

    public String getStreamer() {
        return streamer;
    }

    public void setStreamer(String streamer) {
        this.streamer = streamer;
    }

    /**
     * Appends as given, with no check for duplicates or case.
     */
    public void addViewer(String viewername) {
        viewer.add(viewername);
    }
}
