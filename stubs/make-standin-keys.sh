#!/bin/sh
# Makes the key files for the server stand-in (stubs/src/standin/StandInServer.java) in the folder
# given: a self-signed certificate for the two game hosts, a trust store holding it for the app's
# JVM, and a hosts file that points those host names at this machine. Nothing here is committed.
set -e
dir="$1"
mkdir -p "$dir"
cd "$dir"
[ -f trust.p12 ] && exit 0
rm -f server.p12 standin.cer
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -dname CN=standin \
  -ext SAN=dns:sdk.payhub.example,dns:api.portal.example,dns:sdk.paygate.example,dns:sdk.portal.example,dns:sdk.game-vendor.example -validity 3650 \
  -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore server.p12 -storepass changeit -file standin.cer
keytool -importcert -noprompt -alias standin -file standin.cer -storetype PKCS12 -keystore trust.p12 -storepass changeit
printf '127.0.0.1 sdk.payhub.example api.portal.example sdk.paygate.example sdk.portal.example sdk.game-vendor.example localhost\n' > hosts
