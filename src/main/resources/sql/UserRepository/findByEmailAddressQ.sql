SELECT id, email_address FROM app_user WHERE email_address = :email ORDER BY id
