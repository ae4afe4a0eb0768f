/*
 * Encodes camera preview frames to H.264 with MediaCodec and passes the resulting NAL units to the
 * callback. prepare() uses selectCodec to find the first encoder listing the MIME type, lets the
 * parameters object pick a color format from that encoder's capabilities, configures and starts a
 * codec from createEncoderByType, and builds a converter into the encoder's YUV layout. After
 * start() records a base time and sets isStart, each preview frame is converted, queued, and every
 * ready output is drained. handleVideo2 splits each output at start codes and sends NALs stamped
 * with milliseconds since start(). stop() clears isStart and releases the codec.
 */
package com.zaldavo.priveria.video;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.tool.utils.DeviceInfoUtils;
import com.tool.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressWarnings("all")
public class PriveRiaVideoSource2 implements Camera.PreviewCallback {
    private static void printf(String info) {
        LogUtil.w(PriveRiaVideoSource2.class.getSimpleName(), info);
    }

    private PriveRiaVideoEncoderCallback callback;
    private PriveRiaLivingParameters4 livingParameters;
    /**
     * Created in prepare(); converts each preview frame into yuv420 for the size given by the
     * parameters.
     */
    private PreviewTo420.SwapTo420p swapTo420p;
    private MediaCodec mediaCodec;
    /**
     * Time of start() in microseconds, subtracted from each frame's time so input timestamps count
     * from start().
     */
    private long presentationTimeUs;
    /**
     * Space-separated device names; prepare() matches the current name with indexOf, so any
     * substring of this text also matches.
     */
    private final String devLists = "Nexus 5" + " " + "SM-N900+" + " " + "SCL24";
    /**
     * Gates encoding in onPreviewFrame and NAL output in the split methods; stop() clears it
     * before releasing the codec.
     */
    private boolean isStart = false;
    /**
     * 待编码的YUV420P
     */
    private byte[] yuv420 = null;
    /**
     * True up to API 20, where the array getters are used; later versions use the per-index
     * getInputBuffer and getOutputBuffer.
     */
    private final boolean versionCode20 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;
    /**
     * Counts preview frames even before start(), but a frame whose encoding throws is not counted,
     * because the exception skips the count.
     */
    private CounterLivingManager counterManager;

    public PriveRiaVideoSource2(CounterLivingManager counterLivingManager, PriveRiaLivingParameters4 livingParameters) {
        this.livingParameters = livingParameters;
        this.counterManager = counterLivingManager;
    }

    public void setCallback(PriveRiaVideoEncoderCallback cb) {
        this.callback = cb;
    }

    /**
     * Runs on the camera callback thread: conversion, encoding and draining all happen here.
     * Exceptions are only printed, so later frames still arrive.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (this.isStart) {
                swapTo420p.swapTo420p(data, yuv420, this.livingParameters.getPreviewWidth(), this.livingParameters.getPreviewHeight());
                printf(swapTo420p.getClass().getSimpleName() + ":" + data.length + "===" + yuv420.length + "===" + livingParameters.getPreviewWidth());
                doH264Encode(yuv420);
            }
            if (this.counterManager != null) {
                this.counterManager.countPreviewFps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void prepare() throws IOException {
        // mci is null when no encoder lists the type; it is used for the log and the color format
        // choice, not to create the codec.
        MediaCodecInfo mci = selectCodec(this.livingParameters.MIME_TYPE, true);
        mediaCodec = MediaCodec.createEncoderByType(this.livingParameters.MIME_TYPE);
        printf("MediaCodecInfo selectCodec = " + this.livingParameters.MIME_TYPE + " ** " + mci.getName());

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(this.livingParameters.MIME_TYPE,
                this.livingParameters.getPreviewWidth(), this.livingParameters.getPreviewHeight());
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.livingParameters.videoBitRate);//设置比特率
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, this.livingParameters.frameRate);//设置帧率
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, this.livingParameters.getPreviewWidth());
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, this.livingParameters.getPreviewHeight());

        mediaFormat.setString("interlace-mode", "progressive");
        this.livingParameters.selectColorFormat(mci);
        printf("selectColorFormat = " + this.livingParameters.getMediaCodecColorFormat());
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, this.livingParameters.getMediaCodecColorFormat());

        // Constant-quality bit-rate mode is requested only on listed devices with API 21 or later.
        if ((this.devLists.indexOf(DeviceInfoUtils.getDeviceName2())) >= 0 && Build.VERSION.SDK_INT >= 21) {
            mediaFormat.setInteger("bitrate-mode", MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
        }
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);//关键帧间隔时间，每两秒一个I帧

        // On a configure or start failure the codec is released and the field cleared before the
        // exception propagates.
        try {
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
        } catch (RuntimeException e) {
            mediaCodec.release();
            mediaCodec = null;
            throw e;
        }


        printfMediaCodeCSupport();
        printCodecCapabilities(mci);

        // Create a new Y, U, and V. The U and V are 1 /4 of the image. The Y is full size
        yuv420 = new byte[this.livingParameters.getYUVArraySize()];
        // Create the converter from preview frames to the encoder's YUV420 layout
        this.swapTo420p = new PreviewTo420().createSwapObject(this.livingParameters);
        printf("createSwapObject cam_info=" + this.livingParameters.cameraInfo.facing + "*" + this.livingParameters.cameraInfo.orientation + " swapObject=" + swapTo420p.getClass().getSimpleName());
    }

    /**
     * Requires a successful prepare(), since onPreviewFrame then uses the converter, buffer and
     * codec it created.
     */
    public void start() {
        printf("start()");
        this.presentationTimeUs = getCurMicroseconds();
        this.isStart = true;
    }

    public void stop() {
        printf("stop()");
        // isStart is cleared before release so later preview callbacks skip encoding. A released
        // codec cannot restart; prepare() must run again before the next start(). A prepare()
        // that failed has already released its codec.
        this.isStart = false;
        if (this.mediaCodec != null) {
            this.mediaCodec.stop();
            this.mediaCodec.release();
        }
    }

    /**
     * Returns the largest listed color format between 19 and 21 inclusive, or 0 if the encoder
     * lists none in that range.
     */
    private int selectColorFormat(MediaCodecInfo mci) {
        int maxColorFormat = 0;
        MediaCodecInfo.CodecCapabilities capabilities = mci.getCapabilitiesForType(livingParameters.MIME_TYPE);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            if (colorFormat >= 19 && colorFormat <= 21) {
                if (colorFormat > maxColorFormat) {
                    maxColorFormat = colorFormat;
                }
            }
        }
        return maxColorFormat;
    }

    /**
     * Scans codecs in list order and returns the first one whose role matches isEncoder and which
     * lists mimeType, ignoring case; returns null if none.
     */
    private MediaCodecInfo selectCodec(String mimeType, boolean isEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncoder != codecInfo.isEncoder()) {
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
     * dequeueInputBuffer(-1) blocks until an input slot is free, so a slow encoder holds up the
     * preview thread. Output is then polled with timeout 0. The drain loop ends at the first
     * negative index, which covers try-again as well as the format and buffer change notices.
     */
    public void doH264Encode(byte[] yuv420date) {
        ByteBuffer[] inputBuffers = null;
        ByteBuffer[] outputBuffers = null;
        if (this.versionCode20) {
            inputBuffers = mediaCodec.getInputBuffers();
            outputBuffers = mediaCodec.getOutputBuffers();
        }
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = null;
            if (this.versionCode20) {
                inputBuffer = inputBuffers[inputBufferIndex];
            } else {
                inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
            }

            inputBuffer.clear();
            inputBuffer.put(yuv420date);                                        //输入YUV数据
            // Example: start() at 5,000,000 µs and a frame at 5,040,000 µs give pts 40,000.
            long pts = getCurMicroseconds() - presentationTimeUs;
            // put() needs an input buffer at least yuv420date.length bytes long, or it throws
            // BufferOverflowException, which onPreviewFrame catches.
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, yuv420date.length, pts, 0);        //塞进输入队列排队
        }
        MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(outBufferInfo, 0);
            printf("outputBufferIndex[" + outputBufferIndex + "] outBufferInfo: offset[" + outBufferInfo.offset + "] size[" + outBufferInfo.size + "] flags[" + outBufferInfo.flags + "] pts times[" + outBufferInfo.presentationTimeUs + "]");
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = null;
                if (this.versionCode20) {
                    outputBuffer = outputBuffers[outputBufferIndex];
                } else {
                    outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                }
                // Copies info.size bytes starting at the buffer's current position.
                byte[] outData = new byte[outBufferInfo.size];
                outputBuffer.get(outData);
                // The output timestamp, in milliseconds, serves as both pts and dts.
                int pts = (int) (outBufferInfo.presentationTimeUs / 1000);
                // Example: presentationTimeUs 40,000 gives 40 ms for both values.
                int dts = pts;
                try {
                    handleVideo2(outData, pts, dts);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Returns the buffer to the codec; false because no surface is rendered.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else {
                break;
            }
        }
    }

    /**
     * Splits an encoder output at start codes, but only a four-byte code ends the current NAL;
     * after a three-byte code the following bytes join the NAL collected so far.
     */
    private void handleVideo(byte[] buffer, long pts, long dts) {
        if (this.isStart) {
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            int offset = 0;

            while (offset < buffer.length) {
                if ((offset + 2 < buffer.length)
                        && ((buffer[offset] == 0) && (buffer[offset + 1] == 0) && (buffer[offset + 2] == 1))) {
                    offset += 3;
                } else if ((offset + 3 < buffer.length)
                        && ((buffer[offset] == 0) && (buffer[offset + 1] == 0) && (buffer[offset + 2] == 0) && (buffer[offset + 3] == 1))) {
                    offset += 4;
                    if (nal.size() > 0) {
                        if (this.callback != null) {
                            this.callback.onVideoNal(nal.toByteArray(), pts, dts);
                        }
                        nal.reset();
                    }
                } else if (nal != null) {
                    nal.write(buffer[offset]);
                    offset++;
                } else {
                    offset++;
                }
            }
            if ((nal != null) && (nal.size() > 0) && (this.callback != null)) {
                this.callback.onVideoNal(nal.toByteArray(), pts, dts);
            }
        }
    }


    /**
     * Shared by calls to handleVideo2, which resets it at the start of each call.
     */
    private ByteArrayOutputStream videoNalOS = new ByteArrayOutputStream();

    /**
     * Checks for start codes only at zero bytes. A four-byte code ends the NAL collected so far,
     * while a three-byte code is skipped without ending it. Example: 00 00 00 01 67 AA 00 00 00 01
     * 68 BB emits [67 AA] and then [68 BB].
     */
    private void handleVideo2(byte[] buffer, long pts, long dts) {
        if (this.isStart) {
            int offset = 0;
            int max2_len = buffer.length - 2;
            int max3_len = buffer.length - 3;
            int max4_len = buffer.length - 4;
            videoNalOS.reset();
            while (offset < buffer.length) {

                if (buffer[offset] == 0x00) {
                    // Look for start code
                    if (offset < max2_len && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x01) {
                        offset += 3; // move to first NAL header byte
                        // Check NAL
                        printf("2222222 0x000001 header =0x" + Integer.toHexString(buffer[offset]));
                        continue;
                    } else if (offset < max3_len && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x00 && buffer[offset + 3] == 0x01) {
                        offset += 4; // move to first NAL header byte
                        // Check NAL
                        printf("3333333 0x00000001 header =0x" + Integer.toHexString(buffer[offset]));
                        if (videoNalOS.size() > 0) {
                            if (this.callback != null) {
                                this.callback.onVideoNal(videoNalOS.toByteArray(), pts, dts);
                            }
                            videoNalOS.reset();
                        }
                        continue;
                    }
                }
                videoNalOS.write(buffer[offset]);
                offset++;
            }
            // Bytes after the last start code form the final NAL of this output.
            if ((videoNalOS != null) && (videoNalOS.size() > 0) && (this.callback != null)) {
                this.callback.onVideoNal(videoNalOS.toByteArray(), pts, dts);
            }
        }
    }

    /**
     * Logs every codec with its role and supported types.
     */
    private void printfMediaCodeCSupport() {
        int mediaCodeCInt = MediaCodecList.getCodecCount();
        for (int index = 0; index < mediaCodeCInt; index++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(index);
            if (mci != null) {
                printf("printfMediaCodeCSupport MediaCodecInfo: " + index + "*" + mci.getName() + "*" + mci.isEncoder());
                String[] types = mci.getSupportedTypes();
                for (int i = 0; i < types.length; i++) {
                    printf("printfMediaCodeCSupport getSupportedTypes: " + types[i]);
                }
            } else {
                printf("printfMediaCodeCSupport MediaCodecInfo: null");
            }
        }
    }


    /**
     * Logs color formats and profile/level pairs for video/avc, whatever MIME_TYPE is set.
     */
    private void printCodecCapabilities(MediaCodecInfo mci) {
        printf("printCodecCapabilities MediaCodecInfo: " + mci.getName() + "*" + mci.isEncoder());
        MediaCodecInfo.CodecCapabilities capabilities = mci.getCapabilitiesForType("video/avc");
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            printf("colorFormats: " + capabilities.colorFormats[i]);
        }
        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
        for (MediaCodecInfo.CodecProfileLevel level : profileLevels) {
            printf("CodecProfileLevel: " + level.profile + "*" + level.level);
        }
    }

    /**
     * Uses nanoTime, a monotonic clock, so timestamps do not jump if the wall clock changes.
     */
    private long getCurMicroseconds() {
        return System.nanoTime() / 1000;
    }
}
