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
