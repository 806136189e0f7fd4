DROP TABLE IF EXISTS customer;
DROP TABLE IF EXISTS area;
CREATE TABLE area (id BIGINT PRIMARY KEY, name VARCHAR(50), parentid BIGINT, createtime DATETIME, version INT);
CREATE TABLE customer (id BIGINT PRIMARY KEY, name VARCHAR(50), level INT, areaid BIGINT, birthday DATE, createtime DATETIME, version INT);
INSERT INTO area VALUES (1, 'East', NULL, NOW(), 0), (2, 'Shanghai', 1, NOW(), 0), (3, 'West', NULL, NOW(), 0),
	(4, '<i>"Tibet"</i>', 3, NOW(), 0);
