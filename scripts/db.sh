#!/bin/sh
# Installs MariaDB when it is missing, starts it on 127.0.0.1:3306 with its data in a folder of
# its own (COLLAB_DB_DIR, default /var/tmp/collab-mariadb), and (re)creates the global database
# mspglobal and the customer database mspcustomer from src/main/resources/sql/.
set -e
cd "$(dirname "$0")/.."
DB_DIR=${COLLAB_DB_DIR:-/var/tmp/collab-mariadb}
SOCKET=$DB_DIR/mysqld.sock
SUDO=$( [ "$(id -u)" = 0 ] || echo sudo )

if ! command -v mariadbd >/dev/null 2>&1; then
  $SUDO apt-get update -q || true
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y mariadb-server
fi

if ! mariadb-admin --socket="$SOCKET" ping >/dev/null 2>&1; then
  if [ ! -d "$DB_DIR/data/mysql" ]; then
    mkdir -p "$DB_DIR/data"
    mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$DB_DIR/data" --auth-root-authentication-method=socket >"$DB_DIR/install.log" 2>&1
  fi
  mariadbd --no-defaults --user="$(id -un)" --datadir="$DB_DIR/data" --socket="$SOCKET" \
    --bind-address=127.0.0.1 --port=3306 --pid-file="$DB_DIR/mysqld.pid" \
    --log-error="$DB_DIR/error.log" --character-set-server=utf8mb4 >/dev/null 2>&1 &
  for i in $(seq 1 60); do
    mariadb-admin --socket="$SOCKET" ping >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin --socket="$SOCKET" ping >/dev/null
fi

mariadb --socket="$SOCKET" -u root <<SQL
DROP DATABASE IF EXISTS mspglobal;
DROP DATABASE IF EXISTS mspcustomer;
CREATE DATABASE mspglobal;
CREATE DATABASE mspcustomer;
CREATE USER IF NOT EXISTS 'collab'@'127.0.0.1' IDENTIFIED BY 'collab';
CREATE USER IF NOT EXISTS 'collab'@'localhost' IDENTIFIED BY 'collab';
GRANT ALL ON mspglobal.* TO 'collab'@'127.0.0.1', 'collab'@'localhost';
GRANT ALL ON mspcustomer.* TO 'collab'@'127.0.0.1', 'collab'@'localhost';
SQL
mariadb --socket="$SOCKET" -u root mspglobal < src/main/resources/sql/global.sql
mariadb --socket="$SOCKET" -u root mspcustomer < src/main/resources/sql/customer.sql
echo "MariaDB is up on 127.0.0.1:3306 (data in $DB_DIR)"
