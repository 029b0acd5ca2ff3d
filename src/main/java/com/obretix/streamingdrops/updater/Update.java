package com.obretix.streamingdrops.updater;

/**
 * The result of an update check: the running version and the latest published one.
 */
public class Update {
    private String oldVersion;
    private String newVersion;
    private boolean hasUpdate;

    public Update(String oldVersion, String newVersion, boolean hasUpdate) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.hasUpdate = hasUpdate;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }
}
