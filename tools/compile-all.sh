#!/usr/bin/env bash
# Compiles every file of src/main/java and stubs/ (not only those build-sources.txt selects), in its own build
# folder (target-all/), and prints the errors left with their count. Kotlin is compiled first: while it has errors,
# javac does not run, so the Java files' own errors show once the Kotlin side compiles.
# usage: bash tools/compile-all.sh [LOG]      (the whole Maven output goes to LOG, default target-all/compile.log)
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target-all
log=${1:-target-all/compile.log}
echo "**" > target-all/all-sources.txt; : > target-all/no-excludes.txt
mvn -q compile -Dapp.build.dir="$PWD/target-all" -Dapp.sources.list="$PWD/target-all/all-sources.txt" -Dapp.sources.excludes="$PWD/target-all/no-excludes.txt" > "$log" 2>&1
rc=$?
# kotlinc prints each diagnostic twice (as it goes and in the failure text): keep one of each
errors=$(sed -e 's/\x1b\[[0-9;]*m//g' "$log" | grep -E '^\[ERROR\] (file:|/).*(\.kt|\.java)' | sed 's/^\[ERROR\] //' | sort -u)
echo "$errors" | grep -v '^$'
n=$(echo "$errors" | grep -c -v '^$')
echo "compile-all: $n errors (mvn exit $rc; log: $log)"
