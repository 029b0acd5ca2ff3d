/*
 * Pubsub event holding a crowd chant and its message creation time, with getters generated by
 * Lombok's @Data.
 */
package com.github.twitch4j.pubsub.events;

import com.github.twitch4j.common.events.TwitchEvent;
import com.github.twitch4j.pubsub.domain.CrowdChant;
import lombok.Data;

import java.time.Instant;

@Data
public class CrowdChantCreatedEvent extends TwitchEvent {
    /**
     * Message creation timestamp.
     */
    private Instant timestamp;

    /**
     * The {@link CrowdChant} data.
     */
    private CrowdChant crowdChant;

    private void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    private void setCrowdChant(CrowdChant crowdChant) {
        this.crowdChant = crowdChant;
    }
}
