#!/usr/bin/env bash
# Installs from Debian what the tests need and the machine lacks (run as root): a font for scene
# text, the radio server (icecast2 fed by ezstream) that the ICY test starts itself.
set -euo pipefail
packages="fontconfig fonts-dejavu-core icecast2 ezstream"
missing=""
for p in $packages; do
  dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
