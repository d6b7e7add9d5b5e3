#!/usr/bin/env bash
# Installs from Debian what the tests need and the machine lacks (run as root): a font for scene
# text, the radio server (icecast2 fed by ezstream) that the ICY test starts itself, and
# GStreamer's RTSP server that the RTSP test starts itself.
set -euo pipefail
packages="fontconfig fonts-dejavu-core icecast2 ezstream python3-gi gir1.2-gst-rtsp-server-1.0 gstreamer1.0-plugins-base gstreamer1.0-plugins-good"
missing=""
for p in $packages; do
  dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
