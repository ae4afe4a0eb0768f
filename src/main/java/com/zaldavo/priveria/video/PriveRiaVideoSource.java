/*
 * Records camera video through MediaRecorder as H.264, either into an MP4 file when local
 * recording is set or as an MPEG-TS stream written into a pipe. In the piped case start() launches
 * a thread that runs run(), which reads the pipe in 188-byte packets and hands each to a small TS
 * parser. The parser reads the PAT to find the PMT PID and the PMT to find the video PID,
 * reassembles PES packets on that PID, and splits them into NAL units sent to the callback with
 * timestamps in milliseconds from the first frame. Setters must be called before prepare(), and
 * prepare() before start(). stop() ends the reader thread, then the recorder, then the pipe.
 */
package com.zaldavo.priveria.video;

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

public class PriveRiaVideoSource implements Runnable, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener
{
    private static void printf( String info )
    {
        LogUtil.w( PriveRiaVideoSource.class.getSimpleName(), info );
    }

    private MediaRecorder                   mediaRecorder;
    /**
     * Created by prepare() only when streaming; index 1 is the recorder's output and index 0 is
     * read by run().
     */
    private ParcelFileDescriptor[]          pipe;
    /**
     * Read by prepare(), start() and stop(), so it must not change between prepare() and stop().
     */
    private boolean                         isLocal         = false;
    private Camera                          camera;
    private PriveRiaVideoEncoderCallback       callback;
    private PriveRiaLivingParameters4           livingParameters;
    /**
     * Passed to the recorder as its preview display in prepare(), so it must be set before that
     * call.
     */
    private Surface                         surface;

    public PriveRiaVideoSource( Camera cam, PriveRiaLivingParameters4 livingParameters )
    {
        this.camera = cam;
        this.livingParameters = livingParameters;
        this.map = new HashMap<Integer, TSStream>();
    }

    public void setLocalRecording( boolean isLocal )
    {
        this.isLocal = isLocal;
    }

    public void setCallback( PriveRiaVideoEncoderCallback cb )
    {
        this.callback = cb;
    }

    public void setSurface( Surface srf )
    {
        this.surface = srf;
    }

    /**
     * Builds a new recorder, calling its setters in the order its state machine requires: video
     * source, output format, encoding settings and encoder, output target, then prepare(). Pipe
     * creation or prepare() may throw IOException.
     */
    public void prepare() throws IOException
    {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera( camera );
        mediaRecorder.setOnErrorListener( this );
        mediaRecorder.setOnInfoListener( this );
        mediaRecorder.setVideoSource( MediaRecorder.VideoSource.DEFAULT );
        if ( this.isLocal )
        {
            mediaRecorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4 );
        }
        else
        {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_2_TS);
        }

        mediaRecorder.setVideoSize( livingParameters.videoSize.width,
                livingParameters.videoSize.height );
        // A frame rate of 0 keeps the recorder's default; any other value is passed on.
        if ( livingParameters.frameRate != 0 )
        {
            mediaRecorder.setVideoFrameRate( livingParameters.frameRate );
        }
        mediaRecorder.setVideoEncodingBitRate( livingParameters.videoBitRate );
        mediaRecorder.setVideoEncoder( MediaRecorder.VideoEncoder.H264 );

        mediaRecorder.setPreviewDisplay( surface );
        if ( this.isLocal )
        {
            mediaRecorder.setOutputFile( "/mnt/sdcard/stream.mp4" );
        }
        else
        {
            pipe = ParcelFileDescriptor.createPipe();
            // The write end becomes the recorder's output; run() reads the other end once start()
            // launches the thread.
            mediaRecorder.setOutputFile( pipe[1].getFileDescriptor() );
        }
        mediaRecorder.prepare();

        printf( "Video Source prepared " + "setVideoFrameRate=" + livingParameters.frameRate );
    }

    /**
     * Unlocks the camera so the recorder can use it; a failed unlock is only printed, and
     * recording starts anyway.
     */
    public void start()
    {
        printf( "start()" );
        try
        {
            camera.unlock();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        mediaRecorder.start();

        if ( !this.isLocal )
        {
            thread = new Thread( this );
            thread.start();
        }

        printf( "started()" );
    }

    /**
     * Tears down in reverse order, each stage catching its own exceptions so the later stages
     * still run. Because every field is set to null after use, a second call skips all stages.
     */
    public void stop()
    {
        printf( "stop()" );
        if ( !this.isLocal )
        {
            if ( thread != null && thread.isAlive() )
            {
                try
                {
                    // run() checks the interrupt flag before each read, so join() returns once the
                    // thread reaches that check or its read ends at end of stream or an error.
                    thread.interrupt();
                    thread.join();
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
            thread = null;
        }
        printf( "thread stopped 222222222" );
        if ( mediaRecorder != null )
        {
            try
            {
                // If lock() throws, the recorder's stop() is skipped, but reset() and release()
                // below still run.
                camera.lock();
                mediaRecorder.stop();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            try
            {
                mediaRecorder.reset();
                mediaRecorder.release();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            mediaRecorder = null;
        }
        printf( "mediaRecorder stopped 3333333333333" );
        if ( !this.isLocal && pipe != null )
        {
            try
            {
                pipe[0].close();
                pipe[1].close();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            pipe = null;
        }
        printf( "stopped()" );
    }

    @Override
    public void onError( MediaRecorder m, int what, int extra )
    {
        if ( this.callback != null )
        {
            this.callback.onVideoError( String.format( "Video error %d/%d",
                    what,
                    extra ) );
        }
    }

    @Override
    public void onInfo( MediaRecorder m, int what, int extra )
    {
        printf( String.format( "Video info: what=%d, extra=%d", what, extra ) );
    }

    /**
     * Fills the shared 188-byte buffer with a whole TS packet before parsing it, looping because a
     * read may return fewer bytes. The thread exits when interrupted, on a read returning 0 or
     * less, or on IOException, which is also reported to the callback. The buffer is reused for
     * each packet, so the parser must copy any bytes it keeps.
     */
    @Override
    public void run()
    {
        try
        {
            printf( "Video Source running" );
            FileInputStream is = new FileInputStream( pipe[0].getFileDescriptor() );

            byte[] ts = new byte[188];

            while ( true )
            {
                int len = 0;

                while ( len < ts.length )
                {
                    try
                    {
                        if ( Thread.interrupted() )
                        {
                            return;
                        }

                        int cb = is.read( ts, len, ts.length - len );

                        if ( cb <= 0 )
                        {
                            printf( "Input stream eof read len=" + cb );
                            return;
                        }

                        len += cb;
                    }
                    catch ( IOException e )
                    {
                        printf( "IO error: " + e.toString() );
                        if ( this.callback != null )
                        {
                            this.callback.onVideoError( "Video IO error: " + e.toString() );
                        }
                        return;
                    }
                }

                handleTsPacket( ts );
            }
        }
        finally
        {
            printf( "Video Source run exit" );
        }
    }

    //
    // This section implements a very simple MPEG-TS parser
    //

    private class TSStream
    {
        /**
         * Expected byte count of the section or PES packet being collected; for PES a value of 0
         * means the length is unknown and the packet ends at the next payload start.
         */
        public int size = 0;
        public long pid = 0;
        public ByteArrayOutputStream stream = new ByteArrayOutputStream();
    }

    /**
     * Timestamps in 90 kHz ticks as read from the PES header; handleVideoNal divides by 90 to get
     * milliseconds.
     */
    private class FrameTime
    {
        public long pts = 0;
        public long dts = 0;
    }

    /**
     * DTS of the first video PES, subtracted from every later PES so the first frame is at 0.
     */
    private long baseTimestamp;
    private boolean hasVideo = false;
    private Thread thread;
    /**
     * The MPEG-TS standard fixes PID 0 for the PAT, so PID 0 is parsed as PSI from the first
     * packet, before pmtPid and videoPid are known.
     */
    private int patPid = 0;
    private int pmtPid = 0;
    private int videoPid = 0;
    /**
     * One reassembly entry per PID, created on first sight by handleTsPacket.
     */
    private Map<Integer, TSStream> map;

    /**
     * pat begins after the 8-byte section header, so bytes 0–1 are the first program number and
     * bytes 2–3 hold its 13-bit PID. Only the first program is used. Example: bytes 0xE1, 0x00
     * give (0x01 << 8) + 0 = 256.
     */
    private void handlePat( byte[] pat )
    {
        pmtPid = ( pat[3] & 0xFF ) + ( ( pat[2] & 0x1F ) << 8 );
    }

    private void handlePmt( byte[] pmt )
    {
        // pmt begins after the 8-byte section header; this 12-bit value from bytes 2–3 is the
        // descriptor length after the 4 fixed bytes, so the first stream entry starts at 4 +
        // section_length.
        int section_length = ( pmt[3] & 0xFF ) + ( ( pmt[2] & 0x0F ) << 8 );
        int current_pos = 4 + section_length;

        // Each entry has 5 fixed bytes (type, PID, length), so the loop stops when fewer remain.
        // Example: an entry at 4 with ES_code_length 6 moves the next one to 4 + 5 + 6 = 15.
        while ( current_pos + 4 < pmt.length )
        {
            int stream_type = ( pmt[current_pos] & 0xFF );
            int elementary_PID = ( pmt[current_pos + 2] & 0xFF ) + ( ( pmt[current_pos + 1] & 0x1F ) << 8 );
            int ES_code_length = ( pmt[current_pos + 4] & 0xFF ) + ( ( pmt[current_pos + 3] & 0x0F ) << 8 );

            printf( "PMT codec=" + stream_type + "; pid=" + elementary_PID );

            switch ( stream_type )
            {
                case 27:
                    // When several entries have stream type 27, the last one wins.
                    this.videoPid = elementary_PID;
                    printf( "PMT video pid=" + this.videoPid );
                    break;

                default:
                    break;
            }

            current_pos += 5 + ES_code_length;
        }
    }

    /**
     * Builds the 33-bit timestamp from 5 bytes, masking out marker bits. Example: bytes 0x21,
     * 0x00, 0x01, 0x00, 0x03 give 0 | 0 | 0 | 0 | (0x02 >> 1) = 1.
     */
    private long parseTimestamp( byte[] pes, int offset )
    {
        return ( ( ( 0x0EL & pes[offset] ) << 29 ) )
                | ( ( ( 0xFFL & pes[offset + 1] ) << 22 ) )
                | ( ( ( 0xFEL & pes[offset + 2] ) << 14 ) )
                | ( ( ( 0xFFL & pes[offset + 3] ) << 7 ) )
                | ( ( ( 0xFEL & pes[offset + 4] ) >> 1 ) );
    }

    /**
     * pes starts after the 6-byte PES prefix, so byte 1 holds the PTS/DTS flags, byte 2 the header
     * data length, and timestamps begin at 3. With only a PTS, DTS equals it. The return value is
     * the payload offset. Example: pes[2] = 10 gives 13.
     */
    private int parsePesOptional( byte[] pes, FrameTime t )
    {
        int offset = 3;

        if ( ( pes[1] & 0x80 ) != 0 )
        {
            t.dts = t.pts = parseTimestamp( pes, offset );
            offset += 5;
        }
        if ( ( pes[1] & 0x40 ) != 0 )
        {
            t.dts = parseTimestamp( pes, offset );
        }

        printf( "==parsePesOptional pts=" + t.pts + " dts=" + t.dts + " tags=" + pes[1] );

        return 3 + pes[2];
    }

    /**
     * Converts 90 kHz ticks to milliseconds. A callback exception is reported through onVideoError
     * and swallowed, so the reader thread keeps parsing.
     */
    private void handleVideoNal( byte[] nal, FrameTime t )
    {
        if ( this.callback != null )
        {
            try
            {
                this.callback.onVideoNal( nal, t.pts / 90, t.dts / 90 );
            }
            catch ( Exception e )
            {
                printf( "Processing error: " + e.toString() );
                this.callback.onVideoError( "Video processing error" );
                e.printStackTrace();
            }
        }
    }

    private void handleVideo( byte[] pes )
    {
        ByteArrayOutputStream nal = new ByteArrayOutputStream();
        FrameTime t = new FrameTime();
        int offset = parsePesOptional( pes, t );

        // Example: first DTS 900000 becomes the base; a later DTS of 903600 becomes 3600, which is
        // 40 ms after the division by 90.
        if ( !hasVideo )
        {
            this.baseTimestamp = t.dts;
            hasVideo = true;
        }
        t.pts -= this.baseTimestamp;
        t.dts -= this.baseTimestamp;

        printf( "==handleVideo pts=" + t.pts + " dts=" + t.dts + " tags=" + pes[1] );


        // Splits on Annex B start codes: a three- or four-byte start code ends the NAL collected
        // so far. Every NAL of one PES gets that PES's timestamps.
        while ( offset < pes.length )
        {
            // The three-byte test runs first; for 00 00 00 01 it fails on the third byte, and the
            // four-byte test then matches.
            if ( ( offset + 2 < pes.length )
                    && ( pes[offset] == 0 && pes[offset + 1] == 0 && pes[offset + 2] == 1 ) )
            {
                offset += 3;
                if ( nal.size() > 0 )
                {
                    handleVideoNal( nal.toByteArray(), t );
                    nal.reset();
                }
            }
            else if ( ( offset + 3 < pes.length )
                    && ( pes[offset] == 0
                    && pes[offset + 1] == 0
                    && pes[offset + 2] == 0
                    && pes[offset + 3] == 1 ) )
            {
                offset += 4;
                if ( nal.size() > 0 )
                {
                    handleVideoNal( nal.toByteArray(), t );
                    nal.reset();
                }
            }
            else if ( nal != null )
            {
                nal.write( pes[offset] );
                offset++;
            }
            else
            {
                offset++;
            }
        }
        // Bytes after the last start code form the final NAL of this PES.
        if ( nal != null && nal.size() > 0 )
        {
            handleVideoNal( nal.toByteArray(), t );
        }
    }

    /**
     * On a payload start, the pointer byte plus that many bytes are skipped. stream.size is then
     * the 12-bit section length from the next two bytes, minus that skip and the 8 header bytes
     * skipped below. Example: pointer 0 and section length 13 give 13 − (1 + 8) = 4.
     */
    private void handlePsi( boolean payLoadStart, TSStream stream, byte[] pack, int offset )
    {
        if ( payLoadStart )
        {
            int pointerField = pack[offset] + 1;

            offset += pointerField;

            stream.stream.reset();
            stream.size = ( pack[offset + 2] & 0xFF ) + ( ( pack[offset + 1] & 0x0F ) << 8 ) - ( pointerField + 8 );
            offset += 8;
        }

        int toProcess = pack.length - offset;

        // Clamps the append so bytes past the section's expected end in this packet are not
        // stored.
        if ( ( stream.stream.size() + toProcess ) > stream.size )
        {
            toProcess = stream.size - stream.stream.size();
        }
        stream.stream.write( pack, offset, toProcess );
        // Dispatches a finished section by PID and clears the buffer so the next section starts
        // fresh.
        if ( stream.stream.size() >= stream.size )
        {
            if ( stream.pid == patPid )
            {
                handlePat( stream.stream.toByteArray() );
            }
            else if ( stream.pid == pmtPid )
            {
                handlePmt( stream.stream.toByteArray() );
            }
            stream.stream.reset();
        }
    }

    /**
     * On a payload start, a PES still buffered with unknown length is finished and handed off
     * first. A valid start needs the 00 00 01 prefix; the 16-bit length at bytes 4–5 counts
     * everything after it, which is why 6 bytes are skipped.
     */
    private void handlePes( boolean payLoadStart, TSStream stream, byte[] pack, int offset )
    {
        if ( payLoadStart )
        {
            if ( stream.stream.size() > 0 )
            {
                if ( stream.pid == this.videoPid )
                {
                    handleVideo( stream.stream.toByteArray() );
                }
            }

            if ( pack[offset] != 0 || pack[offset + 1] != 0 || pack[offset + 2] != 1 )
            {
                return;
            }

            stream.stream.reset();
            stream.size = ( pack[offset + 5] & 0xFF ) + ( ( pack[offset + 4] & 0xFF ) << 8 );
            offset += 6;
        }

        int toProcess = pack.length - offset;
        // With a known length, the append is clamped to it; with length 0, which the standard
        // allows for video, each payload is appended until the next payload start.
        if ( ( stream.size > 0 ) && ( stream.stream.size() + toProcess ) > stream.size )
        {
            toProcess = stream.size - stream.stream.size();
        }
        stream.stream.write( pack, offset, toProcess );
        if ( ( stream.size > 0 ) && ( stream.stream.size() >= stream.size ) )
        {
            if ( stream.pid == this.videoPid )
            {
                handleVideo( stream.stream.toByteArray() );
            }
            stream.stream.reset();
        }
    }

    /**
     * Reads the 4-byte header: payload-start flag, adaptation and payload flags, and the 13-bit
     * PID. The adaptation field adds its length byte plus that length to the offset. Example:
     * pack[4] = 7 gives offset 4 + 8 = 12.
     */
    private void handleTsPacket( byte[] pack )
    {
        if ( pack[0] != 0x47 )
        {
            printf( "No MPEG-TS sync byte" );
            return;
        }

        boolean payLoadStart = ( pack[1] & 0x40 ) != 0;
        boolean hasAdaptationFields = ( pack[3] & 0x20 ) != 0;
        boolean hasPayload = ( pack[3] & 0x10 ) != 0;
        int pid = ( ( pack[1] & 0x1F ) << 8 ) | ( pack[2] & 0xFF );
        int offset = 4;

        if ( hasAdaptationFields )
        {
            offset += ( pack[4] & 0xFF ) + 1;
        }

        Integer key = new Integer( pid );
        TSStream stream = this.map.get( key );

        if ( stream == null )
        {
            stream = new TSStream();
            stream.pid = pid;
            this.map.put( key, stream );
        }
        // A continuation packet for a PID with nothing buffered belongs to a unit whose start was
        // not seen, so it is dropped until a payload start arrives.
        if ( ( stream.stream.size() == 0 ) && ( !payLoadStart ) )
        {
            printf( "TS skip partial packet pid=" + pid );
            return;
        }

        if ( !hasPayload )
        {
            return;
        }

        try
        {
            // PSI is tested first, so PID 0 goes to handlePsi even while videoPid is still 0.
            if ( ( pid == this.patPid ) || ( pid == this.pmtPid ) )
            {
                handlePsi( payLoadStart, stream, pack, offset );
            }
            else if ( pid == this.videoPid )
            {
                handlePes( payLoadStart, stream, pack, offset );
            }
            else
            {
                printf( "TS unexpected ts packet pid=" + pid );
            }
        }
        catch ( Exception e )
        {
            printf( "TS error parsing packet pid=" + pid );
        }
    }
}
