#!/bin/sh
# Starts the lookup handler, which starts a lookup service.
HOME_DIR="$(cd "$(dirname "$0")/.." && pwd)"
exec java -Xbootclasspath/a:"$HOME_DIR/target/activation" -Djava.security.policy="$HOME_DIR/config/policy.all" -Dcom.gs.home="$HOME_DIR" $JAVA_OPTIONS -cp "$HOME_DIR/target/classes:$HOME_DIR/target/lib/*" com.mileren.start.SystemBoot com.mileren.start.services=LH "$@"
