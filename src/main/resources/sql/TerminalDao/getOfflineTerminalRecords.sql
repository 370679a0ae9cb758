SELECT venue_id, offline_timestamp FROM terminal_offline ORDER BY venue_id
