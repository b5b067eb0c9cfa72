#!/bin/sh
# The console start: the game in Robolectric, the native game's calls read from standard input (see stubs/console/host/Console.java).
# Argument: the country the device is in (default us).
cd "$(dirname "$0")" || exit 1
mvn -q test-compile < /dev/null || exit 1
MAVEN_OPTS="-Djava.library.path=target/native -Djdk.net.hosts.file=stubs/data/hosts" exec mvn -q exec:java -Dexec.args="${1:-us}"
