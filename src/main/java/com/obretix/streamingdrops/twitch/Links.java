/*
 * Empty type that TwitchViewer uses for its _links JSON field; it stores nothing.
 */
package com.obretix.streamingdrops.twitch;

public class Links {


}
