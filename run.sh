#!/usr/bin/env bash
# The start: boots the app in the Robolectric host and carries out a session file (see README).
# usage: bash run.sh <session file>
set -euo pipefail
session=$(realpath "$1")
cd "$(dirname "$0")"
mkdir -p target
# builds only when a source changed since the last build here (the stamp is taken before it, so a change made
# during a build counts for the next)
stamp=target/run-build.stamp
if [ ! -e "$stamp" ] || [ ! -d target/test-classes ] || [ -n "$(find src stubs pom.xml build-excludes.txt tools -newer "$stamp" -print -quit)" ]; then
    touch target/run-build.stamp.new
    mvn -B -q test-compile > target/run-build.log 2>&1 || { cat target/run-build.log; exit 1; }
    mv target/run-build.stamp.new "$stamp"
fi
mvn -B -q surefire:test -Dtest=SessionHost -Dsurefire.failIfNoSpecifiedTests=false -Dsession="$session" -DtrimStackTrace=false
