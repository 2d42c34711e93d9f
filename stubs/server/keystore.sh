#!/bin/bash
# Makes the replacement server's self-signed certificate (127.0.0.1 and localhost) once, in
# target/server.p12; runs and tests trust it through javax.net.ssl.trustStore.
set -euo pipefail
cd "$(dirname "$0")/../.."
[[ -f target/server.p12 ]] && exit 0
mkdir -p target
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore target/server.p12 \
  -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
