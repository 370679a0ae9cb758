/*
 * Reads and writes per-venue terminal sync-log and offline records through the named-parameter
 * JDBC template inherited from AbstractDao. Each method takes its SQL from getQuery() and passes a
 * small parameter map. Offline tracking works as a cycle: insertTerminalOfflineRecord stores a
 * row, getTerminalOfflineRecord reads it back, exceededOfflineThreshold compares its time with the
 * clock, and deleteTerminalOfflineRecord removes it. Sync logging writes either a venue-only row
 * or a full row, and reads back the last record for one venue or for all venues. Failures surface
 * as DataAccessException or ReserveOutException, which the methods throw without declaring them.
 */
package com.ro.lib.api.dao;

import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.data.exception.DataAccessException;
import com.ro.lib.util.MapUtils;
import com.ro.lib.util.ReserveOutException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDateTime;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class TerminalDao extends AbstractDao  {
    /**
     * Number of hours an offline record may age before exceededOfflineThreshold reports true; it
     * is applied through plusHours.
     */
    private static final int OFFLINE_TRESHOLD = 3;


    /**
     * Exactly one row must come back, because queryForLong raises
     * IncorrectResultSizeDataAccessException on zero or several rows. That case is rethrown with
     * the same message as a getQuery() failure, and the original exception is not attached.
     */
    public long getPrincipalIdForTerminal(String terminalId) throws DataAccessException {
        Map<String, Object> paramMap = MapUtils.asMap("terminalId", terminalId);
        try {
            return super.namedTemplate.queryForLong(getQuery(), paramMap);
        } catch(IOException e) {
           // The IOException can only come from getQuery(), since the template calls declare none.
           throw new DataAccessException("Unable to identify Principal Id associated with terminal");
        } catch(IncorrectResultSizeDataAccessException irsdae) {
            throw new DataAccessException("Unable to identify Principal Id associated with terminal");
        }
    }



    /**
     * Any failure, including one in getQuery(), is wrapped in ReserveOutException with the cause
     * kept.
     */
    public void insertSyncLog(long venueId) {
        Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
        try {
            super.namedTemplate.update(getQuery(), paramMap);
        } catch (Exception e) {
            throw new ReserveOutException("Failed to insert sync record for venue_id " + venueId, e);
        }
    }

    /**
     * Column 1 is the sync timestamp and column 2 the source. Zero or several rows are an error
     * here, unlike in getTerminalOfflineRecord.
     */
    public TerminalSyncLogRecord getLastSyncRecord(long venueId) {
        Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId );
        try {
            return super.namedTemplate.queryForObject(getQuery(), paramMap, new RowMapper<TerminalSyncLogRecord>() {
                @Override
                public TerminalSyncLogRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
                    Date date = rs.getTimestamp(1);
                    String source = rs.getString(2);
                    // A row whose timestamp is null maps to null rather than to a record, so the
                    // method can return null.
                    if (date != null) {
                        TerminalSyncLogRecord syncLogRecord = new TerminalSyncLogRecord();
                        // Converts through epoch millis into a zone-less LocalDateTime in the JVM
                        // default zone.
                        syncLogRecord.setSyncDateTime(new LocalDateTime(date.getTime()));
                        syncLogRecord.setSource(source);
                        return syncLogRecord;
                    }
                    return null;
                }
            });
        } catch (IOException e) {
            throw new DataAccessException("failed to get last sync record for venue " + venueId);
        } catch (IncorrectResultSizeDataAccessException irsdae) {
            throw new DataAccessException("failed to get last sync record for venue " + venueId);
        }

    }

    /**
     * Returns null instead of throwing when the query yields zero or several rows, so
     * exceededOfflineThreshold treats a missing record as not offline.
     */
    public TerminalOfflineRecord getTerminalOfflineRecord(long venueId) {
        Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
        try {
            return super.namedTemplate.queryForObject(getQuery(), paramMap, new RowMapper<TerminalOfflineRecord>() {
                @Override
                public TerminalOfflineRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
                    TerminalOfflineRecord record = new TerminalOfflineRecord();
                    Long venueId = rs.getLong(1);
                    if (venueId != null) {
                        record.setVenueId(rs.getLong(1));
                        // Joda treats a null instant as the current time, so a null column 2
                        // yields now rather than null.
                        record.setOfflineDateTime(new LocalDateTime(rs.getTimestamp(2)));
                        return record;
                    }
                    return null;
                }
            });
        } catch (IOException e) {
            throw new DataAccessException("failed to get terminal offline record for venue " + venueId);
        } catch (IncorrectResultSizeDataAccessException irsdae) {
            return null;
        }


    }

    /**
     * Uses the same column mapping as the anonymous mapper in getTerminalOfflineRecord: column 1
     * is the venue id and column 2 the offline time. It is named so that getOfflineTerminalRecords
     * can reuse it as a list mapper.
     */
    class TerminalOfflineRecordMapper implements RowMapper<TerminalOfflineRecord>{
        @Override
        public TerminalOfflineRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
            TerminalOfflineRecord record = new TerminalOfflineRecord();
            Long venueId = rs.getLong(1);
            if (venueId != null) {
                record.setVenueId(rs.getLong(1));
                record.setOfflineDateTime(new LocalDateTime(rs.getTimestamp(2)));
                return record;
            }
            return null;
        }
    }

    public List<TerminalOfflineRecord> getOfflineTerminalRecords() {
        try {
            // No parameters are bound. Each row becomes one list element, and no rows give an
            // empty list.
            return namedTemplate.query(getQuery(), new HashMap<String,Object>(),  new TerminalOfflineRecordMapper());
        } catch (IOException e) {
            throw new DataAccessException("failed to get offline terminals records");
        } catch (IncorrectResultSizeDataAccessException irsdae) {
            throw new DataAccessException("failed to get offline terminals records");
        }

    }


    public void deleteTerminalOfflineRecord(long venueId) {
        Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
        try {
            // The affected-row count is discarded, so deleting a venue that has no record still
            // completes without error.
            super.namedTemplate.update(getQuery(), paramMap);
        } catch (IOException e) {
            throw new DataAccessException("failed to delete offline record for venue " + venueId);
        } catch (IncorrectResultSizeDataAccessException irsdae) {
            throw new DataAccessException("failed to delete offline record for venue " + venueId);
        }
    }

    public void insertTerminalOfflineRecord(long venueId)  {

        Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId);
        try {
            super.namedTemplate.update(getQuery(), paramMap);
        } catch (Exception e) {
            // Prints the failure to standard error before rethrowing it as ReserveOutException
            // with the cause kept.
            e.printStackTrace();
            throw new ReserveOutException("Failed to insert terminal offline record for " + venueId, e);
        }
    }

    public void insertCompleteSyncLog(Long venueId, LocalDateTime syncDateTime, String apiVersion, String source, String buildVersion) {
        // syncDateTime.toDate() runs before the try, so a null syncDateTime throws
        // NullPointerException without being wrapped. toDate converts using the JVM default zone.
        Map<String, Object> paramMap = MapUtils.asMap("venueId", venueId, "syncDateTime", syncDateTime.toDate(), "apiVersion",
                apiVersion, "source", source, "buildVersion", buildVersion);

        try {
            super.namedTemplate.update(getQuery(), paramMap);
        } catch (Exception e) {
            throw new ReserveOutException("Failed to insert sync record for venue_id " + venueId, e);
        }
    }

    public List<TerminalSyncLogRecord> getVenuesLastSyncRecord() {
        try {
            // Reads columns 1 to 5 as venue id, sync time, API version, source and build version.
            // Rows with a null time become null elements in the list instead of being skipped.
            return super.namedTemplate.query(getQuery(), new HashMap<String, Object>(), new RowMapper<TerminalSyncLogRecord>() {
                @Override
                public TerminalSyncLogRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
                    Date date = rs.getTimestamp(2);
                    String source = rs.getString(4);
                    if (date != null) {
                        TerminalSyncLogRecord syncLogRecord = new TerminalSyncLogRecord();
                        syncLogRecord.setSyncDateTime(new LocalDateTime(date.getTime()));
                        syncLogRecord.setSource(source);
                        syncLogRecord.setBuildVersion(rs.getString(5));
                        syncLogRecord.setApiVersion(rs.getString(3));
                        syncLogRecord.setVenueId(rs.getLong(1));

                        return syncLogRecord;
                    }
                    return null;
                }
            });
        } catch (IOException e) {
            throw new DataAccessException("failed to get last sync record for venues ");
        } catch (IncorrectResultSizeDataAccessException irsdae) {
            throw new DataAccessException("failed to get last sync record for venue ");
        }
    }

    /**
     * Example: a record offline since 10:00 gives a limit of 13:00. At exactly 13:00 isAfter is
     * false and the result is false; at 13:01 it is true. If no record is found, the result is
     * false.
     */
    public boolean exceededOfflineThreshold(long venueId) {
        TerminalOfflineRecord record = getTerminalOfflineRecord(venueId);
        if (record == null) {
            return false;
        } else {
            LocalDateTime nowDateTime = new LocalDateTime();
            if (nowDateTime.isAfter(record.getOfflineDateTime().plusHours(OFFLINE_TRESHOLD))) {
                return true;
            }
        }
        return false;
    }


}
