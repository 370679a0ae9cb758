SELECT g.client_id, g.guest_since, g.attr1, g.attr2, g.attr3, g.attr4, g.attr5, g.attr6, g.attr7, g.attr8,
       g.create_timestamp, g.update_timestamp, g.loyalty_membership_id, g.person_id, g.duplicated,
       p.city, p.company, p.date_of_birth, p.gender, p.marital_status, p.name, p.occupation,
       p.contact_id,
       a.address_id, a.address_country, a.address_city, a.address_neighborhood, a.address_street,
       a.address_building, a.address_unit, a.address_default, a.address_confirmed,
       e.email_id, e.email_address, e.email_default, e.email_confirmed,
       ph.phone_id, ph.phone_country, ph.phone_number, ph.phone_extension, ph.phone_default, ph.phone_confirmed
FROM guest g
JOIN person p ON p.id = g.person_id
LEFT JOIN (
    SELECT contact_id,
           GROUP_CONCAT(id ORDER BY id SEPARATOR '#~') AS address_id,
           GROUP_CONCAT(country ORDER BY id SEPARATOR '#~') AS address_country,
           GROUP_CONCAT(city ORDER BY id SEPARATOR '#~') AS address_city,
           GROUP_CONCAT(neighborhood ORDER BY id SEPARATOR '#~') AS address_neighborhood,
           GROUP_CONCAT(street ORDER BY id SEPARATOR '#~') AS address_street,
           GROUP_CONCAT(IFNULL(building, '') ORDER BY id SEPARATOR '#~') AS address_building,
           GROUP_CONCAT(IFNULL(unit, '') ORDER BY id SEPARATOR '#~') AS address_unit,
           GROUP_CONCAT(is_default ORDER BY id SEPARATOR '#~') AS address_default,
           GROUP_CONCAT(confirmed ORDER BY id SEPARATOR '#~') AS address_confirmed
    FROM address GROUP BY contact_id
) a ON a.contact_id = p.contact_id
LEFT JOIN (
    SELECT contact_id,
           GROUP_CONCAT(id ORDER BY id SEPARATOR '#~') AS email_id,
           GROUP_CONCAT(address ORDER BY id SEPARATOR '#~') AS email_address,
           GROUP_CONCAT(is_default ORDER BY id SEPARATOR '#~') AS email_default,
           GROUP_CONCAT(confirmed ORDER BY id SEPARATOR '#~') AS email_confirmed
    FROM email GROUP BY contact_id
) e ON e.contact_id = p.contact_id
LEFT JOIN (
    SELECT contact_id,
           GROUP_CONCAT(id ORDER BY id SEPARATOR '#~') AS phone_id,
           GROUP_CONCAT(country ORDER BY id SEPARATOR '#~') AS phone_country,
           GROUP_CONCAT(number ORDER BY id SEPARATOR '#~') AS phone_number,
           GROUP_CONCAT(IFNULL(extension, '') ORDER BY id SEPARATOR '#~') AS phone_extension,
           GROUP_CONCAT(is_default ORDER BY id SEPARATOR '#~') AS phone_default,
           GROUP_CONCAT(confirmed ORDER BY id SEPARATOR '#~') AS phone_confirmed
    FROM phone GROUP BY contact_id
) ph ON ph.contact_id = p.contact_id
WHERE g.client_id = :clientId
ORDER BY g.id
LIMIT :limit OFFSET :offset
