// Stand-in for the SimpleRtmp library (com.github.faucamp.simplertmp): an RTMP message header,
// written as a full (type 0) chunk header.
package com.github.faucamp.simplertmp.io.packets;

import java.io.IOException;
import java.io.OutputStream;

public class RtmpHeader {
    private final int chunkStreamId;
    private final int messageType;
    private int messageStreamId;
    private int absoluteTimestamp;

    public RtmpHeader(int chunkStreamId, int messageType) {
        this.chunkStreamId = chunkStreamId;
        this.messageType = messageType;
    }

    public int getChunkStreamId() {
        return chunkStreamId;
    }

    public void setMessageStreamId(int messageStreamId) {
        this.messageStreamId = messageStreamId;
    }

    public void setAbsoluteTimestamp(int absoluteTimestamp) {
        this.absoluteTimestamp = absoluteTimestamp;
    }

    /**
     * Timestamps of 0xFFFFFF or more are cut to 24 bits here; SimpleRtmp writes 0xFFFFFF and then
     * an extended timestamp instead.
     */
    void writeTo(OutputStream out, int length) throws IOException {
        out.write(chunkStreamId & 0x3f);
        write24(out, absoluteTimestamp);
        write24(out, length);
        out.write(messageType);
        out.write(messageStreamId);
        out.write(messageStreamId >> 8);
        out.write(messageStreamId >> 16);
        out.write(messageStreamId >> 24);
    }

    private static void write24(OutputStream out, int v) throws IOException {
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }
}
