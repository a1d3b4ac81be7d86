#!/bin/sh
# Builds one JNI library per name the Java code loads (see each <name>.c's header) into $2,
# for the machine's own architecture. $1: the JDK home holding include/jni.h.
set -e
jdk="$1"; out="$2"; src="$(dirname "$0")"
[ -f "$jdk/include/jni.h" ] || jdk="$(dirname "$jdk")"
mkdir -p "$out"
for c in "$src"/*.c; do
  name=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -Wall -Wextra -Wno-unused-parameter -Wno-format-truncation -o "$out/lib$name.so" "$c" \
      -I"$jdk/include" -I"$jdk/include/linux" -lpthread
done
