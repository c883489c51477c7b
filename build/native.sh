#!/usr/bin/env bash
# Native half of the Maven build (run by pom.xml in generate-resources): builds the stand-in for
# the app's config-lib (stubs/native/config-lib.c) with gcc for this machine, against the JNI
# headers of the JDK that runs the build, into target/native/libconfig-lib.so. Tests and the start
# load it through -Djava.library.path (surefire's argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
command -v gcc >/dev/null || { echo "build/native.sh: gcc is needed to build config-lib" >&2; exit 1; }
JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o target/native/libconfig-lib.so stubs/native/config-lib.c
