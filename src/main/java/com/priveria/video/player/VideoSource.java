/*
 * Records camera video with MediaRecorder as H.264 in an MPEG-2 transport stream written into a
 * pipe, then splits that stream in-process into H.264 NAL units. prepare() sets up the recorder
 * and pipe, start() starts recording plus a reader thread running run(), and stop() tears both
 * down, so calls must follow that order. The reader thread reads 188-byte packets, routes them by
 * PID through handleTsPacket, and rebuilds PAT and PMT sections to learn the PMT and video PIDs.
 * It also rebuilds video PES packets, which handleVideo splits at start codes. NALs and errors go
 * to the Callback, with times in milliseconds after the first video DTS.
 */
package com.priveria.video.player;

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

public class VideoSource implements Runnable, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private Camera camera;
    private int width;
    private int height;
    private int frameRate;
    private int videoBitRate;
    private Surface surface;
    private MediaRecorder mediaRecorder;

    private Callback callback;

    private ParcelFileDescriptor[] pipe;
    private Thread thread;

    /**
     * Reassembly state per transport stream PID, created when a PID is first seen and used only
     * from the reader thread.
     */
    private Map<Integer, TSStream> map;

    /**
     * All three start at 0, the PAT's fixed PID, so until the PAT and PMT are parsed, PID 0
     * packets go to PSI handling and other PIDs are logged as unexpected.
     */
    private int patPid = 0;
    private int pmtPid = 0;
    private int videoPid = 0;

    /**
     * DTS of the first video PES in 90 kHz units; later times are made relative to it, so the
     * first frame reports 0.
     */
    private long baseTimestamp;
    private boolean hasVideo = false;

    private static void printf(String info) {
        LogUtil.w(VideoSource.class.getSimpleName(), info);
    }

    public VideoSource(Camera cam, int wdth, int hght, int frate, int brate) {
        camera = cam;
        width = wdth;
        height = hght;
        frameRate = frate;
        // The bit rate argument is multiplied by 1024, e.g. 2000 becomes 2,048,000 bits per
        // second.
        videoBitRate = brate * 1024;
        map = new HashMap<Integer, TSStream>();
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    public void setSurface(Surface srf) {
        surface = srf;
    }

    /**
     * Must run before start(). The camera is unlocked for the recorder. If prepare fails, the
     * recorder is released, the camera relocked and both pipe ends closed before the IOException
     * is rethrown.
     */
    public void prepare() throws IOException {

        try {
            camera.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setOnInfoListener(this);

        // MediaRecorder needs the source set before the output format, and the format set before
        // size, rate, bit rate and encoder.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_2_TS);

        mediaRecorder.setVideoSize(width, height);

        // A frame rate of 0 keeps the recorder's default.
        if (frameRate != 0) {
            mediaRecorder.setVideoFrameRate(frameRate);
        }

        mediaRecorder.setVideoEncodingBitRate(videoBitRate);

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mediaRecorder.setPreviewDisplay(surface);

        pipe = ParcelFileDescriptor.createPipe();

        // The recorder writes into the pipe's write end; run() reads the read end.
        mediaRecorder.setOutputFile(pipe[1].getFileDescriptor());

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            try {
                camera.lock();
            } catch (Exception le) {
                le.printStackTrace();
            }
            pipe[0].close();
            pipe[1].close();
            pipe = null;
            throw e;
        }

        printf("Video Source prepared");
    }

    /**
     * Requires a successful prepare(); otherwise mediaRecorder is null and this throws.
     */
    public void start() {
        printf("start()");
        mediaRecorder.start();
        thread = new Thread(this);
        thread.start();
        printf("started()");
    }

    /**
     * Stops and joins the reader thread, then stops and releases the recorder and relocks the
     * camera, then closes both pipe ends. Each step catches its own exceptions so later steps
     * still run.
     */
    public void stop() {
        printf("stop()");
        if (thread != null && thread.isAlive()) {
            try {
                thread.interrupt();
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        thread = null;

        printf("thread stopped 222222222");
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded;
                // catching it lets release and camera relock still happen.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder = null;
        }

        printf("mediaRecorder stopped 3333333333333");
        if (pipe != null) {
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

    public void onError(MediaRecorder m, int what, int extra) {
        if (callback != null) {
            callback.onVideoError(
                    String.format("Video error %d/%d", what, extra));
        }
    }

    public void onInfo(MediaRecorder m, int what, int extra) {
        printf(String.format("Video info: what=%d, extra=%d", what, extra));
    }

    /**
     * Fills a 188-byte buffer, the fixed packet size, across as many reads as needed before
     * parsing it. Ends on interrupt, end of stream, or an IOException, which is also reported to
     * the callback.
     */
    public void run() {
        try {
            printf("Video Source running");
            FileInputStream is = new FileInputStream(pipe[0].getFileDescriptor());
            byte[] buffer = new byte[188];
            while (true) {
                int offs = 0;
                while (offs < buffer.length) {
                    try {
                        // Checked before each read, so an interrupt from stop() takes effect at
                        // the next read boundary.
                        if (Thread.interrupted()) {
                            return;
                        }
                        int n = is.read(buffer, offs, buffer.length - offs);
                        if (n <= 0) {
                            printf("Input stream eof read len=" + n);
                            return;
                        }
                        offs += n;
                    } catch (IOException e) {
                        printf("IO error: " + e.toString());
                        if (callback != null) {
                            callback.onVideoError("Video IO error: " + e.toString());
                        }
                        return;
                    }
                }
                handleTsPacket(buffer);
            }
        } finally {
            printf("Video Source run exit");
        }
    }

    /**
     * Gets the section body after its eight-byte header, where each entry is a two-byte program
     * number then a 13-bit PMT PID. Only the first entry is read, e.g. bytes e0 21 at index 2 and
     * 3 give PID 0x21.
     */
    private void handlePat(byte[] buffer) {
        int n = 0;
        n += buffer[3] & 0xff;
        n += (buffer[2] & 0x1f) << 8;
        pmtPid = n;
    }

    /**
     * Gets the PMT body after its eight-byte header: a PCR PID, a 12-bit program info length, then
     * entries of stream type, 13-bit PID and 12-bit ES info length. n starts past the program
     * info; each entry moves on by five bytes plus its info length, and the loop needs all five
     * fixed bytes in range. If several entries are H.264, the last wins.
     */
    private void handlePmt(byte[] buffer) {
        int n = 0;
        n += buffer[3] & 0xff;
        n += 4 + ((buffer[2] & 0xf) << 8);
        while (n + 4 < buffer.length) {
            int codec = buffer[n] & 0xff;
            int pid = (buffer[n + 2] & 0xff) + ((buffer[n + 1] & 0x1f) << 8);
            int eslen = (buffer[n + 4] & 0xff) + ((buffer[n + 3] & 0xf) << 8);
            printf("PMT codec=" + codec + "; pid=" + pid);
            switch (codec) {
                // stream type 27: H.264 video
                case 27:
                    videoPid = pid;
                    printf("PMT video pid=" + pid);
                    break;
            }
            n += eslen + 5;
        }
    }

    /**
     * Builds a 33-bit timestamp from five bytes, dropping marker bits: byte 0 gives bits 32-30,
     * byte 1 bits 29-22, byte 2 bits 21-15, byte 3 bits 14-7, byte 4 bits 6-0.
     */
    private long parseTimestamp(byte[] buffer, int offset) {
        long pts = 0;
        pts |= (buffer[offset + 0] & 0x0EL) << 29;
        pts |= (buffer[offset + 1] & 0xFFL) << 22;
        pts |= (buffer[offset + 2] & 0xFEL) << 14;
        pts |= (buffer[offset + 3] & 0xFFL) << 7;
        pts |= (buffer[offset + 4] & 0xFEL) >> 1;
        return pts;
    }

    /**
     * buffer begins after the start code, stream id and length, so index 1 holds the PTS/DTS flags
     * and index 2 the header data length. With only a PTS, DTS copies it. Returns where elementary
     * data begins, e.g. header length 10 gives 13.
     */
    private int parsePesOptional(byte[] buffer, FrameTime ft) {
        int n = 3;
        if ((buffer[1] & 0x80) != 0) {
            long pts = parseTimestamp(buffer, n);
            n += 5;
            ft.pts = pts;
            ft.dts = pts;
        }
        if ((buffer[1] & 0x40) != 0) {
            ft.dts = parseTimestamp(buffer, n);
        }
        return buffer[2] + 3;
    }

    private void handleVideoNal(byte[] buffer, FrameTime ft) {
        if (callback != null) {
            try {
                // Times are in the 90 kHz clock, so dividing by 90 gives milliseconds, e.g. 180000
                // becomes 2000.
                callback.onVideoNal(buffer, ft.pts / 90L, ft.dts / 90L);
            } catch (Exception e) {
                printf("Processing error: " + e.toString());
                // An exception from the callback is reported as an error rather than ending the
                // reader thread.
                callback.onVideoError("Video processing error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes one whole PES packet, rebases its times on the first video PES, and passes on each NAL
     * without its start code.
     */
    private void handleVideo(byte[] buffer) {
        ByteArrayOutputStream nal = new ByteArrayOutputStream();
        FrameTime ft = new FrameTime();
        int n = parsePesOptional(buffer, ft);
        if (!hasVideo) {
            baseTimestamp = ft.dts;
            hasVideo = true;
        }
        ft.pts -= baseTimestamp;
        ft.dts -= baseTimestamp;
        while (n < buffer.length) {
            // Both 3-byte and 4-byte start codes end the current NAL, and every NAL from one PES
            // shares the same times.
            if (n + 2 < buffer.length &&
                    buffer[n] == 0 && buffer[n + 1] == 0 && buffer[n + 2] == 1) {
                n += 3;
                if (nal.size() > 0) {
                    handleVideoNal(nal.toByteArray(), ft);
                    nal.reset();
                }
                continue;
            }
            if (n + 3 < buffer.length &&
                    buffer[n] == 0 && buffer[n + 1] == 0 && buffer[n + 2] == 0 && buffer[n + 3] == 1) {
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
            ++n;
        }
        if (nal != null && nal.size() > 0) {
            handleVideoNal(nal.toByteArray(), ft);
        }
    }

    /**
     * On a unit start, offset is at the pointer field; the section length's low 12 bits minus nine
     * and the pointer value gives the body size, e.g. pointer 0 and length 13 give 4, one PAT
     * entry. Skipping eight bytes passes table id, length and the five-byte extended header. Data
     * is gathered across packets, trimmed to that size, and the complete body is dispatched by
     * PID.
     */
    private void handlePsi(boolean pusi, TSStream s, byte[] buffer, int offset) {
        if (pusi) {
            int headerLength = buffer[offset] + 9;
            offset += buffer[offset] + 1;
            s.stream.reset();
            s.size = (((buffer[offset + 1] & 0xf) << 8) + (buffer[offset + 2] & 0xff)) - headerLength;
            offset += 8;
        }
        int length = buffer.length - offset;
        if (s.stream.size() + length > s.size) {
            length = s.size - s.stream.size();
        }
        s.stream.write(buffer, offset, length);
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
     * A unit start first flushes any buffered video PES, which is the only way a PES with declared
     * length 0 is delivered. A declared length counts bytes after the six-byte header; e.g. 1000
     * is reached after 178 bytes from the first packet and four 184-byte ones, with the fifth copy
     * trimmed.
     */
    private void handlePes(boolean pusi, TSStream s, byte[] buffer, int offset) {
        if (pusi) {
            if (s.stream.size() > 0) {
                if (s.pid == videoPid) {
                    handleVideo(s.stream.toByteArray());
                }
            }
            // a new PES should always begin with 00 00 01
            if (buffer[offset] != 0 || buffer[offset + 1] != 0 || buffer[offset + 2] != 1) {
                return;
            }
            s.stream.reset();
            s.size = ((buffer[offset + 4] & 0xff) << 8) + (buffer[offset + 5] & 0xff);
            offset += 6;
        }
        int size = buffer.length - offset;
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
     * Reads a 13-bit PID from bytes 1-2, the unit start flag, and adaptation and payload flags
     * from byte 3; the payload begins after the header and any adaptation field, whose first byte
     * is its length.
     */
    private void handleTsPacket(byte[] buffer) {
        int n;
        int offset = 0;
        if (buffer[0] != 0x47) {
            printf("No MPEG-TS sync byte");
            return;
        }
        n = buffer[offset + 2] & 0xff;
        n += (buffer[offset + 1] & 0x1f) << 8;
        int pid = n;
        boolean pusi = false;
        if ((buffer[1] & 0x40) != 0) {
            // Start of an PES packet or ES for the PID
            pusi = true;
        }
        boolean hasAdaptation = false;
        if ((buffer[offset + 3] & 0x20) != 0) {
            // Adaptation field
            hasAdaptation = true;
        }
        boolean hasPayload = false;
        if ((buffer[offset + 3] & 0x10) != 0) {
            hasPayload = true;
        }
        int payloadStart = offset + 4;
        if (hasAdaptation) {
            payloadStart += (buffer[payloadStart] & 0xff) + 1;
        }

        Integer sPid = new Integer(pid);
        TSStream s = map.get(sPid);
        if (s == null) {
            s = new TSStream();
            s.pid = pid;
            map.put(sPid, s);
        }
        // A packet that neither starts a unit nor continues buffered data is dropped, so parsing
        // begins only at a unit start.
        if (s.stream.size() == 0 && !pusi) {
            printf("TS skip partial packet pid=" + pid);
            return;
        }

        if (hasPayload) {
            try {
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

    /**
     * One PES packet's PTS and DTS, first in 90 kHz units, then rebased.
     */
    private class FrameTime {
        public long pts = 0;
        public long dts = 0;
    }

    /**
     * Reassembly buffer for one PID; size is the expected body length, and 0 for a PES means no
     * declared length.
     */
    private class TSStream {
        public int size = 0;
        public long pid = 0;
        public ByteArrayOutputStream stream = new ByteArrayOutputStream();
    }

    /**
     * onVideoNal runs on the reader thread with times in milliseconds since the first video DTS;
     * onVideoError comes from the recorder's onError as well as from that thread.
     */
    public interface Callback {
        void onVideoNal(byte[] buffer, long pts, long dts);

        void onVideoError(String msg);
    }

}
