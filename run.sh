#!/usr/bin/env bash
# The start: boots the app in the Robolectric host and carries out a session file (see README).
# usage: bash run.sh <session file>
set -euo pipefail
session=$(realpath "$1")
cd "$(dirname "$0")"
mvn -B -q test -Dtest=SessionHost -Dsurefire.failIfNoSpecifiedTests=false -Dsession="$session" -DtrimStackTrace=false
