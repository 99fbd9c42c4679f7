#!/usr/bin/env bash
# Start command (README): builds the program, starts the instrument stand-in (stubs/device) beside
# it, runs the program from the repository root, and stops the stand-in when the program ends.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q compile
exec stubs/device/start.sh mvn -q exec:java
