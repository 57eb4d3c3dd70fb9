#!/bin/bash
# Start the app: MainActivity under Robolectric, driven by commands (see README).
# usage: tools/start.sh [SCRIPT]   commands from SCRIPT, else from standard input
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt >&2
CP=$(tr ':' '\n' < target/test-classpath.txt | grep -v '\.aar$' | paste -sd:)
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$CP" rc4812.android.classicSudoku.host.Runner "$@"
