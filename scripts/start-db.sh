#!/usr/bin/env bash
# Starts PostgreSQL on this machine (installing Debian's package when it is missing) and makes the
# role and the database that the tests and the example host use: user phoenix, password phoenix,
# database phoenix on localhost:5432. Run as root.
set -euo pipefail
if ! command -v pg_ctlcluster >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
  pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -n 1)" main
fi
if ! pg_isready -q -h localhost; then
  read -r version cluster _ < <(pg_lsclusters -h | head -n 1)
  pg_ctlcluster "$version" "$cluster" start
fi
psql_admin() { (cd /tmp && runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAc "$1"); }
[ "$(psql_admin "SELECT 1 FROM pg_roles WHERE rolname = 'phoenix'")" = 1 ] \
  || psql_admin "CREATE ROLE phoenix LOGIN PASSWORD 'phoenix'"
[ "$(psql_admin "SELECT 1 FROM pg_database WHERE datname = 'phoenix'")" = 1 ] \
  || psql_admin "CREATE DATABASE phoenix OWNER phoenix"
