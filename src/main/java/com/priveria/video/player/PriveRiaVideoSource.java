/*
 * Records camera video with MediaRecorder, either to an MP4 file or, for streaming, as MPEG-2 TS
 * written into a pipe. prepare configures the recorder. start unlocks the camera, starts recording
 * and, when streaming, runs run on a new thread. stop ends that thread, stops and releases the
 * recorder and closes the pipe. run reads 188-byte TS packets, and handleTsPacket routes them by
 * PID. handlePsi learns the PMT PID from the PAT and the video PID from the PMT. handlePes
 * rebuilds PES packets, and handleVideo splits them into NAL units for the callback.
 */
package com.priveria.video.player;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tool.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PriveRiaVideoSource implements Runnable, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private MediaRecorder mediaRecorder;
    private ParcelFileDescriptor[] pipe;
    private Camera camera;
    private Surface surface;
    private Thread thread;
    private PriveRiaVideoEncoderCallback callback;
    private boolean isLocal = false;
    /**
     * All three PIDs start at 0, so at first only PID 0 is parsed, as the PAT. pmtPid and videoPid
     * are filled in as the PAT and PMT arrive; until then packets on other PIDs are logged as
     * unexpected.
     */
    private int patPid = 0;
    private int pmtPid = 0;
    private int videoPid = 0;
    /**
     * Reassembly state for each PID, created on the first packet seen for that PID.
     */
    private Map <Integer, TSStream> map;
    /**
     * Set only once, while hasVideo is still false.
     */
    private long baseTimestamp;
    private PriveRiaLivingParameters livingParameters;
    private boolean hasVideo = false;

    private static void printf(String info) {
        LogUtil.w(PriveRiaVideoSource.class.getSimpleName(), info);
    }

    /**
     * size is the expected byte count of the section or PES being collected, or 0 for a PES of
     * unbounded length. stream holds the bytes gathered so far.
     */
    private class TSStream {
        public int size = 0;
        public long pid = 0;
        public ByteArrayOutputStream stream = new ByteArrayOutputStream();
    }

    private class FrameTime {
        public long pts = 0;
        public long dts = 0;
    }

    public PriveRiaVideoSource(Camera camera, PriveRiaLivingParameters livingParameters) {
        this.camera = camera;
        this.livingParameters = livingParameters;
        map = new HashMap<>();
    }

    public void setLocalRecording(boolean local) {
        this.isLocal = local;
    }

    public void setCallback(PriveRiaVideoEncoderCallback callback) {
        this.callback = callback;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Requires livingParameters.videoSize, so initCameraParameters must have run first. The calls
     * keep MediaRecorder's required order: video source, then output format, then size, rate,
     * encoder and output, then prepare.
     */
    @SuppressLint("InlinedApi")
    public void prepare() throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setOnInfoListener(this);

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

        if (isLocal) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_2_TS);
        }

        mediaRecorder.setVideoSize(livingParameters.videoSize.width, livingParameters.videoSize.height);

        if (livingParameters.frameRate != 0) {
            mediaRecorder.setVideoFrameRate(livingParameters.frameRate);
        }

        mediaRecorder.setVideoEncodingBitRate(livingParameters.videoBitRate);

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setPreviewDisplay(surface);
        if (isLocal) {
            mediaRecorder.setOutputFile("/mnt/sdcard/stream.mp4");
        } else {
            // The recorder writes into the write end of the pipe, and run reads the read end.
            pipe = ParcelFileDescriptor.createPipe();
            mediaRecorder.setOutputFile(pipe[1].getFileDescriptor());
        }
        mediaRecorder.prepare();

        printf("Video Source prepared setVideoFrameRate=" + livingParameters.frameRate);
    }

    public void start() {
        printf("start()");

        // Unlocking lets MediaRecorder use the camera. A failure here is only logged, and
        // recording still starts.
        try {
            camera.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaRecorder.start();
        if (!isLocal) {
            thread = new Thread(this);
            thread.start();
        }
        printf("started()");
    }

    public void stop() {
        printf("stop()");

        // The reader thread is ended before the pipe it reads is closed further down.
        if (!isLocal) {

            if (thread != null && thread.isAlive()) {
                try {
                    thread.interrupt();
                    thread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            thread = null;
        }

        printf("thread stopped 222222222");

        if (mediaRecorder != null) {
            try {
                camera.lock();
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // reset and release have their own try, so they still run when stop throws.
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaRecorder = null;
        }
        printf("mediaRecorder stopped 3333333333333");

        if (!isLocal && pipe != null) {
            try {

                pipe[0].close();
                pipe[1].close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pipe = null;
        }
        printf("stopped()");
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (callback != null) {
            callback.onVideoError(String.format("Video error %d/%d", what, extra));
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        printf(String.format("Video info: what=%d, extra=%d", what, extra));
    }

    /**
     * A pipe read can return fewer bytes than asked, so reads repeat until the buffer holds one
     * whole TS packet. Interruption is checked before each read, and a read of 0 or -1 ends the
     * loop. An IOException is reported through the callback. The same buffer is reused for every
     * packet.
     */
    @Override
    public void run() {
        try {
            printf("Video Source running");

            @SuppressWarnings("resource")
            FileInputStream is = new FileInputStream(pipe[0].getFileDescriptor());
            byte[] buffer = new byte[188];
            int n;
            int offs;

            try {
                while (true) {
                    offs = 0;
                    while (offs < buffer.length) {
                        if (Thread.interrupted()) {
                            return;
                        }

                        n = is.read(buffer, offs, buffer.length - offs);

                        if (n <= 0) {
                            printf("Input stream eof read len=" + n);
                            return;
                        }

                        offs += n;
                    }

                    handleTsPacket(buffer);
                }
            } catch (IOException e) {
                printf("IO error: " + e.toString());
                if (callback != null) {
                    callback.onVideoError("Video IO error: " + e.toString());
                }
            }

        } finally {
            printf("Video Source run exit");
        }
    }

    /**
     * Gets the PAT data after its header. Bytes 0-1 are the first program number, and the low 13
     * bits of bytes 2-3 are its PMT PID; only that first program is read.
     */
    private void handlePat(byte[] buffer) {
        pmtPid = (((buffer[2] & 0x1f) << 8) + (buffer[3] & 255));
    }

    /**
     * The data begins with the PCR PID and a 12-bit program-info length. n skips these four bytes
     * and the descriptors. Each entry is 5 bytes (type, 13-bit PID, 12-bit info length) plus its
     * descriptors, and type 0x1b sets videoPid. With no descriptors, entries are read at n=4, 9,
     * 14.
     */
    private void handlePmt(byte[] buffer) {
        int n = 4 + (((buffer[2] & 0xf) << 8) + (buffer[3] & 255));
        int codec;
        int pid;
        int eslen;

        while (n + 4 < buffer.length) {
            codec = buffer[n] & 255;
            pid = ((buffer[n + 1] & 0x1f) << 8) + (buffer[n + 2] & 255);
            eslen = ((buffer[n + 3] & 0xf) << 8) + (buffer[n + 4] & 255);

            printf("PMT codec=" + codec + "; pid=" + pid);

            switch (codec) {
                case 0x1b:
                    videoPid = pid;
                    printf("PMT video pid=" + pid);
                    break;
            }

            n += 5 + eslen;
        }
    }

    /**
     * Builds the 33-bit timestamp and drops the marker bits. Byte 0 gives bits 32-30, byte 1 and
     * the top 7 bits of byte 2 give bits 29-15, and byte 3 and the top 7 bits of byte 4 give bits
     * 14-0.
     */
    private long parseTimestamp(byte[] buffer, int offset) {
        long pts = 0;

        pts |= (long) (buffer[offset] & 0xe) << 29; // bit 3..1
        pts |= (long) (buffer[offset + 1] & 0xff) << 22; // bit 15..8
        pts |= (long) (buffer[offset + 2] & 0xfe) << 14; // bit 7..1
        pts |= (long) (buffer[offset + 3] & 0xff) << 7; // bit 15..8
        pts |= (long) (buffer[offset + 4] & 0xfe) >> 1; // bit 7..1

        return pts;
    }

    /**
     * buffer starts right after the PES length field. Byte 1 holds the PTS/DTS flags and byte 2
     * the header data length. With only a PTS, DTS equals it. The return value is where the stream
     * data begins, for example 13 when a PTS and a DTS fill 10 header bytes.
     */
    private int parsePesOptional(byte[] buffer, FrameTime ft) {
        int n = 3;

        if ((buffer[1] & 0x80) != 0) {
            ft.pts = ft.dts = parseTimestamp(buffer, n);
            n += 5;
        }

        if ((buffer[1] & 0x40) != 0) {
            ft.dts = parseTimestamp(buffer, n);
            n += 5;
        }

        printf("==parsePesOptional pts=" + ft.pts + " dts=" + ft.dts + " tags=" + buffer[1]);

        return buffer[2] + 3;
    }

    //h264
    private void handleVideoNal(byte[] buffer, FrameTime ft) {
        if (callback == null) {
            return;
        }

        // Dividing by 90 turns 90 kHz ticks into milliseconds, for example 3600 ticks into 40 ms.
        // An exception from the callback is logged and passed to onVideoError, so it does not end
        // the reader thread.
        try {
            callback.onVideoNal(buffer, ft.pts / 90, ft.dts / 90); //90kHz时钟转为毫秒
        } catch (Exception e) {
            printf("Processing error: " + e.toString());
            callback.onVideoError("Video processing error");
            e.printStackTrace();
        }
    }

    /**
     * All NAL units in one PES share its timestamps, made relative to the first DTS seen. A
     * three- or four-byte start code ends the unit being collected.
     */
    private void handleVideo(byte[] buffer) { //AnnexB
        ByteArrayOutputStream nal = new ByteArrayOutputStream();
        FrameTime ft = new FrameTime();

        int n = parsePesOptional(buffer, ft);

        // For example, a first DTS of 900000 becomes the base, so a later PTS of 907200 is sent as
        // 7200 ticks, which is 80 ms.
        if (!hasVideo) {
            baseTimestamp = ft.dts;
            hasVideo = true;
        }


        ft.pts -= baseTimestamp;
        ft.dts -= baseTimestamp;

        printf("==handleVideo pts=" + ft.pts + " dts=" + ft.dts + " tags=" + buffer[1]);

        // A four-byte start code fails the three-byte test at its first byte, because its third
        // byte is 0, so the second test matches it. Bytes collected before any start code are sent
        // as a unit of their own.
        while (n < buffer.length) {
            if (n + 2 < buffer.length &&
                    buffer[n] == 0 &&
                    buffer[n + 1] == 0 &&
                    buffer[n + 2] == 1) {
                n += 3;

                if (nal.size() > 0) {
                    handleVideoNal(nal.toByteArray(), ft);
                    nal.reset();
                }
                continue;
            }

            if (n + 3 < buffer.length &&
                    buffer[n] == 0 &&
                    buffer[n + 1] == 0 &&
                    buffer[n + 2] == 0 &&
                    buffer[n + 3] == 1) {
                n += 4;

                if (nal.size() > 0) {
                    handleVideoNal(nal.toByteArray(), ft);
                    nal.reset();
                }
                continue;
            }

            if (nal != null) {
                nal.write(buffer[n]);
            }

            n++;
        }

        // 最后一个NALU，因为buffer里面没有 0001 来划分
        if (nal != null && nal.size() > 0) {
            handleVideoNal(nal.toByteArray(), ft);
        }
    }

    /**
     * On a unit start, offset points at the pointer field and then moves past it to the table id.
     * size becomes the section length minus the pointer minus 9, and 8 more bytes skip the table
     * id, the length and the 5-byte header. For a pointer of 0 and a length of 13, size is 4: the
     * data without header or the 4-byte CRC.
     */
    private void handlePsi(boolean pusi, TSStream s, byte[] buffer, int offset) {
        if (pusi) {
            int headerLength = buffer[offset] + 9;
            offset += 1 + buffer[offset];

            s.stream.reset();
            s.size = (((buffer[offset + 1] & 0xf) << 8) + (buffer[offset + 2] & 255)) - headerLength;

            offset += 8;
        }

        int size = buffer.length - offset;

        // Bytes beyond size, such as the CRC and stuffing, are cut off. Once size bytes are
        // collected, the section is parsed and the buffer cleared.
        if (s.stream.size() + size > s.size) {
            size = s.size - s.stream.size();
        }

        s.stream.write(buffer, offset, size);

        if (s.stream.size() >= s.size) {
            if (s.pid == patPid) {
                handlePat(s.stream.toByteArray());
            } else if (s.pid == pmtPid) {
                handlePmt(s.stream.toByteArray());
            }

            s.stream.reset();
        }
    }

    /**
     * A unit start first flushes any PES still being collected, which is how a PES of unbounded
     * length (size 0) gets finished. A unit without the 00 00 01 prefix is ignored. Skipping 6
     * bytes passes over the prefix, stream id and length, so handleVideo gets the data from the
     * optional header on.
     */
    private void handlePes(boolean pusi, TSStream s, byte[] buffer, int offset) {
        if (pusi) {
            if (s.stream.size() > 0 && s.pid == videoPid) {
                handleVideo(s.stream.toByteArray());
            }

            if (buffer[offset] != 0 || buffer[offset + 1] != 0 || buffer[offset + 2] != 1) {
                return;
            }

            s.stream.reset();
            s.size = ((buffer[offset + 4] & 255) << 8) + (buffer[offset + 5] & 255);
            offset += 6;
        }

        int size = buffer.length - offset;

        // When the length is known, extra bytes are trimmed and the PES is handed on as soon as it
        // is complete.
        if (s.size > 0 && s.stream.size() + size > s.size) {
            size = s.size - s.stream.size();
        }

        s.stream.write(buffer, offset, size);

        if (s.size > 0 && s.stream.size() >= s.size) {
            if (s.pid == videoPid) {
                handleVideo(s.stream.toByteArray());
            }

            s.stream.reset();
        }
    }

    /**
     * The header holds the 0x47 sync byte, a 13-bit PID in bytes 1-2, the unit-start flag 0x40 in
     * byte 1, and the adaptation and payload flags in byte 3. An adaptation field moves the
     * payload past its length byte and its contents, so a length of 7 gives offset 12.
     */
    private void handleTsPacket(byte[] buffer) {
        if (buffer[0] != 0x47) {
            printf("No MPEG-TS sync byte");
            return;
        }

        int pid = buffer[2] & 255;
        pid |= ((buffer[1] & 0x1f) << 8);
        boolean pusi = (buffer[1] & 0x40) != 0;
        boolean hasAdaptation = (buffer[3] & 0x20) != 0;
        boolean hasPayload = (buffer[3] & 0x10) != 0;
        int payloadStart = 4;

        if (hasAdaptation) {
            payloadStart += (buffer[4] & 255) + 1;
        }

        // A stream with nothing collected drops packets until one starts a unit, so data joined
        // mid-unit is never parsed.
        Integer key = new Integer(pid);
        TSStream s = map.get(key);

        if (s == null) {
            s = new TSStream();
            s.pid = pid;
            map.put(key, s);
        }

        // Skip partial packet
        if (s.stream.size() == 0 && !pusi) {
            printf("TS skip partial packet pid=" + pid);
            return;
        }

        if (hasPayload) {
            try {
                // PSI is tested first, so while all three PIDs are 0, PID 0 goes to handlePsi. Any
                // exception while parsing, such as reading past a short payload, drops the packet
                // after logging.
                if (pid == patPid || pid == pmtPid) {
                    handlePsi(pusi, s, buffer, payloadStart);
                } else if (pid == videoPid) {

                    handlePes(pusi, s, buffer, payloadStart);
                } else {
                    printf("TS unexpected ts packet pid=" + pid);
                }
            } catch (Exception e) {
                printf("TS error parsing packet pid=" + pid);
            }
        }
    }
}
