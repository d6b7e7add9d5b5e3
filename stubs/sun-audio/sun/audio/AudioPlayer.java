// Stand-in for the sun.audio API of old Java VMs (gone since Java 9): the player that plays
// 8 kHz mu-law streams on the sound device. This one takes the stream at the device's pace
// (8000 bytes a second) and writes the bytes to the file named by the system property
// player.ulaw.file, or drops them when it is not set.
package sun.audio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class AudioPlayer extends Thread {

    public static final AudioPlayer player = new AudioPlayer();

    private final Vector streams = new Vector();

    private AudioPlayer() {
        super("AudioPlayer");
        setDaemon(true);
        start();
    }

    public synchronized void start(InputStream in) {
        streams.addElement(in);
        notifyAll();
    }

    public synchronized void stop(InputStream in) {
        streams.removeElement(in);
    }

    public void run() {
        byte[] buf = new byte[800];
        String name = System.getProperty("player.ulaw.file");
        try {
            OutputStream out = name == null ? null : new FileOutputStream(name, true);
            long next = System.currentTimeMillis();
            while (true) {
                InputStream in;
                synchronized (this) {
                    while (streams.isEmpty()) {
                        wait();
                    }
                    in = (InputStream) streams.firstElement();
                }
                int n = in.read(buf, 0, buf.length);
                if (n < 0) {
                    stop(in);
                    continue;
                }
                if (out != null) {
                    out.write(buf, 0, n);
                    out.flush();
                }
                next += n / 8;
                long wait = next - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                } else {
                    next = System.currentTimeMillis();
                }
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
        }
    }
}
