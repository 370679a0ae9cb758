SELECT g.person_id,
       GROUP_CONCAT(c.id ORDER BY c.id SEPARATOR '#~') AS comment_id,
       GROUP_CONCAT(c.code ORDER BY c.id SEPARATOR '#~') AS comment_code,
       GROUP_CONCAT(c.comment ORDER BY c.id SEPARATOR '#~') AS comment,
       GROUP_CONCAT(c.is_private ORDER BY c.id SEPARATOR '#~') AS private,
       GROUP_CONCAT(c.principal_id ORDER BY c.id SEPARATOR '#~') AS principal_id,
       GROUP_CONCAT(DATE_FORMAT(c.comment_timestamp, '%Y-%m-%d %H:%i:%s') ORDER BY c.id SEPARATOR '#~') AS guesttimestamp,
       GROUP_CONCAT(DATE_FORMAT(c.create_timestamp, '%Y-%m-%d %H:%i:%s') ORDER BY c.id SEPARATOR '#~') AS guest_create_timestamp,
       GROUP_CONCAT(DATE_FORMAT(c.update_timestamp, '%Y-%m-%d %H:%i:%s') ORDER BY c.id SEPARATOR '#~') AS guest_update_timestamp
FROM guest g
JOIN person p ON p.id = g.person_id
LEFT JOIN guest_comment c ON c.guest_id = g.id
WHERE g.client_id = :clientId
GROUP BY g.id, g.person_id
ORDER BY g.id
LIMIT :limit OFFSET :offset
