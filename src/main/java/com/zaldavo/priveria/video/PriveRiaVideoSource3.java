/*
 * Encodes camera preview frames to H.264 and hands the encoded buffers to a PriveriaRecorder3.
 * prepare picks an AVC encoder, configures and starts a MediaCodec, then allocates the YUV buffer
 * and the converter that onPreviewFrame uses. start only raises isStart, so frames are converted
 * and encoded only between start and stop. Each preview frame is converted into yuv420 and queued
 * with the callback's frame counter as its timestamp, and every output buffer ready at that moment
 * is copied and passed to callback.recordBytes. setCallback must run before the first encoded
 * frame, since doH264Encode reads and advances the frame number through it.
 */
package com.zaldavo.priveria.video;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.priveria.video.player.PriveriaRecorder3;
import com.tool.utils.DeviceInfoUtils;
import com.tool.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频流数据处理类
 */

public class PriveRiaVideoSource3 implements Camera.PreviewCallback {

    /**
     * Device names are matched with indexOf on this space-joined string, so any name that is a
     * substring of it matches; for example "SM-N900" matches because of "SM-N900+".
     */
    private final String devLists = "Nexus 5" + " " + "SM-N900+" + " " + "SCL24";//在此增加测试通过的可用设备列表
    private PriveRiaLivingParameters4 livingParameters;
    private PreviewTo420.SwapTo420p swapTo420p;

    private MediaCodec mediaCodec;
    /**
     * Gates encoding in onPreviewFrame; start sets it and stop clears it, while preview frames
     * keep arriving and keep being counted either way.
     */
    private boolean isStart = false;
    /**
     * Reused output buffer for the converter, sized by getYUVArraySize in prepare; every frame
     * overwrites it and its full length is queued to the encoder.
     */
    private byte[] yuv420 = null;
    /**
     * True on API 20 and below, where buffers are reached through the
     * getInputBuffers/getOutputBuffers arrays; getInputBuffer(int) and getOutputBuffer(int) exist
     * only from API 21.
     */
    private final boolean versionCode20;
    /**
     * Holds the most recent codec-config buffer (the AVC parameter sets) copied out by
     * doH264Encode.
     */
    private byte[] pps;
    private CounterLivingManager counterManager;
    private static void printf( String info ) {
        LogUtil.w( PriveRiaVideoSource3.class.getSimpleName(), info );
    }
    /**
     * counterLivingManager may be null; onPreviewFrame then skips fps counting.
     */
    public PriveRiaVideoSource3(CounterLivingManager counterLivingManager, PriveRiaLivingParameters4 livingParameters ) {
        versionCode20 = Build.VERSION.SDK_INT <= 20;
        this.livingParameters = livingParameters;
        counterManager = counterLivingManager ;
    }

    private PriveriaRecorder3 callback;

    public void setCallback( PriveriaRecorder3 cb ) {
        this.callback = cb;
    }

    @Override
    public void onPreviewFrame( byte[] data, Camera camera ) {
        // Any exception from conversion or encoding is caught and printed so it never propagates
        // into the camera callback; the preview fps counter still advances for every frame,
        // encoded or not.
        try {
            if ( isStart ) {
                // Converts the camera's preview layout into the encoder's 420 layout inside
                // yuv420; yuv420 and swapTo420p are only assigned by prepare, so start must follow
                // a successful prepare.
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
        // selectCodec returns the first listed AVC encoder; its info drives the color format
        // choice and the logging, while the codec itself is created by type on the next line, so
        // the two need not be the same component. With no AVC encoder, info is null and the log
        // call below throws.
        MediaCodecInfo info = selectCodec( MediaFormat.MIMETYPE_VIDEO_AVC , true );

        mediaCodec = MediaCodec.createEncoderByType( livingParameters.CODEC_TYPE );
        printf( "MediaCodecInfo selectCodec = " + livingParameters.CODEC_TYPE + " ** " + info.getName() ); //OMX.google.h264.encoder
        MediaFormat mediaFormat = MediaFormat.createVideoFormat( MediaFormat.MIMETYPE_VIDEO_AVC, livingParameters.getPreviewWidth() ,livingParameters.getPreviewHeight() );
        mediaFormat.setInteger( MediaFormat.KEY_BIT_RATE, livingParameters.videoBitRate );//比特率（比特/秒）
        mediaFormat.setInteger( MediaFormat.KEY_FRAME_RATE, livingParameters.frameRate );


        // The parameters object picks a color format from info's capabilities and stores it, and
        // the stored value is read back for KEY_COLOR_FORMAT.
        livingParameters.selectColorFormat( info );
        printf( "selectColorFormat = "+livingParameters.getMediaCodecColorFormat());
        mediaFormat.setInteger( MediaFormat.KEY_COLOR_FORMAT, livingParameters.getMediaCodecColorFormat());

        // Only on listed devices from Lollipop on is KEY_BITRATE_MODE set, to 0, which is
        // BITRATE_MODE_CQ (constant quality); all other devices keep the codec's default mode.
        if ( devLists.indexOf( DeviceInfoUtils.getDeviceName2() ) >= 0 ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                mediaFormat.setInteger( MediaFormat.KEY_BITRATE_MODE, 0 );
            }
        }

        // Baseline profile at level 3.2; KEY_I_FRAME_INTERVAL is in seconds, so a key frame is
        // requested every two seconds.
        mediaFormat.setInteger( MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline );
        mediaFormat.setInteger( MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32 );

        mediaFormat.setInteger( MediaFormat.KEY_I_FRAME_INTERVAL, 2 );

        // If configure or start throws, the codec is released and the field set to null before the
        // exception reaches the caller.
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
         // The frame buffer and converter are built only after the codec has started, so a failed
         // prepare leaves both untouched.
         yuv420 = new byte[ livingParameters.getYUVArraySize() ];
        swapTo420p = new PreviewTo420().createSwapObject( livingParameters);
        printf( "createSwapObject cam_info="+livingParameters.cameraInfo.facing+"*"+livingParameters.cameraInfo.orientation+" swapObject="+swapTo420p.getClass().getSimpleName());
    }

    /* camera start preview*/
    public void start() {
        printf( "start()" );
        isStart = true;
    }

    /**
     * stop releases the codec, so prepare has to run again before the next start. A prepare that
     * failed has already released its codec.
     */
    public void stop() {
        printf( "stop()" );
        isStart = false;
        if ( mediaCodec != null ) {
            mediaCodec.stop();
            mediaCodec.release();
        }
    }

    private int selectColorFormat( MediaCodecInfo mci ) {
        int matchedColorFormat = 0;
        final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
        final MediaCodecInfo.CodecCapabilities cc = mci.getCapabilitiesForType( MIME_TYPE );
        for ( int i = 0; i < cc.colorFormats.length; i++ ) {
            int cf = cc.colorFormats[ i ];
            if ( cf >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar &&
                    cf <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ) {
                if ( cf > matchedColorFormat ) {
                    matchedColorFormat = cf;
                }
            }
        }
        return matchedColorFormat;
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


    /**
     * Queues one frame and drains output without waiting. Example: with the callback's frame
     * number at 41, the frame is queued with presentation time 41 and the counter becomes 42, so
     * timestamps count frames rather than microseconds.
     */
    public void doH264Encode( byte[] yuv420date ) {
        ByteBuffer[] inputBuffers = null;
        ByteBuffer[] outputBuffers = null;
        if ( versionCode20 ) {
            inputBuffers = mediaCodec.getInputBuffers();
        }
        if ( versionCode20 ) {
            outputBuffers = mediaCodec.getOutputBuffers();
        }
        // Timeout -1 blocks until an input buffer is free, so a busy encoder holds up the camera
        // callback thread.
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
            // offset 0 and length passed to queueInputBuffer.
            byteBuffer.clear();
            byteBuffer.put( yuv420date );
            long pts = callback.getFrameNumber();
            callback.setFrameNumber( (int) (pts+1));
            mediaCodec.queueInputBuffer( inputBufferIndex, 0, yuv420date.length, pts, 0 );
            logStr += " mediaCodec.queueInputBuffer() pts[" + pts + "]";
        }
        printf( logStr );
        MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
        // Timeout 0 only polls; any negative result (try-again, format or buffer change) ends the
        // drain, and output not yet ready is collected on a later frame.
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer( outBufferInfo, 0 );



        printf( "outputBufferIndex[" + outputBufferIndex + "]" + " outBufferInfo: " + "offset[" + outBufferInfo.offset + "]"
                + " size[" + outBufferInfo.size + "]" + " flags[" + outBufferInfo.flags + "]" +
                " times[" + outBufferInfo.presentationTimeUs + "]" );

         while ( outputBufferIndex >= 0 ) {
            ByteBuffer outputBuffer;

            if ( versionCode20 ) {
                outputBuffer = outputBuffers[ outputBufferIndex ];
            }
            else {
                outputBuffer = mediaCodec.getOutputBuffer( outputBufferIndex );
            }

            // flags is compared for equality, so a buffer carrying the config flag together with
            // another flag takes the else path; both paths copy size bytes and pass them on with
            // the flags and the timestamp cast to int.
            if ( outBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG ) {
                pps = new byte[ outBufferInfo.size ];
                outputBuffer.get( pps );//将编码得到的h264帧保存在pps中
                callback.recordBytes( pps, outBufferInfo.flags, (int) outBufferInfo.presentationTimeUs );
            }
            else {
                byte[] outData = new byte[ outBufferInfo.size ];
                outputBuffer.get( outData );
                callback.recordBytes( outData, outBufferInfo.flags, (int) outBufferInfo.presentationTimeUs );
            }
            // Each buffer goes back to the codec after copying; buffers never released would leave
            // the encoder with no output buffers to fill.
            mediaCodec.releaseOutputBuffer( outputBufferIndex, false );
            outputBufferIndex = mediaCodec.dequeueOutputBuffer( outBufferInfo, 0 );

            printf( "outputBufferIndex[" + outputBufferIndex + "]" + " outBufferInfo: " + "offset[" + outBufferInfo.offset + "]"
                    + " size[" + outBufferInfo.size + "]" + " flags[" + outBufferInfo.flags + "]" +
                    " times[" + outBufferInfo.presentationTimeUs + "]" );


        }

    }

    private long getCurMicroseconds(){
        return System.currentTimeMillis();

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
