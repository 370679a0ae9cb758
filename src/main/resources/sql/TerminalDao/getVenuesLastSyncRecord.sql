SELECT l.venue_id, l.sync_timestamp, l.api_version, l.source, l.build_version
FROM terminal_sync_log l
WHERE l.id = (SELECT m.id FROM terminal_sync_log m WHERE m.venue_id = l.venue_id ORDER BY m.sync_timestamp DESC, m.id DESC LIMIT 1)
ORDER BY l.venue_id
