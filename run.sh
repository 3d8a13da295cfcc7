#!/usr/bin/env bash
# The start: boots the app in the Robolectric host and carries out a session file (see README).
# usage: bash run.sh <session file>
set -euo pipefail
session=$(realpath "$1")
cd "$(dirname "$0")"
mkdir -p target
mvn -B -q test-compile > target/run-build.log 2>&1 || { cat target/run-build.log; exit 1; }
mvn -B -q surefire:test -Dtest=SessionHost -Dsurefire.failIfNoSpecifiedTests=false -Dsession="$session" -DtrimStackTrace=false
