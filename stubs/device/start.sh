#!/usr/bin/env bash
# Start script of the instrument stand-in (README, "Stand-ins"): starts UStat400StandIn.java, a
# uStat400 behind a socat pseudo-terminal, gives the command it is handed (the program) the host
# settings that the program's connect path reads, runs that command, and stops the stand-in when
# the command ends. Settings:
#   STANDIN_PORT    link name of the stand-in's port (default /dev/ttyUSB77; making it needs root)
#   STANDIN_SERIAL  serial number the stand-in reports (default UST400SI01)
# The FTDI driver stand-in (stubs/java/com/ftdi) lists STANDIN_SERIAL through FTDI_SERIALS, and
# bin/reg, put first on the PATH, answers the registry query that tells its port. The stand-in's
# log of commands and replies goes to target/standin.log.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export STANDIN_PORT="${STANDIN_PORT:-/dev/ttyUSB77}"
export STANDIN_SERIAL="${STANDIN_SERIAL:-UST400SI01}"
export FTDI_SERIALS="$STANDIN_SERIAL"
export PATH="$here/bin:$PATH"

command -v socat >/dev/null || { echo "The instrument stand-in needs socat (apt-get install socat)." >&2; exit 1; }
log="$here/../../target/standin.log"
mkdir -p "$(dirname "$log")"
java "$here/UStat400StandIn.java" 2>"$log" &
standin=$!
trap 'kill $standin 2>/dev/null; wait $standin 2>/dev/null || true' EXIT
until grep -q ready "$log"; do
	kill -0 $standin 2>/dev/null || { cat "$log" >&2; exit 1; }
	sleep 0.2
done
echo "Instrument stand-in on $STANDIN_PORT, serial $STANDIN_SERIAL (log: target/standin.log)" >&2
"$@"
