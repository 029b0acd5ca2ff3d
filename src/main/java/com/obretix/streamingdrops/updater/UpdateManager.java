package com.obretix.streamingdrops.updater;

import com.obretix.streamingdrops.base.DefaultValue;

import java.net.URL;
import java.util.Scanner;

/**
 * Compares the running version with the latest one the update API publishes for the resource.
 * The check runs once, when the result is first asked for.
 */
public class UpdateManager {

    private String version;
    private String resourceId;
    private Update update;

    public UpdateManager(String version, String resourceId) {
        this.version = version;
        this.resourceId = resourceId;
    }

    public synchronized Update getUpdate() {
        if (this.update == null) {
            String latest = "";
            try (Scanner scanner = new Scanner(new URL(String.format(DefaultValue.updateAPI, this.resourceId)).openStream())) {
                if (scanner.hasNextLine()) {
                    latest = scanner.nextLine().trim();
                }
            } catch (Exception e) {
                // no answer: treated as no update
            }
            this.update = new Update(this.version, latest, !latest.isEmpty() && isNewer(latest, this.version));
        }
        return this.update;
    }

    private static boolean isNewer(String latest, String current) {
        String[] latestParts = latest.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int latestNumber = i < latestParts.length ? number(latestParts[i]) : 0;
            int currentNumber = i < currentParts.length ? number(currentParts[i]) : 0;
            if (latestNumber != currentNumber) {
                return latestNumber > currentNumber;
            }
        }
        return false;
    }

    // the leading digits of a version part, as in "3-SNAPSHOT"
    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
