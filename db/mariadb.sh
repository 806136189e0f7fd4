#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing, starts it when it is not running,
# and creates the test and example databases and their user on localhost. Safe to run twice.
set -eu
if ! command -v mariadbd >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  (mariadbd-safe --user=mysql >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
  mariadb-admin ping >/dev/null
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS webview_test DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS webview_example DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'webview'@'localhost' IDENTIFIED BY 'webview';
CREATE USER IF NOT EXISTS 'webview'@'127.0.0.1' IDENTIFIED BY 'webview';
GRANT ALL ON webview_test.* TO 'webview'@'localhost';
GRANT ALL ON webview_example.* TO 'webview'@'localhost';
GRANT ALL ON webview_test.* TO 'webview'@'127.0.0.1';
GRANT ALL ON webview_example.* TO 'webview'@'127.0.0.1';
SQL
