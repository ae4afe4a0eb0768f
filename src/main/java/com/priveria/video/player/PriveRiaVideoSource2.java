/*
 * Receives camera preview frames, converts each into the YUV layout the selected MediaCodec
 * encoder accepts, encodes it, and splits the encoder output into NAL units that go to a callback
 * with millisecond timestamps. Calls must run in the order prepare(), then start(); onPreviewFrame
 * then converts and encodes every frame, and stop() closes that gate and releases the codec.
 * prepare() writes the chosen encoder color format into the shared parameters object, and
 * swapTo420p reads it back on every frame to pick the converter. Conversion writes into one reused
 * frame buffer, and NAL splitting uses one reused byte stream.
 */
package com.priveria.video.player;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.tool.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Registered as the camera's preview callback, so conversion, encoding and NAL delivery all run on
 * the thread that delivers preview frames.
 */
public class PriveRiaVideoSource2 implements Camera.PreviewCallback {

    private static void printf(String info) {
        LogUtil.w(PriveRiaVideoSource2.class.getSimpleName(), info);
    }

    /**
     * Gate read by onPreviewFrame and handleVideo2: false before start() and after stop(), so
     * frames are neither encoded nor emitted then.
     */
    private boolean isStart = false;
    private MediaCodec mediaCodec;
    /**
     * Despite its name, this holds the start() time in microseconds; each queued timestamp is the
     * current reading minus this value.
     */
    private long presentationTimeUs;
    /**
     * Stays null until prepare() allocates it; each frame is converted into it in place, then
     * copied into a codec input buffer.
     */
    private byte[] yuv420;
    /**
     * True on API 20 and below, where codec buffers come from the array getters; later levels
     * fetch each buffer by index.
     */
    private final boolean versionCode20 = Build.VERSION.SDK_INT <= 20;
    private PriveRiaLivingParameters livingParameters;
    private PriveRiaVideoEncoderCallback callback;
    private CounterLivingManager counterManager;

    /**
     * Reused scratch for one NAL unit, reset at the start of every handleVideo2 call; callbacks
     * receive copies made by toByteArray().
     */
    private ByteArrayOutputStream videoNalOS = new ByteArrayOutputStream();

    public PriveRiaVideoSource2(CounterLivingManager counterLivingManager, PriveRiaLivingParameters livingParameters) {
        yuv420 = null;
        this.livingParameters = livingParameters;
        this.counterManager = counterLivingManager;
    }

    public void setCallback(PriveRiaVideoEncoderCallback cb) {
        this.callback = cb;
    }

    /**
     * Before start() the frame is only counted. An exception thrown by conversion or encoding is
     * printed and dropped, and the fps count is then skipped for that frame.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        try {
            if (isStart) {
                // The frame is taken to be exactly width*height*3/2 bytes; the converters derive
                // every index from width and height alone.
                swapTo420p(bytes,yuv420,livingParameters.previewSize.width, livingParameters.previewSize.height);
                // Blocks on this camera thread until the codec frees an input buffer, because the
                // dequeue timeout is -1.
                doH264Encode(yuv420);
            }


            if (counterManager != null) {
                counterManager.countPreviewFps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run before start(): it creates the codec, stores the color format swapTo420p depends
     * on, and allocates the yuv420 buffer. On a configure or start failure the codec is released
     * and the exception is rethrown.
     */
    public void prepare() throws IOException {
        // Takes the first encoder in MediaCodecList order whose supported types match the MIME
        // type.
        MediaCodecInfo mci = selectCodec(livingParameters.mediaCodecMime, true);

        mediaCodec = MediaCodec.createByCodecName(mci.getName());
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(livingParameters.mediaCodecMime, livingParameters.previewSize.width, livingParameters.previewSize.height);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2097152);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, livingParameters.frameRate);

        // Stored back into livingParameters so each preview frame is converted to the same layout
        // the codec was configured with.
        livingParameters.mediaCodecColorFormat = selectColorFormat(mci);
        printf("selectColorFormat = " + livingParameters.mediaCodecColorFormat);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, livingParameters.mediaCodecColorFormat);
        //I帧间隔(GOP)
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        // The codec is configured for encoding with no surface and no crypto, so input arrives as
        // byte buffers filled in doH264Encode.
        try {
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
        } catch (RuntimeException e) {
            // The codec is released and nulled before rethrowing, which leaves stop() nothing to
            // release for this failed attempt.
            mediaCodec.release();
            mediaCodec = null;
            throw e;
        }

        // Diagnostics only: logs every codec on the device and the color formats the chosen one
        // offers for the MIME type.
        printfMediaCodeCSupport();
        printCodecCapabilities(mci);

        // Sized last, after the codec has started, so a failed prepare leaves yuv420 null.
        yuv420 = new byte[livingParameters.getYUVArraySize()];
    }

    public void start() {
        printf("start()");
        // The timestamps queued to the encoder are microseconds since start().
        presentationTimeUs = getCurMicroseconds();
        // Set only after the time base is taken, so the first encoded frame gets a timestamp near
        // zero.
        isStart = true;
    }

    /**
     * isStart is cleared before release so later preview frames skip the codec. Once released,
     * prepare() must run again before start(). A prepare() that failed has already released its
     * codec.
     */
    public void stop() {
        printf("stop()");
        isStart = false;
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
        }
    }

    /**
     * Keeps the largest color format value between COLOR_FormatYUV420Planar (19) and
     * COLOR_FormatYUV420SemiPlanar (21) inclusive, so SemiPlanar wins over PackedPlanar (20),
     * which wins over Planar. For formats {19, 21, 20} the result is 21. Returns 0 when none lies
     * in that range.
     */
    private int selectColorFormat(MediaCodecInfo mci) {
        int matchedForamt = 0;
        MediaCodecInfo.CodecCapabilities cc = mci.getCapabilitiesForType(livingParameters.mediaCodecMime);
        for (int i = 0; i < cc.colorFormats.length; i++) {
            int cf = cc.colorFormats[i];
            if (cf >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    && cf <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    && cf > matchedForamt) {
                matchedForamt = cf;
            }
        }
        return matchedForamt;
    }


    /**
     * Scans codecs in list order and returns the first one whose encoder flag equals isEncode and
     * that lists mimeType, compared case-insensitively; returns null when none does.
     */
    private MediaCodecInfo selectCodec(String mimeType, boolean isEncode) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncode != codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Queues one converted frame, then drains every output buffer that is ready without waiting,
     * so encoded data for a frame may surface on a later call.
     */
    public void doH264Encode(byte[] yuv420date) {
        ByteBuffer[] inputBuffers = null;
        ByteBuffer[] outputBuffers = null;
        // The buffer arrays are fetched afresh on each call and indexed by the dequeued index only
        // on the old API path.
        if (versionCode20) {
            inputBuffers = mediaCodec.getInputBuffers();
        }
        if (versionCode20) {
            outputBuffers = mediaCodec.getOutputBuffers();
        }
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = null;
            if (versionCode20) {
                inputBuffer = inputBuffers[inputBufferIndex];
            } else {
                inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
            }
            // clear() resets position and limit so the whole frame is written from offset 0; put()
            // fails if the frame exceeds the buffer's capacity.
            inputBuffer.clear();
            inputBuffer.put(yuv420date);

            // Microseconds since start(), computed the same way as the base, so values only grow.
            // Frames are queued with flags 0, meaning no end-of-stream is ever signalled.
            long dts = getCurMicroseconds() - presentationTimeUs;
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, yuv420date.length, dts, 0);
        }
        MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
        // Timeout 0 returns at once; a negative index (no output yet, or a format or buffer change
        // notice) skips the loop below.
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(outBufferInfo, 0);

        printf("in[" + inputBufferIndex + "] out[" + outputBufferIndex + "] outBufferInfo["
                + outBufferInfo.offset + "*"
                + outBufferInfo.size + "*"
                + outBufferInfo.flags + "*"
                + outBufferInfo.presentationTimeUs + "]");

        // Each pass hands one output buffer to handleVideo2, returns it to the codec, and polls
        // again until no buffer is ready.
        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = null;
            if (versionCode20) {
                outputBuffer = outputBuffers[outputBufferIndex];
            } else {
                outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
            }
            // Copies size bytes starting from the buffer's current position.
            byte[] outData = new byte[outBufferInfo.size];
            outputBuffer.get(outData);


            // Converts the codec's microsecond timestamp to milliseconds: 1533000 µs becomes 1533
            // ms.
            long dts = (int)(outBufferInfo.presentationTimeUs / 1000);
            // The same value is passed as both pts and dts.
            long pts = dts;

            handleVideo2(outData,pts,dts);

            // Released with render=false because no output surface was configured.
            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(outBufferInfo, 0);
        }
    }


    /**
     * I帧:00 00 00 01 65
     * P帧:00 00 00 01 61
     * SPS、PPS、SEI : 帧 :00 00 00 01 67(SPS) 00 00 00 01 68(PPS) 00 00 00 01 06(SEI)
     *
     * @param buffer
     */
    private void handleVideo(byte[] buffer, long pts, long dts) {
        if (isStart) {
            int i = 0;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while (i < buffer.length) {
                if (i + 2 < buffer.length &&//00-00-01
                        buffer[i] == 0x00 && buffer[i + 1] == 0x00 && buffer[i + 2] == 0x01) {
                    i = i + 3;
                } else if (i + 3 < buffer.length &&//00-00-00-01
                        buffer[i] == 0x00 && buffer[i + 1] == 0x00 && buffer[i + 2] == 0x00 && buffer[i + 3] == 0x01) {
                    i = i + 4;
                    if (os != null && os.size() > 0) {
                        if (callback != null) {
                            callback.onVideoNal(os.toByteArray(), pts, dts);
                        }
                        os.reset();
                    }
                } else {
                    if (os != null) {
                        os.write(buffer[i]);
                    }
                    i++;
                }
            }

            if (os != null && os.size() > 0) {
                if (callback != null) {
                    callback.onVideoNal(os.toByteArray(), pts, dts);
                }
                os.reset();
            }
        }

    }

    /**
     * Splits one encoder output buffer on start codes and passes each NAL unit, without its start
     * code, to the callback, every unit carrying the same pts and dts. For 00 00 00 01 67 AA 00 00
     * 00 01 68 BB the callback gets [67 AA] and then [68 BB]. Nothing is emitted once stop() has
     * cleared isStart.
     */
    private void handleVideo2(byte[] buffer, long pts, long dts) {
        if (isStart) {
            int i = 0;
            // These limits keep lookahead in bounds: i < length-2 guarantees buffer[i+2] exists,
            // and i < length-3 guarantees buffer[i+3] does.
            int max2_len = buffer.length - 2;
            int max3_len = buffer.length - 3;

            // Clears leftovers from the previous call, since the final flush below does not reset
            // the stream.
            videoNalOS.reset();
            while (i < buffer.length) {
                // Only a zero byte can begin a start code; any other byte falls straight through
                // to be copied as payload.
                if (buffer[i] == 0x00) {
                    // A three-byte code 00 00 01 is skipped without ending the unit being
                    // gathered, so bytes on both sides of it end up in the same callback.
                    if (i < max2_len) {//00-00-01
                        if (buffer[i + 1] == 0x00 && buffer[i + 2] == 0x01) {
                            i = i + 3;
                            continue;
                        }
                    }
                    // Reached when the three-byte test failed, for example when the third byte is
                    // 00. A four-byte code ends the current unit; one at the very start emits
                    // nothing because the stream is still empty.
                    if (i < max3_len) {//00-00-00-01
                        if (buffer[i + 1] == 0x00 && buffer[i + 2] == 0x00 && buffer[i + 3] == 0x01) {
                            i = i + 4;
                            if (videoNalOS != null && videoNalOS.size() > 0) {
                                if (callback != null) {
                                    callback.onVideoNal(videoNalOS.toByteArray(), pts, dts);
                                }
                                videoNalOS.reset();
                            }
                            continue;
                        }
                    }
                }
                // A zero byte that begins no start code is kept as ordinary payload.
                videoNalOS.write(buffer[i]);
                i++;
            }

            // Emits the bytes after the last start code, which no following start code ended.
            if (videoNalOS != null && videoNalOS.size() > 0) {
                if (callback != null) {
                    callback.onVideoNal(videoNalOS.toByteArray(), pts, dts);
                }
            }
        }

    }


    /**
     * Logs, for every codec index, the name, the encoder flag and each supported MIME type, or a
     * null marker when no info exists at that index.
     */
    private void printfMediaCodeCSupport() {
        int cnt = MediaCodecList.getCodecCount();

        for (int i = 0; i < cnt; i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (mci != null) {
                printf("printfMediaCodeCSupport MediaCodecInfo: " + i + "*" + mci.getName() + "*" + mci.isEncoder());

                String[] supportedTypes = mci.getSupportedTypes();
                for (int j = 0; j < supportedTypes.length; j++) {
                    printf("printfMediaCodeCSupport getSupportedTypes: " + supportedTypes[j]);
                }

            } else {
                printf("printfMediaCodeCSupport MediaCodecInfo: null");

            }
        }
    }

    /**
     * Logs the raw color format constants the chosen codec offers for the configured MIME type,
     * which is the list selectColorFormat picks from.
     */
    private void printCodecCapabilities(MediaCodecInfo mci) {
        printf("printCodecCapabilities MediaCodecInfo: " + mci.getName() + "*" + mci.isEncoder());

        MediaCodecInfo.CodecCapabilities cc = mci.getCapabilitiesForType(livingParameters.mediaCodecMime);
        for (int i = 0; i < cc.colorFormats.length; i++) {
            printf("printCodecCapabilities: " + cc.colorFormats[i]);
        }
    }

    /**
     * Returns monotonic microseconds; callers only take differences of two readings.
     */
    private long getCurMicroseconds() {
        return System.nanoTime() / 1000;
    }

    /**
     * Picks the converter from the camera preview format and the encoder color format. Every
     * converter reached here reverses each plane, turning the image 180 degrees. PackedPlanar goes
     * to the planar converter, like Planar. For a preview format other than YV12 or NV21
     * nothing is written, and yuv420 keeps its previous contents.
     */
    private void swapTo420p(byte[] nv21bytes, byte[] yuv420pBytes, int width, int height) {
        // With the value prepare() stores, the final else branches run only when selectColorFormat
        // found no match and returned 0.
        if (livingParameters.previewFormat == ImageFormat.YV12) {
            if (livingParameters.mediaCodecColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {//encoder format YUV420P
                swapYV12toI420_180(nv21bytes, yuv420pBytes, width, height);
            } else if (livingParameters.mediaCodecColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {//encoder format YUV420SP NV12
                swapYV12to420SP_180(nv21bytes, yuv420pBytes, width, height);
            } else if (livingParameters.mediaCodecColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {//encoder format YUV420P
              swapYV12toI420_180(nv21bytes, yuv420pBytes, width, height);
            } else {
                // A straight copy with no reordering of the chroma planes and no rotation.
                swapDefautTo420SP(nv21bytes, yuv420pBytes, width, height);
            }
        } else if (livingParameters.previewFormat == ImageFormat.NV21) {
            if (livingParameters.mediaCodecColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {//encoder format YUV420P
                swapNV21to420P_180(nv21bytes, yuv420pBytes, width, height);
            } else if (livingParameters.mediaCodecColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {//encoder format YUV420SP NV12
                swapNV21to420SP_180(nv21bytes, yuv420pBytes, width, height);
            } else if (livingParameters.mediaCodecColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {//encoder format YUV420P
                swapNV21to420P_180(nv21bytes, yuv420pBytes, width, height);
            } else {
                swapDefautTo420SP(nv21bytes, yuv420pBytes, width, height);
            }
        }
    }

    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        printf("swapYV12toI420:" + yv12bytes.length + "===" + i420bytes.length + "===" + yv12bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        System.arraycopy(yv12bytes, 0, i420bytes, 0, ySize); // Y
        System.arraycopy(yv12bytes, ySize + uvSize, i420bytes, ySize, uvSize); // U
        System.arraycopy(yv12bytes, ySize, i420bytes, ySize + uvSize, uvSize); // V
    }

    /**
     * YV12 stores Y, then V, then U; I420 wants Y, U, V. Each plane is copied back to front, which
     * turns the image 180 degrees. With width 4 and height 2 (ySize 8, uvSize 2): out[0] = in[7],
     * U out[8..9] = in[11], in[10], and V out[10..11] = in[9], in[8].
     */
    private void swapYV12toI420_180(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        printf("swapYV12toI420_180:" + yv12bytes.length + "===" + i420bytes.length + "===" + yv12bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;

        // Output Y index k reads input index ySize-1-k, reversing rows and columns together.
        int yv21_y_lastIndex = ySize - 1;
        int yuv_y_index = 0;
        for (; yuv_y_index < ySize; yuv_y_index += 1) {
            i420bytes[yuv_y_index] = yv12bytes[yv21_y_lastIndex - yuv_y_index];
        }


        int yuv_u_startIndex = ySize;
        int yuv_v_startIndex = ySize + uvSize;

        // last index of the U plane, which follows the V plane in YV12
        yv21_y_lastIndex = ySize + uvSize + uvSize - 1;
        int yv12_v_lastIndex = ySize + uvSize - 1;

        // Both chroma planes are reversed in the same pass; the swapped source ranges perform the
        // V/U reordering.
        for (int yuv_i = 0; yuv_i < uvSize; yuv_i += 1) {
            i420bytes[yuv_u_startIndex + yuv_i] = yv12bytes[yv21_y_lastIndex - yuv_i];

            i420bytes[yuv_v_startIndex + yuv_i] = yv12bytes[yv12_v_lastIndex - yuv_i];
        }
    }


    private void swapYV12to420SP(byte[] yv12bytes, byte[] yuv420spBytes, int width, int height) {
        printf("swapYV12to420SP:" + yv12bytes.length + "===" + yuv420spBytes.length + "===" + yv12bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        int yuvSP_uv_startIndex = 0;

        int yv12_u_startIndex = ySize + uvSize;
        int yv12_v_startIndex = ySize;
        System.arraycopy(yv12bytes, 0, yuv420spBytes, 0, ySize); // Y
        for (int i = 0; i < uvSize; i++) {
            yuvSP_uv_startIndex = ySize + i * 2;
            yuv420spBytes[yuvSP_uv_startIndex] = yv12bytes[yv12_u_startIndex + i];//U
            yuv420spBytes[yuvSP_uv_startIndex + 1] = yv12bytes[yv12_v_startIndex + i];//V
        }
    }

    /**
     * Writes Y reversed, then interleaves U and V each read from the end of its YV12 plane. With
     * ySize 8 and uvSize 2: out[8] = in[11] (last U), out[9] = in[9] (last V), out[10] = in[10],
     * out[11] = in[8].
     */
    private void swapYV12to420SP_180(byte[] yv12bytes, byte[] yuv420spBytes, int width, int height) {
        printf("swapYV12to420SP_180:" + yv12bytes.length + "===" + yuv420spBytes.length + "===" + yv12bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        int yuvSP_uv_startIndex = 0;

        int yv12_u_lastIndex = ySize + uvSize + uvSize - 1;
        int yv12_v_lastIndex = ySize + uvSize - 1;
        int yv21_y_lastIndex = ySize - 1;
        int yuv420sp_y_index = 0;
        for (; yuv420sp_y_index < ySize; yuv420sp_y_index += 1) {
            yuv420spBytes[yuv420sp_y_index] = yv12bytes[yv21_y_lastIndex - yuv420sp_y_index];
        }

        // Output pair i takes the i-th chroma sample from the end of each plane, placing U before
        // V as in NV12.
        for (int yuv420sp_i = 0; yuv420sp_i < uvSize; yuv420sp_i += 1) {
            yuvSP_uv_startIndex = ySize + yuv420sp_i * 2;
            yuv420spBytes[yuvSP_uv_startIndex] = yv12bytes[yv12_u_lastIndex - yuv420sp_i];//U
            yuv420spBytes[yuvSP_uv_startIndex + 1] = yv12bytes[yv12_v_lastIndex - yuv420sp_i];//V
        }
    }

    private void swapNV21to420P(byte[] nv21bytes, byte[] yuv420pBytes, int width, int height) {
        printf("swapNV21to420P:" + nv21bytes.length + "===" + yuv420pBytes.length + "===" + nv21bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        int nv21_uv_startIndex = 0;

        int yuv420_u_startIndex = ySize;
        int yuv420_v_startIndex = ySize + uvSize;
        System.arraycopy(nv21bytes, 0, yuv420pBytes, 0, ySize); // Y
        for (int nv21_i1 = 0; nv21_i1 < uvSize; nv21_i1 += 1) {
            nv21_uv_startIndex = ySize + nv21_i1 * 2;
            yuv420pBytes[yuv420_u_startIndex + nv21_i1] = nv21bytes[nv21_uv_startIndex + 1];//U
            yuv420pBytes[yuv420_v_startIndex + nv21_i1] = nv21bytes[nv21_uv_startIndex];//V
        }
    }

    /**
     * NV21 chroma is interleaved V,U pairs after Y; this splits the pairs into separate U and V
     * planes, taking the pairs back to front.
     */
    private void swapNV21to420P_180(byte[] nv21bytes, byte[] yuv420pBytes, int width, int height) {
        printf("swapNV21to420P_180:" + nv21bytes.length + "===" + yuv420pBytes.length + "===" + nv21bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        int nv21_uv_startIndex = ySize;

        int yuv420_u_startIndex = ySize;
        int yuv420_v_startIndex = ySize + uvSize;
        // Last byte of the NV21 frame, which is the U of the final V,U pair.
        int nv21_uv_lastIndex = ySize + uvSize + uvSize - 1;

        int nv21_y_lastIndex = ySize - 1;
        int yuv420_y_index = 0;
        for (; yuv420_y_index < ySize; yuv420_y_index += 1) {
            yuv420pBytes[yuv420_y_index] = nv21bytes[nv21_y_lastIndex - yuv420_y_index];
        }

        // Walks pairs from the end, two bytes per step. With ySize 8 and uvSize 2: i=0 gives U[8]
        // = in[11] and V[10] = in[10], and i=1 gives U[9] = in[9] and V[11] = in[8].
        for (int yuv420_i = 0; yuv420_i < uvSize; yuv420_i += 1) {
            nv21_uv_startIndex = nv21_uv_lastIndex - yuv420_i * 2;
            yuv420pBytes[yuv420_u_startIndex + yuv420_i] = nv21bytes[nv21_uv_startIndex];//U
            yuv420pBytes[yuv420_v_startIndex + yuv420_i] = nv21bytes[nv21_uv_startIndex - 1];//V
        }
    }

    private void swapNV21to420SP(byte[] nv21bytes, byte[] yuv420spBytes, int width, int height) {
        printf("swapNV21to420SP:" + nv21bytes.length + "===" + yuv420spBytes.length + "===" + nv21bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        System.arraycopy(nv21bytes, 0, yuv420spBytes, 0, ySize); // Y
        for (int nv21_i = 0; nv21_i < uvSize; nv21_i += 1) {
            yuv420spBytes[ySize + nv21_i * 2] = nv21bytes[ySize + nv21_i * 2 + 1]; //U
            yuv420spBytes[ySize + nv21_i * 2 + 1] = nv21bytes[ySize + nv21_i * 2]; //V
        }
    }

    /**
     * Reverses the Y plane and the whole interleaved chroma block. Reversing V,U pairs also flips
     * each pair to U,V, so a single reversal gives NV12 order turned 180 degrees: chroma V0 U0 V1
     * U1 becomes U1 V1 U0 V0.
     */
    private void swapNV21to420SP_180(byte[] nv21bytes, byte[] yuv420spBytes, int width, int height) {
        printf("swapNV21to420SP_180:" + nv21bytes.length + "===" + yuv420spBytes.length + "===" + nv21bytes);
        int ySize = width * height;
        int uvSize = width * height / 4;
        // From here uvSize counts all interleaved chroma bytes, width*height/2, not one plane.
        uvSize = uvSize * 2;
        int yuvLastIndex = ySize + uvSize - 1;

        int nv21_y_index = 0;
        int nv21_y_lastIndex = ySize - 1;
        for (; nv21_y_index < ySize; nv21_y_index += 1) {
            yuv420spBytes[nv21_y_index] = nv21bytes[nv21_y_lastIndex - nv21_y_index];
        }
        // Output chroma offset k reads input offset uvSize-1-k inside the chroma block; each write
        // is independent, so the descending order changes nothing.
        for (int uvIndex = uvSize - 1; uvIndex >= 0; uvIndex--) {
            int yuv_v_index = ySize + uvIndex;
            int nv21_v_index = yuvLastIndex - uvIndex;
            yuv420spBytes[yuv_v_index] = nv21bytes[nv21_v_index];
        }
    }

    /**
     * Copies as many bytes as the destination holds, which requires the source to be at least that
     * long.
     */
    private void swapDefautTo420SP(byte[] nv21bytes, byte[] yuv420spBytes, int width, int height) {
        System.arraycopy(nv21bytes, 0, yuv420spBytes, 0, yuv420spBytes.length);
    }


}
