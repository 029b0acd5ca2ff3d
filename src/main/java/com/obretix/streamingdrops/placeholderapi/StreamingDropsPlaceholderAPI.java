/*
 * Serves the plugin's PlaceholderAPI placeholders by reading live values from the shared Service
 * whenever a placeholder is resolved. The identifier, author and version come from the plugin
 * description, so the constructor must receive a Service before PlaceholderAPI calls any of them.
 * onRequest and onPlaceholderRequest hold the same chain of checks: the request key is compared by
 * prefix in a fixed order, and the first match decides the result. Keys that match nothing, and
 * any request without a player, yield an empty string.
 */
package com.obretix.streamingdrops.placeholderapi;

import com.obretix.streamingdrops.service.Service;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class StreamingDropsPlaceholderAPI extends PlaceholderExpansion {

    /**
     * Shared plugin state that every getter and placeholder below reads; it is set only by the
     * constructor.
     */
    private Service service;

    /**
     * Because this is an internal class,
     * you must override this method to let PlaceholderAPI know to not unregister your expansion class when
     * PlaceholderAPI is reloaded
     *
     * @return true to persist through reloads
     */
    @Override
    public boolean persist(){
        return true;
    }

    /**
     * The name of the person who created this expansion should go here.
     * <br>For convienience do we return the author from the main class's plugin description
     *
     * @return The name of the author as a String.
     */
    @Override
    public String getAuthor(){
        // The authors list is rendered with List.toString, so two authors come out in bracketed,
        // comma-separated form such as "[A, B]".
        return service.getPlugin().getDescription().getAuthors().toString();
    }

    /**
     * The placeholder identifier should go here.
     * <br>This is what tells PlaceholderAPI to call our onRequest
     * method to obtain a value if a placeholder starts with our identifier.
     * <br>The identifier has to be lowercase and can't contain _ or %
     *
     * @return The identifier in {@code %<identifier>_<value>%} as String.
     */
    @Override
    public String getIdentifier(){
        // Lowercasing the plugin name meets the lowercase rule above, so placeholders are written
        // as %<lowercased name>_<key>%.
        return service.getPlugin().getDescription().getName().toLowerCase();
    }

    /**
     * This method should always return the version of the expansion.
     *
     * @return The version as a String.
     */
    @Override
    public String getVersion(){
        return service.getPlugin().getDescription().getVersion();
    }

    public StreamingDropsPlaceholderAPI(Service service) {
        this.service = service;
    }

    /**
     * Resolves placeholders for offline players. The keys are matched with startsWith, so any
     * suffix after a known key is ignored; for example "dropamount_x" is answered like
     * "dropamount".
     */
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params){
        String retValue = "";

        // Even the keys that do not use the player, such as nextdroptime or
        // streamerlivetag_<name>, return an empty string when no player is given.
        if(player == null){
            return retValue;
        }

        if(params.startsWith("nextdroptime")) {
            // Seconds or ticks left are not stored, only derived: with an interval of 300 and a
            // current timer of 120 the placeholder shows "180". The timer is the counter that
            // CurrentTimer increments.
            return Integer.toString(service.getSettings().getInterval() - service.getCurrentTimer());
        }

        if(params.startsWith("twitch")) {
            return service.getUser().getTwitchchannel(player.getUniqueId().toString());
        }

        // Both spellings are accepted. "generaldropamount" does not start with "dropamount", so it
        // still reaches its own branch further down.
        if(params.startsWith("dropamount") || params.startsWith("dropsamount")) {
            return Integer.toString(service.getUser().getDropsAmount(player.getUniqueId().toString()));
        }

        if(params.startsWith("topdropsprefix") || params.startsWith("topdropprefix")) {
            // The player gets the prefix once their count reaches the service's top threshold; a
            // tie with the threshold counts, because the comparison is >=.
            if(service.getUser().getDropsAmount(player.getUniqueId().toString()) >= service.getTopDropAmount()) {
                return service.getSettings().getTopPlayerDropPrefix();
            }

            return retValue;
        }

        // The underscore form must be excluded here, or "streamerlivetag_<name>" would be caught
        // by this branch and never reach the per-name branch below.
        if(params.startsWith("streamerlivetag") && !params.startsWith("streamerlivetag_")) {
            try {
                String twitchname = service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase();
                // Two conditions must both hold: the linked Twitch channel is currently live, and
                // it is one of the configured streamers, compared without regard to case.
                if (service.getCurrentLive().contains(twitchname)) {
                    if(service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase))
                        return service.getSettings().getLiveTag();
                }
            } catch(Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag");
            }

            return retValue;
        }

        if(params.startsWith("generaldropamount") || params.startsWith("generaldropsamount")) {
            try {
                return Integer.toString(service.getSettings().getDrops().size());
            } catch(Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in generaldropamount");
            }

            return retValue;
        }

        if(params.startsWith("senddrops")) {
            try {
                return Integer.toString(service.getTotalSendDrops());
            } catch(Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in senddrops");
            }

            return retValue;
        }

        // Looks up another player by name instead of the requesting player. Unlike the other
        // branches, every path that does not return the live tag returns the offline tag.
        if(params.startsWith("streamerlivetag_")) {
            try {
                // The text after the prefix is lowercased to match the mapper's keys. A bare
                // "streamerlivetag_" splits into a single element, so [1] throws; the catch below
                // logs the error and the offline tag is returned.
                String playername = params.split("streamerlivetag_")[1].toLowerCase();

                if(service.getMcTwitchMapper().containsKey(playername)) {
                    // The mapper entry supplies the UUID that keys the user data, so the channel
                    // lookup goes through the stored user record and not through the name.
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    String twitchname = service.getUser().getTwitchchannel(uuid).toLowerCase();
                    if (service.getCurrentLive().contains(twitchname)) {
                        if(service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase))
                            return service.getSettings().getLiveTag();
                    }
                }
            } catch(Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag_");
            }

            return service.getSettings().getOfflineTag();
        }

        return retValue;
    }

    /**
     * Repeats the onRequest chain for online Player objects, with the same keys, order and
     * fallbacks, so a change to one method must be copied to the other.
     */
    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params){
        String retValue = "";

        if(player == null){
            return retValue;
        }

        if(params.startsWith("nextdroptime")) {
            return Integer.toString(service.getSettings().getInterval() - service.getCurrentTimer());
        }

        if(params.startsWith("twitch")) {
            return service.getUser().getTwitchchannel(player.getUniqueId().toString());
        }

        if(params.startsWith("dropamount") || params.startsWith("dropsamount")) {
            return Integer.toString(service.getUser().getDropsAmount(player.getUniqueId().toString()));
        }

        if(params.startsWith("topdropsprefix") || params.startsWith("topdropprefix")) {
        	if(service.getUser().getDropsAmount(player.getUniqueId().toString()) >= service.getTopDropAmount()) {
        		return service.getSettings().getTopPlayerDropPrefix();
        	}
        	
        	return retValue;
        }
        
        // As in onRequest, the underscore variant is excluded so that it reaches the per-name
        // branch at the end.
        if(params.startsWith("streamerlivetag") && !params.startsWith("streamerlivetag_")) {
        	try {
            String twitchname = service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase();
            if (service.getCurrentLive().contains(twitchname)) {
            	if(service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase))
            		return service.getSettings().getLiveTag();
            }
        	} catch(Exception e) {
        		service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag");
        	}
        	
        	return retValue;
        }
        
        if(params.startsWith("generaldropamount") || params.startsWith("generaldropsamount")) {
        	try {
        	return Integer.toString(service.getSettings().getDrops().size());
        	} catch(Exception e) {
        		service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in generaldropamount");
        	}
        	
        	return retValue;
        }
        
        if(params.startsWith("senddrops")) {
        	try {
        		return Integer.toString(service.getTotalSendDrops());
            } catch(Exception e) {
            	service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in senddrops");
            }

            return retValue;
        }
        
        // A name that is not in the mapper, a channel that is not live, or a lookup error all end
        // in the offline tag returned below.
        if(params.startsWith("streamerlivetag_")) {
        	try {
            String playername = params.split("streamerlivetag_")[1].toLowerCase();
            
            if(service.getMcTwitchMapper().containsKey(playername)) {
            	String uuid = service.getMcTwitchMapper().get(playername).getUuid();
            	String twitchname = service.getUser().getTwitchchannel(uuid).toLowerCase();
            	if (service.getCurrentLive().contains(twitchname)) {
                	if(service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase))
                		return service.getSettings().getLiveTag();
                }
            }
        	} catch(Exception e) {
        		service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag_");
        	}
        	
        	return service.getSettings().getOfflineTag();
        }
        
        return retValue;
    }
}
