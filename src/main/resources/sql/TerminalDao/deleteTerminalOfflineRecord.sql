DELETE FROM terminal_offline WHERE venue_id = :venueId
