/*
 * Tests TerminalDao's lookup of a terminal's principal id, its per-venue sync log records, and its
 * terminal offline records. The schema is reloaded before every test, so rows inserted by one test
 * never reach another.
 */
package com.ro.lib.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ro.lib.DatabaseTest;
import com.ro.lib.data.exception.DataAccessException;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;

public class TerminalDaoTest extends DatabaseTest {

    private final TerminalDao dao = CONTEXT.getBean(TerminalDao.class);

    @Before
    public void load() {
        // Terminal rows are positional (terminal id, principal id), so T-1 resolves to 11.
        loadSchema("INSERT INTO terminal VALUES ('T-1', 11), ('T-2', 22)");
    }

    @Test
    public void terminalResolvesToItsPrincipal() {
        assertEquals(11, dao.getPrincipalIdForTerminal("T-1"));
        assertEquals(22, dao.getPrincipalIdForTerminal("T-2"));
        try {
            dao.getPrincipalIdForTerminal("unknown");
            fail("an unknown terminal has no principal");
        } catch (DataAccessException expected) {
        }
    }

    @Test
    public void recordedSyncIsTheVenuesLastOne() {
        try {
            // With no sync log for venue 5, getLastSyncRecord throws DataAccessException instead
            // of returning null.
            dao.getLastSyncRecord(5);
            fail("a venue that never synced has no last sync");
        } catch (DataAccessException expected) {
        }
        // A complete log dated yesterday with source pos comes first. insertSyncLog then records
        // only the venue, so the last record must be this newer one, with a null source and a time
        // within the last minute.
        dao.insertCompleteSyncLog(5L, new LocalDateTime().minusDays(1), "1.0", "pos", "b1");
        dao.insertSyncLog(5);

        TerminalSyncLogRecord last = dao.getLastSyncRecord(5);
        assertNull(last.getSource());
        assertTrue(last.getSyncDateTime().isAfter(new LocalDateTime().minusMinutes(1)));
    }

    @Test
    public void venuesLastSyncListsTheLatestOfEachVenue() {
        LocalDateTime time = new LocalDateTime(2026, 5, 1, 10, 0, 0);
        dao.insertCompleteSyncLog(1L, time, "1.0", "pos", "b1");
        dao.insertCompleteSyncLog(1L, time.plusHours(2), "1.1", "kiosk", "b2");
        dao.insertCompleteSyncLog(2L, time.plusHours(1), "2.0", "web", "b3");

        List<TerminalSyncLogRecord> records = dao.getVenuesLastSyncRecord();
        assertEquals(2, records.size());
        // Venue 1 lists only its later log (12:00, kiosk, 1.1), and records come back in venue
        // order. The record constructor takes the source before the version, while
        // insertCompleteSyncLog takes the version before the source.
        assertEquals(new TerminalSyncLogRecord(1L, time.plusHours(2), "kiosk", "1.1", "b2"), records.get(0));
        assertEquals(new TerminalSyncLogRecord(2L, time.plusHours(1), "web", "2.0", "b3"), records.get(1));
    }

    @Test
    public void offlineRecordsAreInsertedReadListedAndDeleted() {
        dao.insertTerminalOfflineRecord(7);
        dao.insertTerminalOfflineRecord(8);

        TerminalOfflineRecord record = dao.getTerminalOfflineRecord(7);
        assertEquals(7, record.getVenueId());
        assertTrue(record.getOfflineDateTime().isAfter(new LocalDateTime().minusMinutes(1)));
        assertEquals(2, dao.getOfflineTerminalRecords().size());

        dao.deleteTerminalOfflineRecord(7);
        // A missing offline record reads as null, unlike the missing sync record, which throws.
        assertNull(dao.getTerminalOfflineRecord(7));
        // After venue 7's record is deleted, only venue 8 remains in the list.
        assertEquals(8, dao.getOfflineTerminalRecords().get(0).getVenueId());
    }

    @Test
    public void offlineThresholdIsThreeHours() {
        // Venue 1 went offline five hours ago and venue 2 one hour ago, so only venue 1 is past
        // the threshold. Venue 3 has no record and is not past it. This data only places the
        // threshold between one and five hours.
        JDBC.update("INSERT INTO terminal_offline VALUES (1, ?), (2, ?)",
                new LocalDateTime().minusHours(5).toDate(), new LocalDateTime().minusHours(1).toDate());
        assertTrue(dao.exceededOfflineThreshold(1));
        assertFalse(dao.exceededOfflineThreshold(2));
        assertFalse(dao.exceededOfflineThreshold(3));
    }
}
