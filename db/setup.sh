#!/usr/bin/env bash
# Installs PostgreSQL from Debian's packages where it is missing, starts it, makes the role and
# the database of params.properties (c801/c801 on localhost) and loads db/c801.sql into it.
set -e
cd "$(dirname "$0")"
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || { apt-get update -q && apt-get install -y -q postgresql; }
service postgresql start
sql() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(sql "select 1 from pg_roles where rolname = 'c801'")" = 1 ] || sql "create role c801 login password 'c801'"
[ "$(sql "select 1 from pg_database where datname = 'c801'")" = 1 ] || sql "create database c801 owner c801"
PGOPTIONS="-c client_min_messages=warning" PGPASSWORD=c801 psql -h localhost -U c801 -d c801 -q -v ON_ERROR_STOP=1 -f c801.sql
