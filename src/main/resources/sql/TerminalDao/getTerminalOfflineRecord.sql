SELECT venue_id, offline_timestamp FROM terminal_offline WHERE venue_id = :venueId
