#!/usr/bin/env bash
# Starts the app: builds it, then runs it from LauncherActivity under Robolectric against the
# stand-in server (started and stopped by the run) through start-up to the home screen; prints
# what the home screen shows and writes its screenshot to target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
