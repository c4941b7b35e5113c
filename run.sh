#!/usr/bin/env bash
# Starts the MIDlet in its host, MicroEmulator's window.
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
mvn -q dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target/emulator
unzip -p target/telmex-1.8.jar META-INF/MANIFEST.MF | grep -E '^(MIDlet|MicroEdition)-' > target/telmex.jad
exec java -cp target/emulator/microemulator-2.0.4.jar:target/telmex-1.8.jar org.microemu.app.Main \
  --propertiesjad target/telmex.jad com.evvitor.mobile.telmex.init.Telmex
