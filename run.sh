#!/usr/bin/env bash
# Starts the server's stand-in (stubs/) on 127.0.0.1:${PORT:-8089}, then the MIDlet in its host,
# MicroEmulator's window, with the JAD attributes Server and Test-Server pointing at the stand-in.
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
mvn -q dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target/emulator
port=${PORT:-8089}
java -cp target/classes:target/test-classes ServerStandIn "$port" stubs/server-data.txt &
trap 'kill $!' EXIT
{
  unzip -p target/telmex-1.8.jar META-INF/MANIFEST.MF | grep -E '^(MIDlet|MicroEdition)-'
  echo "Server: 127.0.0.1:$port"
  echo "Test-Server: 127.0.0.1:$port"
} > target/telmex.jad
java -cp target/emulator/microemulator-2.0.4.jar:target/telmex-1.8.jar org.microemu.app.Main \
  --propertiesjad target/telmex.jad com.evvitor.mobile.telmex.init.Telmex
