#!/bin/bash
# Radio station for the tests: Icecast on 127.0.0.1:PORT fed by ezstream, which loops MEDIA (an
# MP3) into /radio.mp3. Runs until TERM, then stops both and removes its work directory.
# Usage: radio.sh PORT MEDIA
here=$(cd "$(dirname "$0")" && pwd)
dir=$(mktemp -d)
chmod 755 "$dir"
owner=""
if [ "$(id -u)" = 0 ]; then
    # Icecast refuses to run as root.
    owner="<changeowner><user>nobody</user><group>nogroup</group></changeowner>"
    chown nobody "$dir"
fi
sed "s#@PORT@#$1#g; s#@DIR@#$dir#g; s#@OWNER@#$owner#g" "$here/icecast.xml" > "$dir/icecast.xml"
sed "s#@PORT@#$1#g; s#@MEDIA@#$2#g" "$here/ezstream.xml" > "$dir/ezstream.xml"
chmod 600 "$dir/ezstream.xml"
ice=""; ez=""
trap 'kill $ez $ice 2>/dev/null; wait; rm -rf "$dir"; exit 0' TERM INT
icecast2 -c "$dir/icecast.xml" & ice=$!
for i in $(seq 50); do
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && break
    sleep 0.1
done
ezstream -c "$dir/ezstream.xml" & ez=$!
wait
