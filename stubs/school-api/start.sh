#!/bin/bash
# Starts the stand-in for the school's REST API server (stubs/school-api), for running the app here.
# Works on a clean checkout: compiles the server into target/school-api/classes, makes (once) a
# self-signed certificate for *.schoolapp.example in target/school-api/server.jks with its trust store
# target/school-api/truststore.jks (password changeit) and a PEM copy target/school-api/server.pem
# (for curl --cacert), stops the instance it started before (pid file target/school-api/server.pid),
# starts the server in the background on 127.0.0.1:443 (needs root) with stubs/school-api/data.json,
# and returns once the port answers. Log: target/school-api/server.log.
set -euo pipefail
cd "$(dirname "$0")/../.."
OUT=target/school-api
PASS=changeit
mkdir -p "$OUT/classes"

kt() {
  keytool "$@" >> "$OUT/keytool.log" 2>&1 || { cat "$OUT/keytool.log" >&2; exit 1; }
}

javac -encoding UTF-8 -d "$OUT/classes" $(find stubs/school-api/src -name '*.java')

if [ ! -f "$OUT/server.jks" ]; then
  rm -f "$OUT/truststore.jks" "$OUT/server.pem"
  kt -genkeypair -alias schoolapp -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=*.schoolapp.example, O=School API stand-in" \
    -ext "SAN=DNS:*.schoolapp.example,DNS:demo.schoolapp.example" \
    -storetype JKS -keystore "$OUT/server.jks" -storepass "$PASS" -keypass "$PASS"
fi
if [ ! -f "$OUT/truststore.jks" ] || [ ! -f "$OUT/server.pem" ]; then
  rm -f "$OUT/truststore.jks" "$OUT/server.pem"
  kt -exportcert -rfc -alias schoolapp -keystore "$OUT/server.jks" -storepass "$PASS" -file "$OUT/server.pem"
  kt -importcert -noprompt -alias schoolapp -file "$OUT/server.pem" \
    -storetype JKS -keystore "$OUT/truststore.jks" -storepass "$PASS"
fi

port_open() {
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null
}

# Stop the instance this script started before (only if that pid is still this server).
if [ -f "$OUT/server.pid" ]; then
  OLD=$(cat "$OUT/server.pid")
  if [ -n "$OLD" ] && [ -r "/proc/$OLD/cmdline" ] && tr '\0' ' ' < "/proc/$OLD/cmdline" | grep -q 'schoolapi.SchoolApiServer'; then
    kill "$OLD"
    for _ in $(seq 1 50); do
      kill -0 "$OLD" 2>/dev/null || break
      sleep 0.1
    done
  fi
  rm -f "$OUT/server.pid"
fi
if port_open; then
  echo "127.0.0.1:443 is taken by a process this script did not start (no $OUT/server.pid); stop it first." >&2
  exit 1
fi

setsid nohup java -cp "$OUT/classes" schoolapi.SchoolApiServer \
  --data stubs/school-api/data.json --keystore "$OUT/server.jks" --storepass "$PASS" \
  --host 127.0.0.1 --port 443 > "$OUT/server.log" 2>&1 < /dev/null &
echo $! > "$OUT/server.pid"

for _ in $(seq 1 150); do
  if port_open; then
    echo "school API stand-in running (pid $(cat "$OUT/server.pid")): https://demo.schoolapp.example/api/ on 127.0.0.1:443"
    exit 0
  fi
  if ! kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then
    echo "school API stand-in failed to start:" >&2
    cat "$OUT/server.log" >&2
    exit 1
  fi
  sleep 0.2
done
echo "school API stand-in did not answer on 127.0.0.1:443 in time; see $OUT/server.log" >&2
exit 1
