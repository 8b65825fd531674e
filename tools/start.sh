#!/usr/bin/env bash
# Starts the program: the backend stand-in, then login.ActivityLaunch under Robolectric pointed at it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q -DskipTests test-compile
mvn -B -ntp -q exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local=$HOME/.m2/repository -cp %classpath run.StartProgram"
