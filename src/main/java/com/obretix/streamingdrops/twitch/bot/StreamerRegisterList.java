/*
 * Holds the registered streamers along with the bot's OAuth token, secret key, client ID and name.
 * add replaces any entry whose key matches ignoring case, so re-adding an updated register swaps
 * out the stored one instead of adding a second copy.
 */
package com.obretix.streamingdrops.twitch.bot;

import java.util.ArrayList;
import java.util.List;

public class StreamerRegisterList {
    private List<StreamerRegister> list = new ArrayList<>();

    private String oAuth;
    private String secretKey;
    private String clientID;
    private String botName;


    public List<StreamerRegister> getList() {
        return list;
    }

    public void setList(List<StreamerRegister> list) {
        this.list = list;
    }

    /**
     * Deleting first means a register with a matching key ends up at the end of the list, once.
     */
    public void add(StreamerRegister streamerRegister) {
        delete(streamerRegister);
        list.add(streamerRegister);

    }

    /**
     * Removes only the first entry whose key matches ignoring case; if none matches, the list is
     * unchanged. The match is removed after the loop ends, so the list is not modified while it is
     * being iterated.
     */
    public void delete(StreamerRegister streamerRegister) {
        StreamerRegister streamerRegisterToDelete = null;
        for (StreamerRegister sr : list) {
            if (sr.getKey().equalsIgnoreCase(streamerRegister.getKey())) {
                streamerRegisterToDelete = sr;
                break;
            }
        }
        if (streamerRegisterToDelete != null) list.remove(streamerRegisterToDelete);
    }

    public String getoAuth() {
        return oAuth;
    }

    public void setoAuth(String oAuth) {
        this.oAuth = oAuth;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBotName() {
        return botName;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }


    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }


}
