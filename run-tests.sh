#!/usr/bin/env bash
# The test command: starts the servers the tests need on loopback (redis-server, tarantool; ports from
# example/conf/servers.properties), builds everything and runs all tests, then stops the servers.
set -euo pipefail
cd "$(dirname "$0")"
setting() { sed -n "s/^$1=//p" example/conf/servers.properties; }
work=$(mktemp -d)
redis-server --bind "$(setting redis.host)" --port "$(setting redis.port)" --save '' --appendonly no \
  --daemonize yes --pidfile "$work/redis.pid" --logfile "$work/redis.log"
trap 'kill $(cat "$work"/*.pid 2>/dev/null) 2>/dev/null || true; rm -rf "$work"' EXIT
tarantool example/tarantool-server.lua "$(setting tarantool.host):$(setting tarantool.port)" "$work"
for i in $(seq 50); do redis-cli -h "$(setting redis.host)" -p "$(setting redis.port)" ping >/dev/null 2>&1 && break; sleep 0.1; done
for i in $(seq 50); do (exec 3<>"/dev/tcp/$(setting tarantool.host)/$(setting tarantool.port)") 2>/dev/null && break; sleep 0.1; done
mvn -B clean verify "$@"
