-- Tables of the library, for MariaDB. Loading this file drops and recreates them, empty.

DROP TABLE IF EXISTS terminal;
CREATE TABLE terminal (
    terminal_id VARCHAR(64) NOT NULL PRIMARY KEY,
    principal_id BIGINT NOT NULL
);

DROP TABLE IF EXISTS terminal_sync_log;
CREATE TABLE terminal_sync_log (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    venue_id BIGINT NOT NULL,
    sync_timestamp DATETIME NOT NULL,
    api_version VARCHAR(32),
    source VARCHAR(64),
    build_version VARCHAR(32),
    KEY terminal_sync_log_venue (venue_id, sync_timestamp)
);

DROP TABLE IF EXISTS terminal_offline;
CREATE TABLE terminal_offline (
    venue_id BIGINT NOT NULL PRIMARY KEY,
    offline_timestamp DATETIME NOT NULL
);

DROP TABLE IF EXISTS app_user;
CREATE TABLE app_user (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    email_address VARCHAR(255) NOT NULL,
    KEY app_user_email (email_address)
);

DROP TABLE IF EXISTS loyalty_source;
CREATE TABLE loyalty_source (
    loyalty_source_id VARCHAR(64) NOT NULL PRIMARY KEY,
    principal_id BIGINT NOT NULL
);

DROP TABLE IF EXISTS contact;
CREATE TABLE contact (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

DROP TABLE IF EXISTS address;
CREATE TABLE address (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    contact_id BIGINT NOT NULL,
    country INT NOT NULL,
    city INT NOT NULL,
    neighborhood INT NOT NULL,
    street VARCHAR(255) NOT NULL,
    building INT,
    unit VARCHAR(32),
    is_default BOOLEAN NOT NULL DEFAULT FALSE,
    confirmed BOOLEAN NOT NULL DEFAULT FALSE,
    KEY address_contact (contact_id)
);

DROP TABLE IF EXISTS email;
CREATE TABLE email (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    contact_id BIGINT NOT NULL,
    address VARCHAR(255) NOT NULL,
    is_default BOOLEAN NOT NULL DEFAULT FALSE,
    confirmed BOOLEAN NOT NULL DEFAULT FALSE,
    KEY email_contact (contact_id)
);

DROP TABLE IF EXISTS phone;
CREATE TABLE phone (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    contact_id BIGINT NOT NULL,
    country INT NOT NULL,
    number BIGINT NOT NULL,
    extension INT,
    is_default BOOLEAN NOT NULL DEFAULT FALSE,
    confirmed BOOLEAN NOT NULL DEFAULT FALSE,
    KEY phone_contact (contact_id)
);

-- gender: MALE, FEMALE or NULL; marital_status and occupation: the constant names of the enums.
DROP TABLE IF EXISTS person;
CREATE TABLE person (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    contact_id BIGINT NOT NULL,
    name VARCHAR(255),
    company VARCHAR(255),
    city INT,
    date_of_birth DATE,
    gender VARCHAR(16),
    marital_status VARCHAR(32),
    occupation VARCHAR(32)
);

DROP TABLE IF EXISTS guest;
CREATE TABLE guest (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    client_id BIGINT NOT NULL,
    person_id BIGINT NOT NULL,
    guest_since DATE,
    attr1 BOOLEAN NOT NULL DEFAULT FALSE,
    attr2 BOOLEAN NOT NULL DEFAULT FALSE,
    attr3 BOOLEAN NOT NULL DEFAULT FALSE,
    attr4 BOOLEAN NOT NULL DEFAULT FALSE,
    attr5 BOOLEAN NOT NULL DEFAULT FALSE,
    attr6 BOOLEAN NOT NULL DEFAULT FALSE,
    attr7 BOOLEAN NOT NULL DEFAULT FALSE,
    attr8 BOOLEAN NOT NULL DEFAULT FALSE,
    create_timestamp DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_timestamp DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    loyalty_membership_id VARCHAR(64),
    duplicated BOOLEAN NOT NULL DEFAULT FALSE,
    KEY guest_client (client_id)
);

DROP TABLE IF EXISTS guest_comment;
CREATE TABLE guest_comment (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    guest_id BIGINT NOT NULL,
    code VARCHAR(32) NOT NULL,
    comment TEXT NOT NULL,
    is_private BOOLEAN NOT NULL DEFAULT FALSE,
    principal_id BIGINT NOT NULL,
    comment_timestamp DATETIME NOT NULL,
    create_timestamp DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_timestamp DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY guest_comment_guest (guest_id)
);
