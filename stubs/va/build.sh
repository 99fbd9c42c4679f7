#!/usr/bin/env bash
# Builds the stand-ins for the native VA libraries (stubs/va/*.c) into dll/, under the names
# MainFrame loads (System.mapLibraryName: lib<name>.so here). Called by the Maven build with the
# JDK's home (for jni.h) and the repository root.
set -eu
jdk=$1
root=$2
mkdir -p "$root/dll"
for src in "$root"/stubs/va/*.c; do
	name=$(basename "$src" .c)
	gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$root/dll/lib$name.so" "$src" -lm
done
