/*
 * Encodes camera preview frames to H.264 and passes every encoded buffer to a PriveriaRecorder4
 * through recordVideoBytes. prepare configures and starts an AVC MediaCodec from the
 * PriveRiaLivingParameters4 settings, including an optional bitrate mode, then builds the YUV
 * buffer and converter. While isStart is set, onPreviewFrame converts each frame and doH264Encode
 * queues it and drains every output buffer ready at that moment. onCameraSwitch rebuilds the
 * converter when the camera changes. printf has an empty body, so the log messages are built but
 * never written.
 */
package com.zaldavo.priveria.video;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频流数据处理类
 */

public class PriveRiaVideoSource4 implements Camera.PreviewCallback {

    private final String devLists = "Nexus 5" + " " + "SM-N900+" + " " + "SCL24";//在此增加测试通过的可用设备列表
    private PriveRiaLivingParameters4 livingParameters;
    private PreviewTo420.SwapTo420p swapTo420p;

    private MediaCodec mediaCodec;
    private boolean isStart = false;
    private byte[] yuv420 = null;
    private final boolean versionCode20 ;
    private CounterLivingManager counterManager;
    private static void printf( String info ) {
    }
    /**
     * SDK 20 and below selects the array-based buffer access in doH264Encode; counterLivingManager
     * may be null, in which case fps counting is skipped.
     */
    public PriveRiaVideoSource4(CounterLivingManager counterLivingManager, PriveRiaLivingParameters4 livingParameters ) {
        versionCode20 = Build.VERSION.SDK_INT <= 20;
        this.livingParameters = livingParameters;
        counterManager = counterLivingManager ;
    }

    private PriveriaRecorder4 callback;

    public void setCallback( PriveriaRecorder4 cb ) {
        this.callback = cb;
    }



    @Override
    public void onPreviewFrame( byte[] data, Camera camera ) {
        // Exceptions from conversion or encoding are caught and printed so they never reach the
        // camera; the preview fps counter advances for every frame, whether encoded or not.
        try {
            if ( isStart ) {
                // yuv420 and swapTo420p are only assigned by prepare, so start must follow a
                // successful prepare.
                swapTo420p.swapTo420p( data , yuv420 , livingParameters.getPreviewWidth(),livingParameters.getPreviewHeight() );
                printf( swapTo420p.getClass().getSimpleName()+":"+data.length+"==="+yuv420.length+"==="+livingParameters.getPreviewWidth() );
                doH264Encode( yuv420 );
            }
            if ( counterManager != null ) {
                counterManager.countPreviewFps();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化编码器
     *
     * @throws IOException
     */
    public void prepare() throws IOException {
        // The first listed AVC encoder supplies the color format choice and the logging, while the
        // codec is created by type on the next line; with no AVC encoder, info is null and the log
        // call throws.
        MediaCodecInfo info = selectCodec( MediaFormat.MIMETYPE_VIDEO_AVC , true );

        mediaCodec = MediaCodec.createEncoderByType( livingParameters.CODEC_TYPE );
        printf( "MediaCodecInfo selectCodec = " + livingParameters.CODEC_TYPE + " ** " + info.getName() ); //OMX.google.h264.encoder
        MediaFormat mediaFormat = MediaFormat.createVideoFormat( MediaFormat.MIMETYPE_VIDEO_AVC, livingParameters.getPreviewWidth() ,livingParameters.getPreviewHeight() );
        mediaFormat.setInteger( MediaFormat.KEY_BIT_RATE, livingParameters.videoBitRate );//比特率（比特/秒）
        mediaFormat.setInteger( MediaFormat.KEY_FRAME_RATE, livingParameters.frameRate );

        livingParameters.selectColorFormat( info );
        printf( "selectColorFormat ["+livingParameters.getMediaCodecColorFormat()+"] bitRateMode["+livingParameters.bitRateMode+"]");
        mediaFormat.setInteger( MediaFormat.KEY_COLOR_FORMAT, livingParameters.getMediaCodecColorFormat());

        // The value -9999 leaves KEY_BITRATE_MODE unset so the codec default applies; any other
        // value is passed through unchanged, for example 2 for BITRATE_MODE_CBR.
        if ( livingParameters.bitRateMode != -9999 ) {
            mediaFormat.setInteger( MediaFormat.KEY_BITRATE_MODE, livingParameters.bitRateMode );
        }

        mediaFormat.setInteger( MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline );
        mediaFormat.setInteger( MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32 );

        mediaFormat.setInteger( MediaFormat.KEY_I_FRAME_INTERVAL, 2 );

        // If configure or start throws, the codec is released and nulled before the exception goes
        // to the caller, so stop skips it.
        try {
            mediaCodec.configure( mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE );

            mediaCodec.start();
        } catch ( RuntimeException e ) {
            mediaCodec.release();
            mediaCodec = null;
            throw e;
        }
        printfMediaCodeCSupport();
        printCodecCapabilities(info);
        yuv420 = new byte[ livingParameters.getYUVArraySize() ];
        swapTo420p = new PreviewTo420().createSwapObject( livingParameters);
        printf( "createSwapObject cam_info="+livingParameters.cameraInfo.facing+"*"+livingParameters.cameraInfo.orientation+" swapObject="+swapTo420p.getClass().getSimpleName());
    }

    /**
     * The converter is rebuilt from livingParameters, not from the argument, so the new camera's
     * facing and orientation must already be stored there when this is called.
     */
    public void onCameraSwitch( Camera.CameraInfo cameraInfo ){
        swapTo420p = new PreviewTo420().createSwapObject( livingParameters);
    }

    /* camera start preview*/
    public void start() {
        printf( "start()" );
        isStart = true;
    }

    /**
     * Releases the codec, so prepare must run again before the next start.
     */
    public void stop() {
        printf( "stop()" );
        isStart = false;
        if(mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
        }
    }


    private MediaCodecInfo selectCodec( String mimeType , boolean isEncoder ) {
        int numCodecs = MediaCodecList.getCodecCount();
        for ( int i = 0; i < numCodecs; i++ ) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt( i );
            if ( codecInfo.isEncoder() != isEncoder ) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for ( int j = 0; j < types.length; j++ ) {
                if ( types[ j ].equalsIgnoreCase( mimeType ) ) {
                    return codecInfo;
                }
            }
        }
        return null;
    }


    public void doH264Encode( byte[] yuv420date ) {
        ByteBuffer[] inputBuffers = null;
        ByteBuffer[] outputBuffers = null;
        if ( versionCode20 ) {
            inputBuffers = mediaCodec.getInputBuffers();
        }
        if ( versionCode20 ) {
            outputBuffers = mediaCodec.getOutputBuffers();
        }
        // Timeout -1 blocks until an input buffer is free, holding up the camera callback thread
        // while the encoder is busy.
        int inputBufferIndex = mediaCodec.dequeueInputBuffer( -1 );
        String logStr = "inputBufferIndex[" + inputBufferIndex + "]";
        if ( inputBufferIndex >= 0 ) {
            ByteBuffer byteBuffer;
            if ( versionCode20 ) {
                byteBuffer = inputBuffers[ inputBufferIndex ];
            }
            else {
                byteBuffer = mediaCodec.getInputBuffer( inputBufferIndex );
            }

            // clear resets position and limit so the frame is written from offset 0, matching the
            // offset and length given to queueInputBuffer.
            byteBuffer.clear();
            byteBuffer.put( yuv420date );
            // The callback's frame counter is the timestamp: with the counter at 7, this frame is
            // queued with time 7 and the counter becomes 8.
            long presentationTimeUs = callback.getFrameNumber();
            callback.setFrameNumber(((int)presentationTimeUs+1));
            mediaCodec.queueInputBuffer( inputBufferIndex, 0, yuv420date.length, presentationTimeUs, 0 );
            logStr += " mediaCodec.queueInputBuffer() pts[" + presentationTimeUs + "]";
        }
        printf( logStr );
        MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();

        // Polls with timeout 0; any negative index (try-again, format or buffer change) ends the
        // drain, leaving later output for the next frame.
        while(true) {
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer( outBufferInfo, 0 );
            if(outputBufferIndex < 0) break;

            printf( "outputBufferIndex[" + outputBufferIndex + "]" + " outBufferInfo: " + "offset[" + outBufferInfo.offset + "]"
                    + " size[" + outBufferInfo.size + "]" + " flags[" + outBufferInfo.flags + "]" +
                    " pts times[" + outBufferInfo.presentationTimeUs + "]" );

            ByteBuffer outputBuffer;

            if ( versionCode20 ) {
                outputBuffer = outputBuffers[ outputBufferIndex ];
            }
            else {
                outputBuffer = mediaCodec.getOutputBuffer( outputBufferIndex );
            }

            // Copies size bytes from the buffer's current position; codec-config and frame buffers
            // alike go to recordVideoBytes with their flags and the timestamp cast to int.
            byte[] outData = new byte[ outBufferInfo.size ];
            outputBuffer.get( outData );

            callback.recordVideoBytes(outData, outBufferInfo.flags, (int) outBufferInfo.presentationTimeUs);
            // Counts one recording frame per output buffer, codec-config buffers included.
            if ( counterManager != null ) {
                counterManager.countRecordingFps();
            }

            // Every copied buffer is handed back to the codec; buffers never released would leave
            // the encoder with no output buffers to fill.
            mediaCodec.releaseOutputBuffer( outputBufferIndex, false );
        }

    }


    private void printfMediaCodeCSupport() {
        int numCodecs = MediaCodecList.getCodecCount();
        for ( int i = 0; i < numCodecs; i++ ) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt( i );
            if ( codecInfo != null ) {
                printf( "printfMediaCodeCSupport MediaCodecInfo: " + i + "*" + codecInfo.getName() + "*" + codecInfo.isEncoder() );
                String[] types = codecInfo.getSupportedTypes();
                for ( int j = 0; j < types.length; j++ ) {
                    printf( "printfMediaCodeCSupport getSupportedTypes: " + types[ j ] );
                }
            }
            else {
                printf( "printfMediaCodeCSupport MediaCodecInfo: null" );
            }
        }
    }
    private void printCodecCapabilities(MediaCodecInfo codecInfo) {
        printf( "printCodecCapabilities MediaCodecInfo: " + codecInfo.getName() + "*" + codecInfo.isEncoder() );
        MediaCodecInfo.CodecCapabilities ccs =  codecInfo.getCapabilitiesForType( "video/avc" );
        for ( int j = 0; j < ccs.colorFormats.length; j++ ) {
            printf( "colorFormats: " + ccs.colorFormats[ j ] );
        }
        for(MediaCodecInfo.CodecProfileLevel lv : ccs.profileLevels){
            printf( "CodecProfileLevel: " + lv.profile + "*"+lv.level );
        }

    }
}
