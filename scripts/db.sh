#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing, starts it on 127.0.0.1 with the project's own
# data folder (.db/, no systemd), creates the database and user, and loads schema and seeds.
# Safe to run again: a running server is reused, and schema and seeds load idempotently.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
DB_DIR="$ROOT/.db"
PORT="${ZENTEREL_DB_PORT:-13306}"
SOCK="$DB_DIR/run/mysqld.sock"

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends mariadb-server mariadb-client
fi

mkdir -p "$DB_DIR/run"
if [ ! -d "$DB_DIR/data/mysql" ]; then
	mkdir -p "$DB_DIR/data"
	chown -R mysql:mysql "$DB_DIR"
	mariadb-install-db --user=mysql --datadir="$DB_DIR/data" --auth-root-authentication-method=socket --skip-test-db >"$DB_DIR/install.log" 2>&1
fi
chown -R mysql:mysql "$DB_DIR"

if ! mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
	cd "$DB_DIR"
	setsid nohup /usr/sbin/mariadbd --no-defaults --user=mysql --datadir="$DB_DIR/data" \
		--socket="$SOCK" --pid-file="$DB_DIR/run/mysqld.pid" --bind-address=127.0.0.1 --port="$PORT" \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_unicode_ci \
		--log-error="$DB_DIR/error.log" >"$DB_DIR/stdout.log" 2>&1 < /dev/null &
	for i in $(seq 1 300); do
		mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
		sleep 0.1
	done
	cd "$ROOT"
fi

mariadb --socket="$SOCK" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS zenterel CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'zenterel'@'127.0.0.1' IDENTIFIED BY 'zenterel';
CREATE USER IF NOT EXISTS 'zenterel'@'localhost' IDENTIFIED BY 'zenterel';
GRANT ALL ON zenterel.* TO 'zenterel'@'127.0.0.1';
GRANT ALL ON zenterel.* TO 'zenterel'@'localhost';
SQL
mariadb --socket="$SOCK" -uroot --default-character-set=utf8mb4 zenterel < "$ROOT/src/main/resources/db/schema.sql"
mariadb --socket="$SOCK" -uroot --default-character-set=utf8mb4 zenterel < "$ROOT/src/main/resources/db/seed.sql"
echo "MariaDB ready on 127.0.0.1:$PORT (database zenterel)"
