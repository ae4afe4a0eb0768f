/*
 * Publishes H.264 NAL units and AAC audio frames to an RTMP server over a plain TCP socket.
 * Producers hand frames to postFrame, which queues them by media kind under a shared lock. A
 * worker thread launched by start first does the handshake, chunk-size, connect and publish
 * exchanges. It then repeatedly takes the queued frame with the smaller dts and writes it as an
 * RTMP packet. Audio and video sequence headers go out just before the first frame of each kind,
 * once setAudioHeader has supplied the AAC configuration, or once both SPS and PPS have passed
 * through. prepare must run before start, and stop ends the worker with an EOS frame, closes the
 * socket and joins the thread.
 */
package com.priveria.video.player;

import com.tool.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All socket writes happen on the worker thread; other threads touch the queues only through
 * postFrame.
 */
public class RTMPMuxer2 implements Runnable {
    /**
     * Milliseconds given to Socket.connect in prepare; a slower server makes prepare throw.
     */
    private static final int CONNECT_TIMEOUT = 1000;
    /**
     * Per-queue limit checked in postFrame; audio or video frames arriving at a full queue are
     * discarded, while EOS is always added.
     */
    private static final int MAX_QUEUE_SIZE = 128;
    /**
     * Announced to the server by setChunkSize and used by both frame writers to split payloads, so
     * both sides read the same value.
     */
    private static final int CHUNK_SIZE = 4096;
    private String host;
    private int port;
    private String app;
    private String playpath;
    /**
     * Set once the sequence header of that kind has been written; until then the matching send
     * method drops frames.
     */
    private boolean hasAudio = false;
    private boolean hasVideo = false;
    /**
     * Latest SPS and PPS NAL units seen by sendVideoNal; both must be present before startVideo
     * can build the configuration record.
     */
    private byte[] sps;
    private byte[] pps;
    /**
     * AAC configuration from setAudioHeader; it must be set before sendAudioFrame can start audio.
     */
    private byte[] aacHeader;
    private int numChannels;
    private int sampleRate;
    private int sampleSize;
    /**
     * Sound-format byte computed in startAudio and copied into every later audio packet.
     */
    private int aacFormat;
    /**
     * Absolute timestamps of the last audio and video packets written; each new packet carries
     * only the difference from these.
     */
    private long audioTimestamp;
    private long videoTimestamp;
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    /**
     * Guards both queues; postFrame signals the condition and only the worker in run waits on it.
     */
    private Lock lock;
    private Condition condition;
    private LinkedList<Frame> audioQueue;
    private LinkedList<Frame> videoQueue;
    private Callback callback;
    private Thread thread;


    /**
     * EOS is a stop marker that postFrame places in both queues; it carries no data.
     */
    public static enum FrameType {
        AUDIO,
        VIDEO,
        EOS,
    }

    /**
     * buffer holds one AAC frame or one NAL unit; dts orders audio against video in run, audio
     * packets take their timestamp from pts, and video uses dts plus pts minus dts as the
     * composition offset.
     */
    public static class Frame {
        FrameType type;
        byte[] buffer;
        long dts;
        long pts;
    }

    /**
     * Invoked on the worker thread when it stops on an error, just before run returns.
     */
    public static interface Callback {
        void onRtmpError(String message);
    }

    private static void printf(final String info) {
        LogUtil.w(RTMPMuxer2.class.getSimpleName(), info);
    }

    /**
     * Only stores the target and creates the empty queues; no network activity happens until
     * prepare and start.
     */
    RTMPMuxer2(String host, int port, String app, String playpath) {
        this.host = host;
        this.port = port;
        this.app = app;
        this.playpath = playpath;

        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        this.audioQueue = new LinkedList<Frame>();
        this.videoQueue = new LinkedList<Frame>();
    }

    /**
     * Sends the AMF0 connect command carrying a single app property. The fixed prefix ends in a
     * zero string length that is patched with the app name length. The name bytes and the object
     * end marker follow as separate writes. The written length comes from String.length, so the
     * name is expected to take one byte per character.
     */
    private void connect() throws IOException {
        byte[] connect = new byte[] {
                0x04,                                          // Basic Header
                0x00, 0x00, 0x00,                              // Timestamp
                0x00, 0x00, 0x00,                              // Packet Length
                0x14,                                          // Packet Type(0x14 is AMF0)
                0x00, 0x00, 0x00, 0x00,                        // Stream ID
                0x02,                                          // [AMF] String Type
                0x00, 0x07,                                    //       String Length
                0x63, 0x6f, 0x6e, 0x6e, 0x65, 0x63, 0x74,      //       String("connect")
                0x00,                                          // [AMF] Double Type
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,//       00 00 00 00 00 00 00 00
                0x03,                                          // AMF Objct Type(0x03 is Object)
                                                               // AMF [key:value]
                0x00, 0x03, 0x61, 0x70, 0x70,                  //   Key:Length(0x0003) 'a', 'p', 'p'
                0x02,                                          //   Value: String Type
                0x00, 0x00,                                    //          String Length
        };

        // Body length: everything after the 12 byte header, the app name and the object end marker
        int length = connect.length + this.app.length() - 9;
        // For an app named "live" the length is 40 + 4 - 9 = 35: 28 fixed body bytes, 4 name bytes
        // and the 3-byte end marker, stored big-endian in three bytes.
        connect[4] = (byte)(length >> 16);
        connect[5] = (byte)(length >> 8);
        connect[6] = (byte)length;

        // Patches the trailing zero length of the app string value with the name length as two
        // big-endian bytes.
        connect[connect.length - 2] = (byte)(this.app.length() >> 8);
        connect[connect.length - 1] = (byte)this.app.length();
        this.out.write(connect);
        this.out.write(this.app.getBytes());
        this.out.write(new byte[] {
            0x00, 0x00, 0x09,                             // AMF objectEnd
        });
    }

    /**
     * Sends version byte 0x03 and 1536 zero bytes, waits for the server's full reply, then echoes
     * back part of that reply; the reply content is not inspected.
     */
    private void handshake() throws IOException {
        // 3073 = 1 + 2 × 1536: one version byte followed by two 1536-byte blocks from the server.
        int readLeft = 3073;
        byte[] buffer = new byte[readLeft];
        buffer[0] = (byte)0x03;
        for (int i = 1; i < buffer.length; ++i) {
            buffer[i] = 0;
        }

        this.out.write(buffer, 0, 1537);
        // read may return fewer bytes than asked, so the loop keeps filling from the offset
        // already reached; an end of stream before all bytes arrive aborts the session.
        while (readLeft > 0) {
            int read = this.in.read(buffer, buffer.length - readLeft, readLeft);
            if (read == -1) {
                throw new IOException("Server EOF");
            }
            readLeft -= read;
        }
        // The reply overwrote the buffer, so this sends back the server's first 1536-byte block,
        // the one after its version byte.
        this.out.write(buffer, 1, 1536);
    }

    /**
     * Sends the AMF0 publish command with a null argument and the play path as stream name, built
     * like connect with the trailing zero length patched.
     */
    private void publish() throws IOException {
        byte[] publish = new byte[] {
                0x04,                                           // Basic Header
                0x00, 0x00, 0x00,                               // Timestamp
                0x00, 0x00, 0x00,                               // Packet Length(Big endian)
                0x14,                                           // Packet Type(0x14 is AMF0)
                0x00, 0x00, 0x00, 0x00,                         // Stream ID
                0x02,                                           // [AMF] String Type
                0x00, 0x07,                                     //       String Length
                0x70, 0x75, 0x62, 0x6c, 0x69, 0x73, 0x68,       //       String("publish")
                0x00,                                           // [AMF] Double Type
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, //       00 00 00 00 00 00 00 00
                0x05,                                           // AMF Null
                0x02,                                           // [AMF] String Type
                0x00, 0x00,                                     //       String Length
        };

        // Body length: everything after the 12 byte header plus the play path
        int length = publish.length + this.playpath.length() - 12;
        // For a play path "stream" the length is 35 + 6 - 12 = 29: the 23 fixed body bytes plus
        // the 6 name bytes.
        publish[4] = (byte)(length >> 16);
        publish[5] = (byte)(length >> 8);
        publish[6] = (byte)length;

        publish[publish.length - 2] = (byte)(this.playpath.length() >> 8);
        publish[publish.length - 1] = (byte)this.playpath.length();
        this.out.write(publish);
        this.out.write(this.playpath.getBytes());
    }

    /**
     * Discards whatever the server has sent so far without parsing it, so replies do not pile up
     * in the receive buffer; it returns at once when nothing has arrived.
     */
    private void readAll() throws IOException {
        int available = this.in.available();
        if (available > 0) {
            this.in.skip(available);
        }
    }

    /**
     * Writes one AAC frame as an RTMP audio message, sending the audio sequence header first if a
     * configuration is known and has not gone out; without a configuration every audio frame is
     * skipped.
     */
    private void sendAudioFrame(byte[] frame, long timestamp) throws IOException {
        // Send audio header when meet first audio frame
        if (this.aacHeader != null && !this.hasAudio) {
            // startAudio records this timestamp, so the packet written right after it has a delta
            // of zero.
            this.startAudio(timestamp);
        }

        if (!this.hasAudio) {
            printf("Skip audio frame");
            return;
        }

        byte[] rtmpFrame = new byte[] {
            0x48,                               // Basic Header
            0x00, 0x00, 0x00,                   // Timestamp
            0x00, 0x00, 0x00,                   // Packet Length
            0x08,                               // Packet Type
            0x00,                               // Audio format (aacFormat)
            0x01,                               // [1]:raw [0]:header
        };

        // The header holds only the gap since the previous audio packet, kept to 24 bits; pts 1000
        // after 977 writes 23.
        long deltaTimestamp = timestamp - this.audioTimestamp;
        this.audioTimestamp = timestamp;

        rtmpFrame[1] = (byte)(0x000000FF & (deltaTimestamp >> 16));
        rtmpFrame[2] = (byte)(0x000000FF & (deltaTimestamp >> 8));
        rtmpFrame[3] = (byte)(0x000000FF &  deltaTimestamp);

        // Message length counts the two tag bytes (format and raw flag) plus the frame.
        int packetLen = frame.length + 2;
        rtmpFrame[4] = (byte)((packetLen >> 16) & 0xFF);
        rtmpFrame[5] = (byte)((packetLen >> 8) & 0xFF);
        rtmpFrame[6] = (byte)(packetLen & 0xFF);

        rtmpFrame[8] = (byte)this.aacFormat;
        this.out.write(rtmpFrame);

        // The first chunk already carries the two tag bytes, so it takes CHUNK_SIZE - 2 frame
        // bytes; each later chunk starts with a one-byte header and holds up to CHUNK_SIZE bytes.
        // A 10000-byte frame goes out as 4094, 4096 and 1810 bytes.
        int written = Math.min(CHUNK_SIZE - 2, frame.length);
        this.out.write(frame, 0, written);

        while (written < frame.length) {
            // Sets the top two bits over the value 8, matching the low bits of the 0x48 basic
            // header above.
            this.out.write((byte)((8 & 0x0FF) | 0xC0));
            int demand = Math.min(CHUNK_SIZE, frame.length - written);
            this.out.write(frame, written, demand);
            written += demand;
        }
    }

    /**
     * Writes one H.264 NAL unit as an RTMP video message. SPS and PPS units are stored as they
     * pass. The PPS is never sent as a frame, while the SPS is still sent as an ordinary NALU once
     * video has started. The first non-PPS unit seen after both are known triggers the sequence
     * header; until then video is skipped.
     */
    private void sendVideoNal(byte[] nal, long pts, long dts) throws IOException {
        // The low five bits of the first byte are the NAL unit type; an empty array throws here
        // and ends the worker through run's generic catch.
        int type = nal[0] & 0x1F;

        if (type == 7) {
            printf("SPS arrived");
            this.sps = nal;
        }

        if (type == 8) {
            printf("PPS arrived");
            this.pps = nal;
            return;
        }

        // Send video header when meet first sps and pps
        if (this.sps != null && this.pps != null && !this.hasVideo) {
            // startVideo records this dts, so the frame written right after it has a delta of
            // zero.
            this.startVideo(dts);
        }

        if (!hasVideo) {
            printf("Skip video frame");
            return;
        }

        byte[] rtmpFrame = new byte[]{
                0x49,                               // Basic Header
                0x00, 0x00, 0x00,                   // Timestamp
                0x00, 0x00, 0x00,                   // Packet Length(Big endian)
                0x09,                               // Packet Type(0x09 is video)
                (byte) 0x27,                             // [4]frame type [4]codec(0x27: inter frame, 0x17: key frame)
                0x01,                               // AVC NALU
                0x00, 0x00, 0x00,                   // Composition Time
                0x00, 0x00, 0x00, 0x00,             // ANNEX BLOCK LENGTH
        };

        // Video deltas come from dts, not pts, and are kept to 24 bits.
        long deltaTimestamp = dts - this.videoTimestamp;
        this.videoTimestamp = dts;

        rtmpFrame[1] = (byte) (0x000000FF & (deltaTimestamp >> 16));
        rtmpFrame[2] = (byte) (0x000000FF & (deltaTimestamp >> 8));
        rtmpFrame[3] = (byte) (0x000000FF & deltaTimestamp);

        // The frame header is 8 bytes with no stream id, so the length is the 9 tag bytes after it
        // plus the NAL; a 1000-byte NAL gives 1009.
        int packetLen = nal.length + rtmpFrame.length - 8;
        rtmpFrame[4] = (byte) ((packetLen >> 16) & 0xFF);
        rtmpFrame[5] = (byte) ((packetLen >> 8) & 0xFF);
        rtmpFrame[6] = (byte) (packetLen & 0xFF);

        // Mark IDR slices as key frames
        if (type == 5) {
            rtmpFrame[8] = 0x17;
        }

        // GTS Composition Time
        long lGTS = pts - dts;
        // pts 1040 with dts 1000 gives 40, written as 00 00 28.
        rtmpFrame[rtmpFrame.length - 7] = (byte)(0x000000FF & (lGTS >> 16));
        rtmpFrame[rtmpFrame.length - 6] = (byte)(0x000000FF & (lGTS >> 8));
        rtmpFrame[rtmpFrame.length - 5] = (byte)(0x000000FF & lGTS);

        // [e] FILL THE RTMP HEADER WITH THE NALU LENGTH
        rtmpFrame[rtmpFrame.length - 4] = (byte) ((nal.length >> 24) & 0xFF);
        rtmpFrame[rtmpFrame.length - 3] = (byte) ((nal.length >> 16) & 0xFF);
        rtmpFrame[rtmpFrame.length - 2] = (byte) ((nal.length >> 8) & 0xFF);
        rtmpFrame[rtmpFrame.length - 1] = (byte) (nal.length & 0xFF);

        this.out.write(rtmpFrame);

        // The first chunk already holds the 9 tag bytes, so it takes 4087 NAL bytes; a 9000-byte
        // NAL goes out as 4087, 4096 and 817 bytes.
        int written = Math.min(CHUNK_SIZE - 9, nal.length);
        this.out.write(nal, 0, written);

        while (written < nal.length) {
            this.out.write((byte)((9 & 0x0FF) | 0xC0));
            int demand = Math.min(CHUNK_SIZE, nal.length - written);
            this.out.write(nal, written, demand);
            written += demand;
        }
    }

    /**
     * Tells the server the chunk size this client uses; run sends it right after the handshake and
     * before any frame, because the frame writers split payloads at this size.
     */
    private void setChunkSize() throws IOException {
        byte[] header = new byte[] {
                0x04,                                        // BasicHeader
                0x00, 0x00, 0x00,                            // Timestamp

                0x00, 0x00, 0x04,                            // Packet Length(0x00000004)
                0x01,                                        // Packet Type
                0x00, 0x00, 0x00, 0x00,                      // Stream ID

                0x00, 0x00, 0x00, 0x00,                      // Chunk Size
        };

        // 4096 is written big-endian as 00 00 10 00.
        header[header.length - 4] = (byte)(CHUNK_SIZE >> 24);
        header[header.length - 3] = (byte)(CHUNK_SIZE >> 16);
        header[header.length - 2] = (byte)(CHUNK_SIZE >> 8);
        header[header.length - 1] = (byte)CHUNK_SIZE;
        this.out.write(header);
    }

    /**
     * Writes the audio sequence header: the sound-format byte, a zero packet type, then the
     * aacHeader bytes. The parameter is used as the timestamp, written in full rather than as a
     * delta and stored as the base for later deltas.
     */
    private void startAudio(long pps) throws IOException {
        byte[] header = new byte[] {
                0x08,                                    // Basic Header
                0x00, 0x00, 0x00,                        // Timestamp: 00
                0x00, 0x00, 0x00,                        // Packet Length
                0x08,                                    // Packet Type(0x08: Audio)
                0x01, 0x00, 0x00, 0x00,                  // Stream ID
                0x00,                                    // Audio format (aacFormat)
                0x00,                                    // AAC Header
        };

        // Timestamp
        printf("Starting audio");
        this.audioTimestamp = pps;
        header[1] = (byte)((pps >> 16) & 0xFF);
        header[2] = (byte)((pps >> 8) & 0xFF);
        header[3] = (byte)(pps & 0xFF);

        // Packet Length
        int packetLen = this.aacHeader.length + 2;
        header[4] = (byte)((packetLen >> 16) & 0xFF);
        header[5] = (byte)((packetLen >> 8) & 0xFF);
        header[6] = (byte)(packetLen & 0xFF);

        this.aacFormat = 0xAC; // AAC, 44 kHz
        // Only the low bit of numChannels - 1 and of sampleSize - 1 are kept, as bits 0 and 1; two
        // channels with sampleSize 2 give 0xAF, one channel with sampleSize 1 gives 0xAC.
        this.aacFormat |= (0x00000001 & (this.numChannels - 1)) | (0x00000001 & (this.sampleSize - 1)) << 1;
        header[header.length - 2] = (byte)this.aacFormat;
        this.out.write(header);

        this.out.write(this.aacHeader);
        this.hasAudio = true;
    }

    /**
     * Writes the AVC sequence header from the stored SPS and PPS, and the parameter is used as its
     * timestamp. Profile, compatibility and level come from SPS bytes 1 to 3, so the SPS must hold
     * at least four bytes. The whole message is written without chunk splitting.
     */
    private void startVideo(long pps) throws IOException {
        byte[] header = new byte[] {
                0x09,               // Basic Header
                0x00, 0x00, 0x00,   // Timestamp
                0x00, 0x00, 0x00,   // Packet Length(Big endian)
                0x09,               // Packet Type(0x09 is video)
                0x01, 0x00, 0x00, 0x00,     // Stream ID
                (byte)0x17,                 // FrameType=1(key frame), CodecID=7(AVC)
                0x00,               // AVC PacketType(0: SPS PPS; 1: NALU)

                0x00, 0x00, 0x00,   // Composition Time

                0x01,               // AVC Configuration Version: 1
                this.sps[1],        // Avc Profile Indication
                this.sps[2],        // Profile compatibility
                this.sps[3],        // AVC Level Indication
                (byte)0xFF,         // ((reserved & 0xFC) | LengthSizeMinusOne)
                (byte)(0xE0 | 01),  // ((reserved & 0xE0) | Number of SPS NALUs)

                0x00, 0x00,         // [Sps:Length]: 16 bits, in bytes
        };

        // Timestamp
        printf("Starting video");
        this.videoTimestamp = pps;
        header[1] = (byte)((pps >> 16) & 0xFF);
        header[2] = (byte)((pps >> 8) & 0xFF);
        header[3] = (byte)(pps & 0xFF);

        // Packet Length: header body after the 12 byte header, the SPS, the 3 byte footer and the PPS
        int packetLen = this.sps.length + header.length - 9 + this.pps.length;
        // The fixed header is 25 bytes, so a 20-byte SPS and a 4-byte PPS give 20 + 16 + 4 = 40.
        header[4] = (byte)((packetLen >> 16) & 0xFF);
        header[5] = (byte)((packetLen >> 8) & 0xFF);
        header[6] = (byte)(packetLen & 0xFF);

        // Sps
        header[header.length - 2] = (byte)((this.sps.length >> 8) & 0xFF);
        header[header.length - 1] = (byte)((this.sps.length) & 0xFF);

        // Pps
        byte[] footer = new byte[] {
                (byte)0x01,         // Number of pps
                (byte)0x00, (byte)0x00,  // [(option*)Pps:Length]: 16 bits, in bytes
        };

        footer[footer.length - 2] = (byte)((this.pps.length >> 8) & 0xFF);
        footer[footer.length - 1] = (byte)((this.pps.length) & 0xFF);

        // Order matters: the header ends in the SPS length, then the SPS, the footer ending in the
        // PPS length, then the PPS.
        this.out.write(header);
        this.out.write(this.sps);
        this.out.write(footer);
        this.out.write(this.pps);

        this.hasVideo = true;
    }

    /**
     * Called from producer threads. EOS goes into both queues regardless of the limit, so
     * whichever queue run inspects first sees it. Audio and video frames go to their own queue
     * unless it already holds MAX_QUEUE_SIZE entries. A frame with no type is dropped, and a null
     * frame's exception is caught and printed.
     */
    public void postFrame(Frame frame) {

        this.lock.lock();
        try {
            if (frame.type == FrameType.EOS) {
                this.videoQueue.offer(frame);
                this.audioQueue.offer(frame);
                // signal is enough because only the worker thread waits on this condition.
                this.condition.signal();
                return;
            }

            LinkedList<Frame> queue = null;
            if (frame.type == FrameType.AUDIO) {
                queue = this.audioQueue;
            } else if (frame.type == FrameType.VIDEO) {
                queue = this.videoQueue;
            }

            if (queue == null || queue.size() >= MAX_QUEUE_SIZE) {
                printf("Drop frame");
                return;
            }

            queue.offer(frame);
            this.condition.signal();

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Opens the TCP connection with a one-second timeout and takes the socket streams; it must
     * complete before start, since the worker uses in and out immediately.
     */
    public void prepare() throws UnknownHostException, IOException {
        this.socket = new Socket();
        this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        // With linger off, close returns without waiting for unsent data.
        this.socket.setSoLinger(false, 0);
        this.out = this.socket.getOutputStream();
        this.in = this.socket.getInputStream();
    }

    /**
     * Sets up the protocol once, then on each pass picks one frame under the lock and sends it
     * outside the lock, so producers are not blocked by network writes. There is no reconnect: any
     * exception ends the thread after reporting to the callback.
     */
    @Override
    public void run() {
        printf( "run Thread");
        // These stay true until a frame of that kind has been seen; after that the loop waits for
        // that queue to hold a frame, so audio and video leave in dts order rather than arrival
        // order.
        boolean audioEmpty = true;
        boolean videoEmpty = true;
        boolean connected = false;
        while (true) {
            try {
                if (!connected) {
                    this.handshake();
                    this.setChunkSize();
                    this.connect();
                    this.publish();
                    this.readAll();
                    connected = true;
                }

                Frame frame1;
                Frame frame2;
                Frame frame;

                this.lock.lock();
                try {

                    frame1 = null;
                    frame2 = null;

                    // Once audio has been seen, an empty audio queue means waiting; continue
                    // restarts the pass so both queues are checked again after waking.
                    if (this.audioQueue.isEmpty() && !audioEmpty) {
                        this.condition.await();
                        continue;
                    }
                    if (!this.audioQueue.isEmpty()) {
                        frame1 = this.audioQueue.peek();
                        // EOS at the head of either queue ends the loop at once; frames still
                        // queued elsewhere are not sent.
                        if (frame1 != null && frame1.type == FrameType.EOS) {
                            break;
                        }
                        audioEmpty = false;
                    }

                    // Same wait for video, repeated in place until a video frame arrives.
                    while (this.videoQueue.isEmpty() && !videoEmpty) {
                        this.condition.await();
                    }

                    if (!this.videoQueue.isEmpty()) {
                        frame2 = this.videoQueue.peek();
                        if (frame2 != null && frame2.type == FrameType.EOS) {
                            break;
                        }
                        videoEmpty = false;
                    }

                    // The smaller dts wins; equal values pick video, so audio at 40 and video at
                    // 40 sends video first.
                    if (frame1 == null) {
                        frame = frame2;
                    } else if (frame2 == null) {
                        frame = frame1;
                    } else if (frame1.dts < frame2.dts) {
                        frame = frame1;
                    } else {
                        frame = frame2;
                    }

                    // Only reached while neither kind has been seen and both queues are empty; the
                    // loop then goes round again without waiting.
                    if (frame == null) {
                        printf( "localFrame2 is null");
                        continue;
                    }

                    LinkedList<Frame> queue;
                    if (frame == frame1) {
                        queue = this.audioQueue;
                    } else {
                        queue = this.videoQueue;
                    }
                    // Only the chosen frame is removed; the other stays at its queue head for the
                    // next pass.
                    queue.poll();
                }finally {
                    this.lock.unlock();
                }

                // Read all the remaining data to avoid busy
                this.readAll();
                // Audio is sent with its pts as timestamp, video with pts and dts; EOS never
                // reaches here.
                switch (frame.type) {
                    case AUDIO:
                        this.sendAudioFrame(frame.buffer, frame.pts);
                        break;

                    case VIDEO:
                        this.sendVideoNal(frame.buffer, frame.pts, frame.dts);
                        break;
                }
            } catch (IOException e) {
                String message = "IO error: " + e.getMessage();
                printf( message);
                if (this.callback != null) {
                    this.callback.onRtmpError(message);
                }
                break;
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onRtmpError("Rtmp thread error");
                }
                break;
            }
        }
    }

    /**
     * Read by the worker when the first audio frame is handled; audio frames sent before this is
     * called are skipped, and calls after audio has started do not change the header already sent.
     */
    public void setAudioHeader(byte[] aacHeader, int numChannels, int sampleRate, int sampleSize) {
        this.aacHeader = aacHeader;
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears both queues, dropping frames posted earlier, then launches the worker, which does the
     * handshake itself; prepare must have run first.
     */
    public void start() throws IOException {
        printf( "Start");
        this.audioQueue.clear();
        this.videoQueue.clear();
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Posts EOS so the worker leaves its loop, closes the socket to break any blocking read or
     * write, then waits for the worker before clearing the connection fields. Exceptions from
     * close and join, including one from a null socket, are ignored.
     */
    public void stop() {
        printf( "Stop");
        if (this.thread != null) {
            Frame frame = new Frame();
            frame.type = FrameType.EOS;
            this.postFrame(frame);
        }

        try {
            this.socket.close();
        } catch (Exception e) {
        }

        if (this.thread != null) {
            try {
                this.thread.join();
            } catch (Exception e) {
            }
        }

        // With these cleared, prepare must run again before another start.
        this.thread = null;
        this.socket = null;
        this.in = null;
        this.out = null;
    }
}
