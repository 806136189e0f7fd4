CREATE TABLE IF NOT EXISTS region (id BIGINT PRIMARY KEY, name VARCHAR(50), parentid BIGINT, createtime DATETIME, version INT);
CREATE TABLE IF NOT EXISTS industry (id BIGINT PRIMARY KEY, name VARCHAR(50), createtime DATETIME, version INT);
CREATE TABLE IF NOT EXISTS customer (id BIGINT PRIMARY KEY, name VARCHAR(100), level INT, industryid BIGINT, regions VARCHAR(200), createtime DATETIME, version INT);
CREATE TABLE IF NOT EXISTS contact (id BIGINT PRIMARY KEY, fullname VARCHAR(100), phone VARCHAR(30), customerid BIGINT, birthday DATE, createtime DATETIME, version INT);
INSERT IGNORE INTO region (id, name, parentid) VALUES (1, '华东', NULL), (2, '上海', 1), (3, '杭州', 1), (4, '华北', NULL), (5, '北京', 4);
INSERT IGNORE INTO industry (id, name) VALUES (1, '制造'), (2, '零售'), (3, '软件');
