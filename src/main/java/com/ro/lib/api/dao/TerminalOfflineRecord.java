/*
 * Lombok bean pairing a venue id with an offline time, filled by TerminalDao's mappers.
 */
package com.ro.lib.api.dao;

import lombok.Data;
import org.joda.time.LocalDateTime;

@Data
public class TerminalOfflineRecord {
    private long venueId;
    private LocalDateTime offlineDateTime;
}
