#!/usr/bin/env bash
# Starts the game as a user would: the game-server stand-in (stubs/GameServer.java) on a loopback
# port, then MicroEmulator with the MIDlet on a 240x320 screen and a file-backed record store.
# ./run.sh opens the phone's window; ./run.sh --headless runs it with no display.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java stubs/GameServer.java 8765 &
SERVER=$!
trap 'kill $SERVER' EXIT
MAIN=org.microemu.app.Main
[ "$1" = "--headless" ] && MAIN=org.microemu.app.Headless
java -cp "target/classes:$(cat target/cp.txt)" $MAIN --resizableDevice 240 320 --rms file \
  --appclassloader system unnamed.GameMIDlet --propertiesjad fishing.jad
