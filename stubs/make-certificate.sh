#!/usr/bin/env bash
# Makes the stand-in game server's self-signed certificate (PKCS12, for every https host name) once.
set -e
store="$1"
[ -s "$store" ] && exit 0
mkdir -p "$(dirname "$store")"
names=$(tr ' ' '\n' < "$(dirname "$0")/hosts" | grep '\.example$' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias gameserver -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.game-portal.example" \
  -ext "SAN=$names" -storetype PKCS12 -keystore "$store" -storepass changeit -keypass changeit -noprompt
