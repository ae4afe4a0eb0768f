/*
 * Publishes an H.264 and AAC stream to an RTMP server over a plain socket, writing most protocol
 * bytes by hand. Other threads call postFrame, which puts frames into per-type queues guarded by
 * one lock. The thread started by start() runs run(), which connects and then does the handshake,
 * chunk size, connect and publish steps in that order. It then sends queued frames interleaved by
 * dts. Video frames are dropped until both SPS and PPS have arrived, and audio frames until
 * setAudioHeader has been called. stop() closes the socket, posts an end-of-stream frame and joins
 * the worker.
 */
package com.zaldavo.priveria.video;

import com.github.faucamp.simplertmp.amf.AmfObject;
import com.github.faucamp.simplertmp.io.ChunkStreamInfo;
import com.github.faucamp.simplertmp.io.RtmpSessionInfo;
import com.github.faucamp.simplertmp.io.packets.Command;
import com.tool.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PriveRiaRTMPMuxer implements Runnable {
    private static void printf(String info) {LogUtil.w(PriveRiaRTMPMuxer.class.getSimpleName(), info);}

    /**
     * Milliseconds passed to Socket.connect.
     */
    private static int CONNECT_TIMEOUT = 1000;
    /**
     * Per-queue limit checked in postFrame; a frame arriving at a queue that already holds this
     * many is dropped.
     */
    private static int MAX_QUEUE_SIZE = 128;
    /**
     * Announced to the server in setChunkSize and also used to split audio and video payloads, so
     * both uses rely on the same value.
     */
    private static int CHUNK_SIZE = 4096;

    /**
     * Called from the worker thread with a text message when setup or sending fails.
     */
    public interface Callback {
        void onRtmpError(String error);
    }

    private Callback callback;
    /**
     * Optional; while null, no drop, byte or fps counts are recorded.
     */
    private CounterLivingManager counterManager;
    private String host;
    private int port;
    private String app;
    private String playpath;

    private Socket socket;
    private Thread thread;
    private InputStream in;
    private OutputStream out;
    /**
     * Incremented before use, so the connect command carries transaction id 1.
     */
    private int transactionIdCounter = 0;
    private RtmpSessionInfo rtmpSessionInfo = new RtmpSessionInfo();

    /**
     * These stay null until received; each video or audio frame is skipped while its stream's
     * config is missing.
     */
    private byte[] sps;
    private byte[] pps;
    private byte[] aacHeader;
    /**
     * Last timestamp written for each stream; later frames send only the difference from it.
     */
    private long videoTimestamp;
    private long audioTimestamp;
    /**
     * Set once that stream's sequence header has gone out; neither start() nor stop() resets them.
     */
    private boolean hasVideo = false;
    private boolean hasAudio = false;

    private int numChannels;
    private int sampleRate;
    private int sampleSize;
    private int aacFormat;

    /**
     * EOS carries no data; it is posted by stop() and ends run() when it reaches the head of
     * either queue.
     */
    static public enum FrameType {
        AUDIO,
        VIDEO,
        EOS
    }

    /**
     * Audio frames are sent with pts as their timestamp. Video frames use dts and send pts - dts
     * as an offset. dts alone decides the send order.
     */
    static public class Frame {
        public FrameType type;
        public byte[] buffer;
        public long pts;
        public long dts;
    }

    /**
     * The lock guards both queues, and the condition is signalled on every enqueue so the worker
     * can wake.
     */
    private Lock lock;
    private Condition condition;
    private LinkedList<Frame> audioQueue;
    private LinkedList<Frame> videoQueue;

    public PriveRiaRTMPMuxer(String _host, int _port, String _app, String _playpath) {
        host = _host;
        port = _port;
        app  = _app;
        playpath  = _playpath;

        lock = new ReentrantLock();
        condition = lock.newCondition();
        audioQueue = new LinkedList<>();
        videoQueue = new LinkedList<>();
    }

    public void setCounterManager(CounterLivingManager Counter){
        this.counterManager = Counter;
    }


    public void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * EOS goes into both queues so the worker sees it whichever queue it is waiting on. Other
     * frames go into the queue of their type. A full queue drops the frame and records it through
     * countPreviewFps instead of blocking the caller.
     */
    public void postFrame(Frame frame) {
        if (frame.type == FrameType.EOS) {
            lock.lock();
            videoQueue.offer(frame);
            audioQueue.offer(frame);
            condition.signal();
            lock.unlock();
        } else {
            LinkedList<Frame> queue = frame.type == FrameType.AUDIO ? audioQueue : videoQueue;
            if(queue.size() >= MAX_QUEUE_SIZE){
                if(counterManager != null){
                    counterManager.countPreviewFps();
                }
            }else {
                lock.lock();
                queue.offer(frame);
                condition.signal();
                lock.unlock();
            }
        }
    }

    public void prepare() throws IOException {
    }

    /**
     * Sends the version byte followed by 1536 zero bytes, then reads exactly 3073 bytes: the
     * server's version byte and two 1536-byte blocks. The read loops because read may return fewer
     * bytes than asked. It then echoes the server's first block, starting at offset 1. End of
     * stream before all 3073 bytes arrive raises IOException.
     */
    private void handshake() throws IOException {
        byte[] buffer = new byte[3073];
        buffer[0] = 0x03; // RTMP Version
        for (int i = 1; i < buffer.length; i++) {buffer[i] = 0x00;}
        out.write(buffer, 0, 1537);
        int rc;
        for (int length = buffer.length; length > 0; length -= rc) {
            rc = in.read(buffer, buffer.length - length, length);
            if (rc == -1) {throw new IOException("RTMP Server EOF");}
        }
        out.write(buffer, 1, 1536);
    }

    private void setChunkSize() throws IOException {
        byte[] buffer = new byte[]{0x04, 0, 0, 0, 0, 0, 0x04, 0x01, 0, 0, 0, 0, 0, 0, 0, 0};
        // Writes CHUNK_SIZE big-endian into the last four bytes; 4096 gives 00 00 10 00.
        buffer[(buffer.length - 4)] = (byte) (CHUNK_SIZE >> 24);
        buffer[(buffer.length - 3)] = (byte) (CHUNK_SIZE >> 16);
        buffer[(buffer.length - 2)] = (byte) (CHUNK_SIZE >> 8);
        buffer[(buffer.length - 1)] = (byte) CHUNK_SIZE;
        out.write(buffer);
    }

    /**
     * Builds the connect command through the library on chunk stream 3 and message stream 0. It
     * records the header as the last one sent on that chunk stream before writing, then registers
     * the transaction id and command name with the session.
     */
    private void connect() throws IOException {
        Command connectCmd = new Command("connect", ++transactionIdCounter, rtmpSessionInfo.getChunkStreamInfo(3));
        connectCmd.getHeader().setMessageStreamId(0);
        AmfObject args = new AmfObject();
        args.setProperty("app", app);
        args.setProperty("tcUrl", "rtmp://publish.live.example/live");
        args.setProperty("fpad", false);
        connectCmd.addData(args);
        connectCmd.getHeader().setAbsoluteTimestamp(0);
        ChunkStreamInfo chunkStreamInfo = rtmpSessionInfo.getChunkStreamInfo(connectCmd.getHeader().getChunkStreamId());
        chunkStreamInfo.setPrevHeaderTx(connectCmd.getHeader());
        connectCmd.writeTo(out, rtmpSessionInfo.getChunkSize(), chunkStreamInfo);
        rtmpSessionInfo.addInvokedCommand(connectCmd.getTransactionId(), connectCmd.getCommandName());
    }

    /**
     * Fills the message length and playpath length into the prebuilt bytes, then appends the
     * playpath encoded in the platform default charset.
     */
    private void publish() throws IOException {
        byte[] buffer = new byte[]{0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x14, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x07, 0x70, 0x75, 0x62, 0x6C, 0x69, 0x73, 0x68, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x05, 0x02, 0x00, 0x00};
        // The body is the prebuilt bytes after the 12-byte header, plus the playpath, hence + 23
        // (35 - 12). A 10-character playpath gives 33, written as 24-bit big-endian into bytes 4
        // to 6.
        int length = playpath.length() + 23;
        buffer[4] = (byte) (length >> 16);
        buffer[5] = (byte) (length >> 8);
        buffer[6] = (byte) length;
        buffer[(buffer.length - 2)] = (byte) (playpath.length() >> 8);
        buffer[(buffer.length - 1)] = (byte) playpath.length();
        out.write(buffer);
        out.write(playpath.getBytes());
    }

    // ignore all the received packets
    private void readAll() throws IOException {
        // Skips only the count reported by available(), so it does not ask for bytes that have not
        // yet arrived.
        int n = in.available();
        if (n > 0) in.skip(n);
    }

    /**
     * Sends the sequence header built from SPS and PPS as one message with an absolute timestamp
     * and a full 12-byte chunk header. It also seeds videoTimestamp so later frames send deltas.
     */
    private void startVideo(long ts) throws IOException {
        byte[] header = new byte[]{0x09, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x09, 0x01, 0x00, 0x00, 0x00,
                0x17, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00,
                (byte) 0xFF, (byte) 0xE1, 0x00, 0x00};
        byte[] footer = new byte[]{0x01, 0x00, 0x00};
        printf("RTMP Starting video");
        videoTimestamp = ts;
        header[1] = (byte) (videoTimestamp >> 16 & 0xFF);
        header[2] = (byte) (videoTimestamp >> 8 & 0xFF);
        header[3] = (byte) (videoTimestamp & 0xFF);
        // The 16 counts the 13 body bytes at the end of header (after its 12-byte chunk header)
        // plus the 3-byte footer; a 10-byte SPS and a 4-byte PPS give 30.
        int length = sps.length + 16 + pps.length;
        header[4] = (byte) (length >> 16 & 0xFF);
        header[5] = (byte) (length >> 8 & 0xFF);
        header[6] = (byte) (length & 0xFF);
        header[18] = sps[1]; // profile, compatibility and level, from the SPS
        header[19] = sps[2];
        header[20] = sps[3];
        // The last two bytes of header and of footer carry the SPS and PPS lengths, each as 16-bit
        // big-endian.
        header[(header.length - 2)] = (byte) (sps.length >> 8 & 0xFF);
        header[(header.length - 1)] = (byte) (sps.length & 0xFF);
        footer[(footer.length - 2)] = (byte) (pps.length >> 8 & 0xFF);
        footer[(footer.length - 1)] = (byte) (pps.length & 0xFF);
        out.write(header);
        out.write(sps);
        out.write(footer);
        out.write(pps);
        hasVideo = true;
    }

    /**
     * The NAL type is the low five bits of the first byte, e.g. 0x65 & 0x1F = 5. Types 7 and 8 are
     * only stored. Any other NAL starts video first if SPS and PPS are both known, then goes out
     * as one chunked message; without them it is logged and dropped.
     */
    private void sendVideoNal(byte[] buf, long pts, long dts) throws IOException {
        int type = buf[0] & 0x1F;
        if (type == 7) {
            printf("RTMP SPS arrived");
            // Keeps the caller's array; a later SPS or PPS replaces it but does not resend the
            // sequence header once hasVideo is set.
            sps = buf;
        } else if (type == 8) {
            printf("RTMP PPS arrived");
            pps = buf;
        } else {
            // Starting on the first non-parameter NAL uses its dts, so that NAL's delta below is
            // zero.
            if ((sps != null) && (pps != null) && (!hasVideo)) startVideo(dts);
            if (hasVideo) {
                byte[] header = new byte[]{0x49, 0x00, 0x00, 0x00, 0x00, 0x00,
                        0x00, 0x09, 0x27, 0x01, 0x00, 0x00,
                        0x00, 0x00, 0x00, 0x00, 0x00};
                // The delta is written as 24 bits, so a larger gap or a backwards dts wraps modulo
                // 2^24.
                long delta = dts - videoTimestamp;
                videoTimestamp = dts;
                header[1] = (byte) (delta >> 16 & 0xFF);
                header[2] = (byte) (delta >> 8 & 0xFF);
                header[3] = (byte) (delta & 0xFF);
                // The 9 counts the body bytes in header after its 8-byte chunk header: two leading
                // bytes, the 3-byte pts - dts offset and the 4-byte NAL length.
                int length = buf.length + 9;
                header[4] = (byte) (length >> 16 & 0xFF);
                header[5] = (byte) (length >> 8 & 0xFF);
                header[6] = (byte) (length & 0xFF);
                // Type 5 NALs get a different first body byte from all other NALs.
                if (type == 5) header[8] = 0x17;
                delta = pts - dts;
                header[(header.length - 7)] = (byte) (delta >> 16 & 0xFF);
                header[(header.length - 6)] = (byte) (delta >> 8 & 0xFF);
                header[(header.length - 5)] = (byte) (delta & 0xFF);
                header[(header.length - 4)] = (byte) (buf.length >> 24 & 0xFF);
                header[(header.length - 3)] = (byte) (buf.length >> 16 & 0xFF);
                header[(header.length - 2)] = (byte) (buf.length >> 8 & 0xFF);
                header[(header.length - 1)] = (byte) (buf.length & 0xFF);
                out.write(header);
                // The first chunk already holds the 9 body bytes from header, leaving CHUNK_SIZE -
                // 9 for data. Each later chunk is preceded by the single byte 0xC9. A 10000-byte
                // NAL goes out as 4087, 4096 and 1817 bytes.
                int pos = CHUNK_SIZE - 9;
                if (pos > buf.length) pos = buf.length;
                out.write(buf, 0, pos);
                while (pos < buf.length) {
                    int sz = CHUNK_SIZE;
                    if ((pos + sz) > buf.length) sz = buf.length - pos;
                    out.write(0xC9);
                    out.write(buf, pos, sz);
                    pos += sz;
                }
            } else {
                printf("RTMP Skip video frame");
            }
        }
    }

    /**
     * Sends aacHeader as the audio sequence header with an absolute timestamp. It also computes
     * aacFormat, which sendAudioFrame reuses for every later frame.
     */
    private void startAudio(long ts) throws IOException {
        byte[] header = new byte[]{0x08, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x08, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        printf("RTMP Starting audio");
        audioTimestamp = ts;
        header[1] = (byte) (audioTimestamp >> 16 & 0xFF);
        header[2] = (byte) (audioTimestamp >> 8 & 0xFF);
        header[3] = (byte) (audioTimestamp & 0xFF);
        // The body is the 2 bytes at header[12..13] plus the config bytes.
        int length = aacHeader.length + 2;
        header[4] = (byte) (length >> 16 & 0xFF);
        header[5] = (byte) (length >> 8 & 0xFF);
        header[6] = (byte) (length & 0xFF);
        // Only the lowest bit of numChannels - 1 and sampleSize - 1 is kept. 2 channels and
        // sampleSize 2 give 0xA0 | 0x0C | 0x01 | 0x02 = 0xAF; 1 and 1 give 0xAC.
        aacFormat = (0xA << 4) | (0x3 << 2) | ((numChannels - 1) & 0x1) | ((sampleSize - 1) & 0x1) << 1;
        header[12] = (byte) aacFormat;
        out.write(header);
        out.write(aacHeader);
        hasAudio = true;
    }

    /**
     * Audio is only sent after this has been called, because sendAudioFrame starts audio only once
     * aacHeader is non-null.
     */
    public void setAudioHeader(byte[] buf, int numChannels, int sampleRate, int sampleSize) {
        this.aacHeader = buf;
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
    }

    /**
     * Works like sendVideoNal but with a 2-byte body prefix, so the first chunk carries CHUNK_SIZE
     * - 2 data bytes and later chunks start with 0xC8.
     */
    private void sendAudioFrame(byte[] buf, long ts) throws IOException {
        if ((aacHeader != null) && (!hasAudio)) startAudio(ts);
        if (hasAudio) {
            byte[] header = new byte[]{0x48, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x08, 0x00, 0x01};
            long delta = ts - audioTimestamp;
            audioTimestamp = ts;
            header[1] = (byte) (delta >> 16 & 0xFF);
            header[2] = (byte) (delta >> 8 & 0xFF);
            header[3] = (byte) (delta & 0xFF);
            int length = buf.length + 2;
            header[4] = (byte) (length >> 16 & 0xFF);
            header[5] = (byte) (length >> 8 & 0xFF);
            header[6] = (byte) (length & 0xFF);
            header[8] = (byte) aacFormat;
            out.write(header);
            int pos = CHUNK_SIZE - 2;
            if (pos > buf.length) pos = buf.length;
            out.write(buf, 0, pos);
            while (pos < buf.length) {
                int sz = CHUNK_SIZE;
                if ((pos + sz) > buf.length) sz = buf.length - pos;
                out.write(0xC8);
                out.write(buf, pos, sz);
                pos += sz;
            }
        } else {
            printf("RTMP Skip audio frame");
        }
    }

    /**
     * Clears both queues, so frames posted before start are discarded, then runs run() on a new
     * thread. Nothing here connects, so socket errors arrive later through the callback.
     */
    public void start() throws IOException {
        printf("RTMP call Start");
        audioQueue.clear();
        videoQueue.clear();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Closing the socket first makes a worker blocked on socket I/O fail and leave run(). The EOS
     * frame covers a worker waiting on the condition. Any exception from close is ignored.
     */
    public void stop() {
        printf("RTMP call Stop");
        try {
            socket.close();
        } catch (Exception e) {}
        if ((thread != null) && (thread.isAlive())) {
            Frame frame = new Frame();
            frame.type = FrameType.EOS;
            postFrame(frame);
            try {
                thread.join();
            } catch (Exception e) {}
        }
        thread = null;
        socket = null;
        in = null;
        out = null;
        printf("RTMP Stopped");
    }

    /**
     * After setup, each pass holds the lock only to pick a frame and releases it before writing,
     * so postFrame is not held up by network I/O. A setup or send exception is reported through
     * the callback and ends the thread, and finally closes the socket.
     */
    @Override
    public void run() {
        try {
            printf("rtmp running");
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoLinger(false, 0);
            out = socket.getOutputStream();
            in  = socket.getInputStream();

            // These become true once a frame has been taken from that queue. Until then the worker
            // does not wait on that empty queue, so one stream can flow before the other has
            // produced anything.
            boolean noAudio = false, noVideo = false;

            handshake();
            setChunkSize();
            connect();
            publish();
            readAll();

            Frame audioFrame = null, videoFrame = null, frame = null;
            while (true) {
                try {
                    // Once a stream has delivered a frame, the worker waits until its queue holds
                    // another one. After both streams have started, nothing is sent until each
                    // queue has a frame, which keeps the output in dts order.
                    lock.lock();

                    while ((audioFrame == null) && (audioQueue.isEmpty() && noAudio)) condition.await();
                    // peek leaves the frame queued; it is polled only when chosen for sending. An
                    // EOS at the head returns, and finally releases the lock.
                    if ((audioFrame == null) && (!audioQueue.isEmpty())) {
                        audioFrame = audioQueue.peek();
                        noAudio = true;
                        if (audioFrame.type == FrameType.EOS) return;
                    }
                    while ((videoFrame == null) && (videoQueue.isEmpty() && noVideo)) condition.await();
                    if ((videoFrame == null) && (!videoQueue.isEmpty())) {
                        videoFrame = videoQueue.peek();
                        noVideo = true;
                        if (videoFrame.type == FrameType.EOS) return;
                    }

                    frame = null;
                    // Audio goes first only when its dts is strictly lower, so equal dts sends
                    // video first. With audio at 40 and video at 33, the video frame is sent and
                    // the audio frame is kept for the next pass.
                    if ((audioFrame != null) && ((videoFrame == null) || (audioFrame.dts < videoFrame.dts))) {
                        frame = audioFrame;
                        audioFrame = null;
                        audioQueue.poll();
                    } else if (videoFrame != null) {
                        frame = videoFrame;
                        videoFrame = null;
                        videoQueue.poll();
                    } else {
                        // Reached only when neither queue had a frame; waits for the next signal.
                        condition.await();
                    }
                } finally {
                    lock.unlock();
                }
                if (frame != null) {
                    try {
                        // Inbound data is discarded before every frame, not only after publish.
                        readAll();
                        switch (frame.type) {
                            case AUDIO:
                                sendAudioFrame(frame.buffer, frame.pts);
                                if(counterManager != null){
                                    counterManager.countSendingBitRate(frame.buffer.length);
                                }
                                break;
                            case VIDEO:
                                sendVideoNal(frame.buffer, frame.pts, frame.dts);
                                if (counterManager != null) {
                                    counterManager.countSendingBitRate(frame.buffer.length);
                                    counterManager.countSendingFps();
                                }

                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        if (callback != null) {callback.onRtmpError("Rtmp error sending frame: " + e.toString());}
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {callback.onRtmpError("RTMP Thread Error: " + e.toString());}
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {}
            printf("RTMP Muxer running exit!!");
        }
    }
}
