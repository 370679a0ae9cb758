INSERT INTO terminal_sync_log (venue_id, sync_timestamp) VALUES (:venueId, NOW())
