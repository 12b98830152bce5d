#!/usr/bin/env bash
# Starts the stand-in backend and launches the app in Robolectric, printing each screen it shows.
# Arguments: the steps a user takes next, one an argument (quote a step that holds spaces; see
# src/test/java/com/zenlafen/sogo/host/LaunchApp.java).
# STUB_ADDR (another loopback address) and BUILD_DIR let a second copy run beside the first.
set -euo pipefail
cd "$(dirname "$0")/.."
ADDR="${STUB_ADDR:-127.0.0.1}"
steps="$(mktemp)"
printf '%s\n' "$@" >"$steps"
bash stubs/server/run start >/dev/null
trap 'bash stubs/server/run stop; rm -f "$steps"' EXIT
hosts=stubs/server/target/hosts; [ "$ADDR" = 127.0.0.1 ] || hosts=$hosts-$ADDR
mvn -B -q -Dstyle.color=never test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dbuild.dir="${BUILD_DIR:-$PWD/target}" -Dstub.hosts="$PWD/$hosts" -Dapp.show=true -Dapp.steps.file="$steps" 2>&1 \
  | sed -u "s/\x1b\[[0-9;]*m//g" | grep -vE "^\[Robolectric\] WARN|^Invalid ID|^\s*$"
