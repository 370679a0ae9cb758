SELECT sync_timestamp, source FROM terminal_sync_log WHERE venue_id = :venueId ORDER BY sync_timestamp DESC, id DESC LIMIT 1
