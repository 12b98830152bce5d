#!/usr/bin/env bash
# Starts the stand-in backend and launches the app in Robolectric, printing each screen it shows.
# Arguments: the steps a user takes next (see src/test/java/com/zenlafen/sogo/host/LaunchApp.java).
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/run start >/dev/null
trap 'bash stubs/server/run stop' EXIT
mvn -B -q -Dstyle.color=never test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dapp.show=true -Dapp.steps="$*" \
  | grep -vE "^\[Robolectric\] WARN|^\s*$"
