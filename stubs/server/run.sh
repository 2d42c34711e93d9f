#!/bin/bash
# Starts the replacement server by hand: bash stubs/server/run.sh [httpsPort [linkPort]]
# (defaults 8092 and httpsPort + 1); the app's serverIpToken is then 127.0.0.1:<httpsPort>.
set -euo pipefail
cd "$(dirname "$0")/../.."
GSON=$(ls ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar)
GSON="$GSON:$(ls ~/.m2/repository/com/google/zxing/core/3.5.3/core-3.5.3.jar)"
bash stubs/server/keystore.sh
mkdir -p target/localserver
javac -nowarn -d target/localserver -cp "$GSON" stubs/server/java/localserver/*.java
exec java -cp "target/localserver:$GSON" localserver.ReplacementServer "$@"
