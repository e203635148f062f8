#!/usr/bin/env bash
# Builds what the stand-ins need outside Java: the native-lib stand-in (target/native/libnative-lib.so,
# with target/native/path/ for -Djava.library.path), the server's self-signed certificate for the
# fixed https hosts (target/standin/standin.p12, trusted through target/standin/truststore.p12) and
# the hosts file pointing every fixed host the app names at this machine (target/standin/hosts).
set -euo pipefail
cd "$(dirname "$0")/.."
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native/path target/standin
if [ ! -f target/native/libnative-lib.so ] || [ stubs/native/native-lib.c -nt target/native/libnative-lib.so ]; then
  gcc -shared -fPIC -O2 -s -I"$JH/include" -I"$JH/include/linux" -o target/native/libnative-lib.so stubs/native/native-lib.c
fi
[ -e target/native/path/libnative-lib.so ] || ln -sf ../libnative-lib.so target/native/path/libnative-lib.so
HOSTS="www.dorlefen.com api.airline.example airline.example www.airline.example content.airline.example
 www.airline-app.example api.flightapp.example www.flightapp.example www.flightapp-th.example"
if [ ! -f target/standin/truststore.p12 ]; then
  san=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
  rm -f target/standin/standin.p12
  keytool -genkeypair -keystore target/standin/standin.p12 -storetype PKCS12 -storepass standin -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=${san%,}" 2>/dev/null
  keytool -exportcert -rfc -keystore target/standin/standin.p12 -storepass standin -alias standin -file target/standin/standin.crt 2>/dev/null
  keytool -importcert -noprompt -keystore target/standin/truststore.p12 -storetype PKCS12 -storepass standin \
    -alias standin -file target/standin/standin.crt 2>/dev/null
fi
{ echo "127.0.0.1 localhost $(hostname)"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > target/standin/hosts
