#!/usr/bin/env bash
# Starts the local servers the project needs (Redis, standalone HBase 1.7.2 + Phoenix, schema.sql applied).
# Idempotent: starts only what is not up. Usage: bin/servers.sh [stop]. Data and logs go to the git-ignored var/.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD VAR=$PWD/var
export REDISCLI_AUTH="${REDIS_PASSWORD:-gather}"
JAVA_OPTS=(-Xmx1g --add-opens java.base/java.nio=ALL-UNNAMED)
SCHEMA=src/main/resources/schema.sql
mkdir -p "$VAR/redis" "$VAR/log"

zk() { timeout 3 bash -c "exec 3<>/dev/tcp/127.0.0.1/2181 && echo $1 >&3 && cat <&3" 2>/dev/null || true; }
hbase_pid() { local p; p=$(cat "$VAR/hbase.pid" 2>/dev/null) && grep -qs HMaster "/proc/$p/cmdline" && echo "$p"; }
hbase_ready() { grep -qs 'Master has completed initialization' "$VAR/log/hbase.log" && zk dump | grep -q '/hbase-unsecure/rs/'; }
rping() { redis-cli -h 127.0.0.1 -p 6379 ping 2>/dev/null; }
redis_ok() { [ "$(rping)" = PONG ] && [ "$(env -u REDISCLI_AUTH redis-cli -h 127.0.0.1 -p 6379 ping 2>/dev/null)" != PONG ]; }
classpath() {
  if [ ! -s "$VAR/classpath.txt" ] || [ hbase/pom.xml -nt "$VAR/classpath.txt" ]; then
    echo "Resolving the HBase/Phoenix classpath with Maven..." >&2
    mvn -q -f hbase/pom.xml dependency:build-classpath -Dmdep.outputFile="$VAR/classpath.txt" > "$VAR/log/mvn.log" 2>&1 \
      || { cat "$VAR/log/mvn.log" >&2; rm -f "$VAR/classpath.txt"; exit 1; }
  fi
  echo "$ROOT/hbase/conf:$(cat "$VAR/classpath.txt")"
}

if [ "${1:-}" = stop ]; then
  redis-cli -h 127.0.0.1 -p 6379 shutdown 2>/dev/null || true
  if p=$(hbase_pid); then
    java "${JAVA_OPTS[@]}" -cp "$(classpath)" org.apache.hadoop.hbase.master.HMaster stop --shutDownCluster >> "$VAR/log/hbase-stop.log" 2>&1 || true
    for _ in $(seq 60); do kill -0 "$p" 2>/dev/null || break; sleep 1; done
    kill "$p" 2>/dev/null && for _ in $(seq 30); do kill -0 "$p" 2>/dev/null || break; sleep 1; done
    kill -9 "$p" 2>/dev/null || true
  fi
  rm -f "$VAR/hbase.pid"; echo "Servers stopped."; exit 0
fi

# Redis
if ! command -v redis-server > /dev/null; then apt-get update && apt-get install -y redis-server; fi
if ! redis_ok; then
  if [ "$(env -u REDISCLI_AUTH redis-cli -h 127.0.0.1 -p 6379 ping 2>/dev/null)" = PONG ]; then
    service redis-server stop || { echo "A Redis without password holds port 6379" >&2; exit 1; }  # Debian's own instance
  fi
  redis-server --bind 127.0.0.1 --port 6379 --requirepass "$REDISCLI_AUTH" --daemonize yes \
    --dir "$VAR/redis" --logfile "$VAR/log/redis.log" --pidfile "$VAR/redis/redis.pid"
  for _ in $(seq 20); do redis_ok && break; sleep 0.5; done
  redis_ok || { echo "Redis did not start, see var/log/redis.log" >&2; exit 1; }
  echo "Redis started."
fi

# HBase (HMaster in standalone mode runs ZooKeeper, master and a region server in one JVM)
started=
if ! hbase_pid > /dev/null; then
  if [ "$(zk ruok)" = imok ]; then
    zk dump | grep -q '/hbase-unsecure/rs/' || { echo "Port 2181 is taken by a ZooKeeper without HBase" >&2; exit 1; }
  else
    CP=$(classpath)
    echo "Starting HBase (log: var/log/hbase.log)..."
    setsid nohup java "${JAVA_OPTS[@]}" -cp "$CP" org.apache.hadoop.hbase.master.HMaster start > "$VAR/log/hbase.log" 2>&1 < /dev/null &
    echo $! > "$VAR/hbase.pid"; started=1
  fi
fi
if p=$(hbase_pid); then
  for _ in $(seq 180); do hbase_ready && break; kill -0 "$p" 2>/dev/null || break; sleep 1; done
  hbase_ready || { tail -30 "$VAR/log/hbase.log" >&2; echo "HBase did not become ready" >&2; exit 1; }
  if [ -n "$started" ]; then echo "HBase started."; fi
fi

# Phoenix schema, applied again when HBase was started here or schema.sql changed
sum=$(sha256sum "$SCHEMA" | cut -d' ' -f1)
if [ -n "$started" ] || [ "$(cat "$VAR/schema.sha256" 2>/dev/null)" != "$sum" ]; then
  echo "Applying $SCHEMA with Phoenix..."
  java "${JAVA_OPTS[@]}" -cp "$(classpath)" org.apache.phoenix.util.PhoenixRuntime 127.0.0.1:2181:/hbase-unsecure "$SCHEMA" \
    > "$VAR/log/schema.log" 2>&1 || { grep -v '^\s*at ' "$VAR/log/schema.log" | tail -20 >&2; exit 1; }
  echo "$sum" > "$VAR/schema.sha256"
fi
echo "Servers up: Redis 127.0.0.1:6379, Phoenix jdbc:phoenix:127.0.0.1:2181:/hbase-unsecure"
