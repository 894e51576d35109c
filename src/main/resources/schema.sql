-- Local database of the back end: the UUID cache and the purchases.
CREATE TABLE IF NOT EXISTS uuid_cache (
	uuid VARCHAR(64) NOT NULL PRIMARY KEY,
	local_id BIGINT NOT NULL,
	entity_type VARCHAR(64) NOT NULL,
	entity_version INT NOT NULL,
	source VARCHAR(64) NOT NULL,
	timestamp DATETIME(3) NOT NULL
);

CREATE TABLE IF NOT EXISTS purchase (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	user_id BIGINT NOT NULL,
	product_id BIGINT NOT NULL,
	timestamp DATETIME(3) NOT NULL,
	active BOOLEAN NOT NULL
);
