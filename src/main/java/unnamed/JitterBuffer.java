/*
 * Turns incoming packets into an ordered list of QueuedPacket objects in a Vector shared with the
 * caller, keyed on 16-bit sequence numbers. onPacket counts each packet, may drop it to simulate
 * loss, wraps it with the stream's depacketizer and hands it to process. process measures how far
 * the packet's sequence number is from lastSeq and then accepts it as the first packet, appends
 * it, clears the list, inserts a late packet, or restarts. After each packet that gets this far,
 * the listener is told about it, and accepted packets also trigger a time sync.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public class JitterBuffer
    extends PacketReader
{

    private PayloadDepacketizer depacketizer;
    private RtpEventListener listener;
    private Random random;
    private Vector packets;
    private boolean started;
    private int lossRate;
    /**
     * Holds the first packet of the stream; one slot is enough because probation completes after a
     * single packet.
     */
    private QueuedPacket probationSlots[];
    private int probationCount;
    private int encType;
    private int clockRate;
    private int dropCount;
    private int checkCount;
    private long packetCount;
    /**
     * RTP timestamp of the last packet that passed the backward-timestamp check in process.
     */
    private long lastTimestamp;
    private long delay;
    private int timestamp;
    /**
     * Sequence number that distances are measured from; late packets inserted into the list do not
     * move it.
     */
    private int lastSeq;
    private static boolean debug = false;

    /**
     * The vector is kept by reference, so the caller sees every append, insert and clear that
     * process makes.
     */
    public JitterBuffer(MediaDescription med, Vector vector, RtpEventListener rtpeventlistener)
    {
        super(0x4000, null);
        probationSlots = new QueuedPacket[1];
        clockRate = med.getClockRate();
        encType = med.getFormatId();
        packets = vector;
        listener = rtpeventlistener;
        depacketizer = PayloadDepacketizer.create(med);
    }

    // Compares two 16-bit sequence numbers, treating values near the top as wrapped around
    private final int compareSequence(int i, int j)
    {
        if(i == j)
            return 0;
        // Values at or above 0xffdc count as just before a wrap, so for example i=65530 and j=5
        // gives -1, meaning i comes first.
        if(i >= 0xffdc && j < 100)
            return -1;
        if(j >= 0xffdc && i < 100)
            return 1;
        if(i < j)
            return -1;
        return 1;
    }

    // Simulated packet loss: drops a packet with a probability of lossRate percent
    private final boolean shouldDrop()
    {
        checkCount++;
        // A lossRate of 0 short-circuits before any Random is created.
        if(lossRate == 0)
            return false;
        if(random == null)
            random = new Random(System.currentTimeMillis());
        // Drops when lossRate exceeds the value drawn between 0 and 100, so a higher lossRate
        // drops more often; dropCount tallies the drops.
        boolean flag = lossRate > IntUtil.nextInRange(random, 0.0D, 100D);
        if(flag)
            dropCount++;
        return flag;
    }

    public final long getPacketCount()
    {
        return packetCount;
    }

    public final void onPacket(byte buf[], int i)
    {
        // The count includes packets that are then dropped.
        packetCount++;
        if(shouldDrop())
            return;
        process(new QueuedPacket(buf, i, depacketizer));
    }

    public final void setDelay(long l)
    {
        delay = l;
    }

    private final void process(QueuedPacket queuedpacket)
    {
        boolean flag = false;
        int i = 0;
        int j = 0;
        // Converts Clock.now() to RTP clock units by multiplying by clockRate/1000, for example
        // 2000 × (90000/1000) = 180000.
        long l1 = (long)(Clock.now() * ((double)clockRate / 1000D));
        long l2 = queuedpacket.getRtpTimestamp();
        // Once started, a packet whose RTP timestamp is behind the last one by less than 100000 is
        // discarded with no listener call; a larger backward jump is accepted as a reset or wrap.
        if(started && l2 - lastTimestamp < 0L && lastTimestamp - l2 < 100000L)
            return;
        lastTimestamp = l2;
        started = true;
        if(debug)
            System.out.println((new StringBuffer()).append("EncType = ").append(encType).append(": Received packet ").append(queuedpacket.getSequenceNumber()).append(" with time stamp ").append(queuedpacket.getRtpTimestamp()).toString());
        int k = queuedpacket.getSequenceNumber();
        // distance from the last accepted sequence number, modulo 2^16
        int i1 = k - lastSeq;
        // Makes the distance wrap modulo 65536, for example lastSeq 65534 and k 2 gives -65532 +
        // 65536 = 4.
        if(i1 < 0)
            i1 += 65536;
        // Only the very first packet enters probation. It fills the single slot, sets flag,
        // records its sequence number and timestamp for the listener, and is appended. Later
        // packets take the distance checks.
        if(probationCount < 1)
        {
            lastSeq = queuedpacket.getSequenceNumber();
            boolean flag2 = true;
            if(flag2)
            {
                probationSlots[probationCount++] = queuedpacket;
                if(debug)
                    System.out.println((new StringBuffer()).append("  probation: count is now ").append(probationCount).append(" out of ").append(1).toString());
                if(probationCount == 1)
                {
                    flag = true;
                    j++;
                    i = probationSlots[0].getSequenceNumber();
                    timestamp = (int)probationSlots[0].getTimestamp();
                    for(int j1 = 0; j1 < 1; j1++)
                        packets.addElement(probationSlots[j1]);

                }
            } else
            {
                probationSlots[0] = queuedpacket;
                probationCount = 1;
                if(debug)
                    System.out.println((new StringBuffer()).append("  probation restart: count is now ").append(probationCount).append(" out of ").append(1).toString());
            }
        } else
        if(i1 == 0)
        {
            if(debug)
                System.out.println("  repeated latest packet: drop it");
            // A duplicate is not stored, but it still counts in j for the listener.
            j++;
        } else
        if(i1 < 100)
        {
            if(debug)
                if(i1 == 1)
                    System.out.println("  received next packet: add it to end");
                else
                    System.out.println("  skipped a number of packets within the history range: add it to end");
            if(listener != null)
                listener.onTimeSync(l2, l1);
            j++;
            lastSeq = queuedpacket.getSequenceNumber();
            packets.addElement(queuedpacket);
        } else
        if(i1 < 3000)
        {
            if(debug)
                System.out.println("  skipped more than history range: clear list and add it as the only one");
            if(listener != null)
                listener.onTimeSync(l2, l1);
            j++;
            lastSeq = queuedpacket.getSequenceNumber();
            packets.removeAllElements();
            packets.addElement(queuedpacket);
        } else
        if(i1 >= 0xffdc)
        {
            if(debug)
                System.out.println("  previously skipped: insert somewhere into list");
            if(listener != null)
                listener.onTimeSync(l2, l1);
            j++;
            // The read of neighbouring elements and the insert at their index are done as one step
            // while holding the vector's lock.
            synchronized(packets)
            {
                for(int k1 = packets.size() - 1; k1 > 0; k1--)
                {
                    QueuedPacket queuedpacket1 = (QueuedPacket)packets.elementAt(k1);
                    QueuedPacket queuedpacket2 = (QueuedPacket)packets.elementAt(k1 - 1);
                    if(compareSequence(k, queuedpacket1.getSequenceNumber()) >= 0 || compareSequence(k, queuedpacket2.getSequenceNumber()) <= 0)
                        continue;
                    packets.insertElementAt(queuedpacket, k1);
                    break;
                }

            }
        } else
        {
            if(debug)
                System.out.println("  skipped too many: clear list and restart probation");
            // Any other distance clears the list and keeps this packet only as the new reference;
            // it is not added to the list, and the next packet is measured against it.
            lastSeq = queuedpacket.getSequenceNumber();
            packets.removeAllElements();
            probationCount = 1;
            probationSlots[0] = queuedpacket;
        }
        if(debug)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("  sequence is now:");
            for(int l = 0; l < packets.size(); l++)
            {
                stringbuffer.append(" ");
                stringbuffer.append(((QueuedPacket)packets.elementAt(l)).getSequenceNumber());
            }

            stringbuffer.append("\r\n");
            System.out.println(stringbuffer.toString());
        }
        // flag is true only for the first packet and i is its sequence number. j is 1 for an
        // accepted or duplicate packet and 0 after a restart.
        if(listener != null)
            listener.onFrameReceived(flag, i, timestamp, j, lastSeq);
    }

}
