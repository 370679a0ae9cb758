INSERT INTO terminal_sync_log (venue_id, sync_timestamp, api_version, source, build_version) VALUES (:venueId, :syncDateTime, :apiVersion, :source, :buildVersion)
