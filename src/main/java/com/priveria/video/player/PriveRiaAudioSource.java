/*
 * Streams microphone audio as raw AAC frames to a Callback, with channel count, sampling rate and
 * bit rate read from a PriveRiaLivingParameters instance. prepare points MediaRecorder's AAC ADTS
 * output at a pipe; start launches a thread whose run loop reads that pipe header by header,
 * strips the 7-byte ADTS header from each frame and forwards the payload with a timestamp, sending
 * a decoder config once before the first frame. stop must be called to end the thread and free the
 * recorder and pipe.
 */
package com.priveria.video.player;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;

import com.tool.utils.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;

public class PriveRiaAudioSource implements Runnable, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    public interface Callback {
        void onAudioHeader(byte[] data, int chan, int freq, int objectType);
        void onAudioFrame(byte[] frame, long dts);
        void onAudioError(String description);
    }

    /**
     * Maps the 4-bit ADTS frequency index to Hz: index 3 is 48000 and index 11 is 8000; 13 to 15
     * are not covered.
     */
    int[] sampleRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Written from both the starting thread and the worker: start clears it, and run sets it after
     * the config goes out.
     */
    private boolean headerSent;
    private MediaRecorder mediaRecorder;
    /**
     * Index 0 is the read end used by run, index 1 the write end handed to the recorder.
     */
    private ParcelFileDescriptor pipe[];
    private Thread thread;
    private Callback callback;
    private PriveRiaLivingParameters livingParameters;


    private static void printf(String info) {
        LogUtil.w(PriveRiaAudioSource.class, info);
    }

    /**
     * livingParameters is read only in prepare, so changes to it take effect at the next prepare.
     */
    public PriveRiaAudioSource(PriveRiaLivingParameters livingParameters){
        this.livingParameters = livingParameters;
    };

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (callback != null) {
            callback.onAudioError(String.format("Audio error %d/%d", what, extra));
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        printf(String.format("Audio info: what=%d, extra=%d", what, extra));
    }

    public void setCallback(Callback paramCallback) {
        callback = paramCallback;
    }

    /**
     * Recorder settings follow MediaRecorder's required order: source, then output format, then
     * encoding options and encoder, with the output file set before prepare. Zero channels or a
     * zero sampling rate leave the recorder default.
     */
    public void prepare() throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        if(livingParameters.audioChannels != 0){
            mediaRecorder.setAudioChannels(livingParameters.audioChannels);
        }
        if(livingParameters.sampleAudioRateInHz != 0){
            mediaRecorder.setAudioSamplingRate(livingParameters.sampleAudioRateInHz);
        }
        mediaRecorder.setAudioEncodingBitRate(livingParameters.audioBitrate);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        pipe = ParcelFileDescriptor.createPipe();
        mediaRecorder.setOutputFile(pipe[1].getFileDescriptor());
        mediaRecorder.prepare();

        printf("Audio Source prepared");
    }

    @Override
    public void run() {
        try {
            printf("Audio Source running");
            FileInputStream audioIS = new FileInputStream(pipe[0].getFileDescriptor());
            byte[] headerByres = new byte[7];
            int sampleRate = 0;
            long frameCount = 0;

            while (true) {
                // Synchronise
                int frameSize = 7;
                // Header-only frames, whose length is 7, carry no audio, so the loop reads another
                // header instead.
                while (frameSize == 7) {
                    int index = 0;
                    try {
                        // Loops until the whole header is in, since a read may return only part of
                        // it; an interrupt or end of stream returns from run, and the finally
                        // block logs the exit.
                        while (index < headerByres.length) {
                            if (Thread.interrupted()) {
                                return;
                            }
                            int count = audioIS.read(headerByres, index, headerByres.length - index);
                            if (count > 0) {
                                index += count;
                            }
                            else {
                                printf("Input stream eof");
                                return;
                            }
                        }
                    }
                    catch (IOException e) {
                        printf("IO error: " + e.getMessage());
                        if (callback != null) {
                            callback.onAudioError("Audio IO error: " + e.getMessage());
                        }
                        return;
                    }

                    // The first 12 bits must be 1s; on a mismatch an error is reported, yet the
                    // header is still used.
                    if ((headerByres[0] & 0xFF) != 0xFF || (headerByres[1] & 0xF0) != 0xF0) {
                        printf("Bad ADTS signature");
                        if (callback != null) {
                            callback.onAudioError("Audio signature error");
                        }
                    }

                    // Frame size
                    frameSize = ((headerByres[3] & 0x03) << 11) |
                            ((headerByres[4] & 0xFF) << 3) |
                            ((headerByres[5] & 0xE0) >> 5);

                    // frameSize joins 2 bits of byte 3, 8 of byte 4 and 3 of byte 5 and counts the
                    // header too: 0x00, 0x1A, 0x40 give 0 + 208 + 2 = 210, a 203-byte payload.
                    // Values below 7 stop the thread.
                    if (frameSize < 7) {
                        printf("Bad ADTS packet size:" + frameSize);
                        if (callback != null) {
                            callback.onAudioError("Audio packet size error");
                        }
                        return;
                    }
                }

                // Put RAW AAC data
                int payloadSize = frameSize - 7;
                byte[] voiceData = new byte[payloadSize];

                int index = 0;
                try {
                    // Reads the payload the same way; here any exception, not only IOException,
                    // reports and ends the thread.
                    while (index < voiceData.length) {
                        if (Thread.interrupted()) {
                            return;
                        }
                        int count = audioIS.read(voiceData, index, voiceData.length - index);
                        if (count > 0) {
                            index += count;
                        }
                        else {
                            printf("Input stream eof");
                            return;
                        }
                    }
                }
                catch (Exception e) {
                    printf("IO error: " + e.getMessage());
                    if (callback != null) {
                        callback.onAudioError("Audio IO error: " + e.getMessage());
                    }
                    return;
                }

                // Send callbacks
                if (callback != null) {
                    // If no callback is set, the frame is discarded after being read; errors
                    // thrown while building or delivering it are reported without stopping the
                    // loop.
                    try {
                        // Configure stream, if not done yet
                        if (!headerSent) {
                            // With byte 2 = 0x4C and byte 3 = 0x40: aot = 1 + 1 = 2, freqIndex =
                            // 0x0C >> 2 = 3 (48000 Hz), chanCfg = 0 | 1 = 1.
                            int aot = ((headerByres[2] & 0xC0) >> 6) + 1;
                            int freqIndex = (headerByres[2] & 0x3C) >> 2;
                            int chanCfg = ((headerByres[2] & 0x01) << 2) | ((headerByres[3] & 0xC0) >> 6);
                            // An index with no table entry exits the outer loop through break,
                            // ending the thread.
                            if (freqIndex < 0 || freqIndex >= sampleRates.length) {
                                callback.onAudioError("Bad AAC frequency index");
                                break;
                            }
                            sampleRate = sampleRates[freqIndex];
                            printf(String.format("AAC aot=%d; freq=%d(%d); chan=%d", aot, freqIndex, sampleRate, chanCfg));
                            byte[] config = new byte[2];
                            // Builds the AudioSpecificConfig bits 00010 ffff cccc 000 with the
                            // object type fixed at 2: freqIndex 3 and chanCfg 1 give 0x11 0x88.
                            config[0] = (byte) ((1 << 4) | (freqIndex >> 1));
                            config[1] = (byte) ((freqIndex << 7) | (chanCfg << 3));
                            callback.onAudioHeader(config, chanCfg, sampleRate, 2 /* AAC */);
                            headerSent = true;
                        }

                        // Send frame
                        long dts = (1024 * 1000 * frameCount) / sampleRate;
                        // dts in milliseconds assumes 1024 samples per frame: frame 3 at 48000 Hz
                        // gives 3072000 / 48000 = 64.
                        callback.onAudioFrame(voiceData, dts);
                        frameCount++;
                    }
                    catch (Exception e) {
                        printf("Processing error");
                        callback.onAudioError("Audio processing error");
                    }
                }
            }
        }
        finally {
            printf("Audio Source run exit");
        }
    }

    /**
     * Requires prepare to have created mediaRecorder; headerSent is reset before the thread
     * starts, so the new run sends its config.
     */
    public void start() {
        printf("Start");
        headerSent = false;

        mediaRecorder.start();
        thread = new Thread(this);
        thread.start();

        printf("Started");
    }

    /**
     * Order is worker first, then recorder, then pipe; failures in each step are swallowed and
     * fields are nulled, so stop can be repeated.
     */
    public void stop() {
        printf("Stop");

        if (thread != null && thread.isAlive()) {
            try {
                thread.interrupt();
                thread.join();
            }
            catch (Exception e) {
                // Ignore
            }
        }
        thread = null;
        printf("thread stopped 222222222");

        if (mediaRecorder != null) {
            try {
                // Throws when nothing was recorded or start never ran; release below must still
                // happen.
                mediaRecorder.stop();
            }
            catch (Exception e) {
                // Ignore
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        printf("mediaRecorder stopped 3333333333");

        if (pipe != null) {
            try {
                pipe[0].close();
                pipe[1].close();
            }
            catch (Exception e) {
                // Ignore
            }
            pipe = null;
        }

        printf("Stopped");
    }
}
