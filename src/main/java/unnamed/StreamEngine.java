package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Decodes the elementary streams of one object descriptor: for each of its ES descriptors it opens
 * the stream's ChannelSession and starts the renderer that the subclass creates for the stream
 * type, handing it the sink that shows (or, for audio, plays) the result.
 */
public abstract class StreamEngine {
	private Vector renderers = new Vector();
	private Vector sessions = new Vector();

	public abstract StreamRenderer createRenderer(int type, ChannelSession session, MediaTimeline timeline, EsDescriptor request, VideoSink sink) throws IOException;

	/** Video and images: the renderers draw into the sink. */
	public void setup(ItemEntryHolder item, DmifClient client, MediaTimeline timeline, VideoSink sink) throws IOException {
		for (int i = 0; i < item.getItemCount(); i++) {
			EsDescriptor request = item.getElement(i);
			ChannelSession session = client.createChannel(request, (int) timeline.getMaxDelay(), timeline);
			StreamRenderer renderer = createRenderer(request.getCodecClass(), session, timeline, request, sink);
			if (renderer == null) {
				session.shutdown();
				continue;
			}
			sessions.addElement(session);
			renderers.addElement(renderer);
			renderer.start();
		}
	}

	/** Audio: the renderers hand themselves to the session as its AudioOutput. */
	public void init(ItemEntryHolder item, DmifClient client, MediaTimeline timeline, I4a1 session) throws IOException {
		setup(item, client, timeline, session);
	}

	/** Stops the renderers and the streams. */
	public void close() {
		for (int i = 0; i < renderers.size(); i++) {
			((StreamRenderer) renderers.elementAt(i)).close();
		}
		for (int i = 0; i < sessions.size(); i++) {
			((ChannelSession) sessions.elementAt(i)).shutdown();
		}
		renderers.removeAllElements();
		sessions.removeAllElements();
	}
}
