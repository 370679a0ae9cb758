/*
 * Lombok bean for one sync-log row. getLastSyncRecord fills only the time and the source, while
 * getVenuesLastSyncRecord fills all five fields.
 */
package com.ro.lib.api.dao;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.joda.time.LocalDateTime;

@NoArgsConstructor
@Data
public class TerminalSyncLogRecord {
    private Long venueId;
    private LocalDateTime syncDateTime;
    private String source;
    private String apiVersion;
    private String buildVersion;

    /**
     * The primitive venueId is boxed into the Long field, so this constructor never leaves it
     * null.
     */
    public TerminalSyncLogRecord(long venueId, LocalDateTime syncDateTime, String source, String apiVersion,
            String buildVersion) {
        this.venueId = venueId;
        this.syncDateTime = syncDateTime;
        this.source = source;
        this.apiVersion = apiVersion;
        this.buildVersion = buildVersion;
    }
}
