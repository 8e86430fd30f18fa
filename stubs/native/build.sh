#!/bin/sh
# Stand-in for the app's native key libraries: builds libencrytkey.so and libhdencode.so for this
# host into the given directory, and writes a key file there (random keys) when it has none yet.
# Usage: build.sh OUTPUT_DIR
set -e
out="$1"
if [ -z "$out" ]; then
    echo "usage: $0 OUTPUT_DIR" >&2
    exit 1
fi
src="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$out"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
flags="-shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
gcc $flags -o "$out/libencrytkey.so" "$src/encrytkey.c" "$src/hdkeys.c"
gcc $flags -o "$out/libhdencode.so" "$src/hdencode.c" "$src/hdkeys.c"
keys="$out/hdteach-keys.properties"
random() { od -An -N"$1" -tx1 /dev/urandom | tr -d ' \n'; }
if [ ! -f "$keys" ]; then
    {
        echo "encrytkey=$(random 16)"
        echo "hdek=$(random 16)"
        echo "slsak=$(random 12)"
        echo "slssk=$(random 15)"
        echo "wechatappid=wx$(random 8)"
    } > "$keys"
fi
# the number-auth stand-in signs one-click tokens with it, the backend stand-in checks them
grep -q '^numberauth=' "$keys" || echo "numberauth=$(random 16)" >> "$keys"
