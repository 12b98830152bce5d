#!/usr/bin/env bash
# Builds the app and runs its tests against the stand-in backend, which it starts and stops.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/run start
trap 'bash stubs/server/run stop' EXIT
mvn -B -q test "$@"
