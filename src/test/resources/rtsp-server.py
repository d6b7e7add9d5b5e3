#!/usr/bin/python3
# Test RTSP server: GStreamer's (Debian: python3-gi gir1.2-gst-rtsp-server-1.0
# gstreamer1.0-plugins-base gstreamer1.0-plugins-good), on 127.0.0.1 only, with UDP, TCP
# interleaved and the HTTP tunnel. Serves MEDIA_DIR/av.mp4 as /av (MPEG-4 video as MP4V-ES, one
# VOP a packet; AAC as mpeg4-generic) and MEDIA_DIR/tone.mp3 as /tone (MPA).
# Usage: rtsp-server.py PORT MEDIA_DIR
# GStreamer marks every session "a=type:broadcast", and a player offers no pause for a broadcast:
# the same media under /vod/ (/vod/av, /vod/tone) are described without that mark.
import sys, gi
gi.require_version('Gst', '1.0')
gi.require_version('GstRtspServer', '1.0')
gi.require_version('GstRtsp', '1.0')
from gi.repository import Gst, GstRtsp, GstRtspServer, GLib

Gst.init(None)
port, media = sys.argv[1], sys.argv[2]
server = GstRtspServer.RTSPServer(address='127.0.0.1', service=port)
pipelines = {
    '/av': 'filesrc location="%s/av.mp4" ! qtdemux name=d'
           ' d.video_0 ! queue ! rtpmp4vpay name=pay0 pt=96 max-ptime=50000000'
           ' d.audio_0 ! queue ! aacparse ! rtpmp4gpay name=pay1 pt=97',
    '/tone': 'filesrc location="%s/tone.mp3" ! mpegaudioparse ! rtpmpapay name=pay0 pt=14',
}
for path, launch in pipelines.items():
    factory = GstRtspServer.RTSPMediaFactory()
    factory.set_launch('( ' + launch % media + ' )')
    server.get_mount_points().add_factory(path, factory)
    server.get_mount_points().add_factory('/vod' + path, factory)


def on_send(client, session, message):
    ok, base = message.get_header(GstRtsp.RTSPHeaderField.CONTENT_BASE, 0)
    ok, body = message.get_body()
    if base and '/vod/' in base and body:
        message.set_body(bytes(body).replace(b'a=type:broadcast\r\n', b''))


server.connect('client-connected', lambda s, client: client.connect('send-message', on_send))
server.attach(None)
print('ready', flush=True)
GLib.MainLoop().run()
