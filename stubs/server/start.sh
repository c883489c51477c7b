#!/usr/bin/env bash
# Starts the local stand-in server (StubServer.java and its parts) in the background and waits
# until it answers: builds it into run/classes, makes its self-signed certificate for the host
# names of ./hosts (run/server.p12) and the trust store holding it (run/truststore.p12, password
# changeit), then listens on https 443 and http 80. A server this script started before is stopped
# first. Log: run/server.log (verify codes appear there). The cloud config is served only when
# ABM_CLOUD_SECRET is set (16, 24 or 32 bytes), the same variable the app's config-lib reads.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p run
gson=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
[ -f "$gson" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
javac -nowarn -cp "$gson" -d run/classes ./*.java

if [ ! -f run/truststore.p12 ]; then
  san=$(grep -v '^#' hosts | awk '{for (i = 2; i <= NF; i++) if ($i != "localhost") printf "dns:%s,", $i}')
  rm -f run/server.p12
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=appserver.example stand-in" \
    -ext "SAN=${san%,}" -keystore run/server.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore run/server.p12 -storepass changeit -rfc -file run/server.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file run/server.crt -keystore run/truststore.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

if [ -f run/server.pid ] && grep -q StubServer "/proc/$(cat run/server.pid)/cmdline" 2>/dev/null; then
  kill "$(cat run/server.pid)"
  while kill -0 "$(cat run/server.pid)" 2>/dev/null; do sleep 0.2; done
fi
nohup java -cp "run/classes:$gson" StubServer data run run/server.p12 changeit >>run/server.log 2>&1 &
echo $! >run/server.pid
for _ in $(seq 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
    echo "stand-in server up (pid $(cat run/server.pid), log stubs/server/run/server.log)"
    exit 0
  fi
  kill -0 "$(cat run/server.pid)" 2>/dev/null || break
  sleep 0.3
done
tail -20 run/server.log >&2
echo "stand-in server did not start" >&2
exit 1
