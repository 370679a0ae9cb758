INSERT INTO terminal_offline (venue_id, offline_timestamp) VALUES (:venueId, NOW())
