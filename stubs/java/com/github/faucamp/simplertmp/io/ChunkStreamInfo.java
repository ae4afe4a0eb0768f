// Stand-in for the SimpleRtmp library (com.github.faucamp.simplertmp): the state of one RTMP
// chunk stream, the header last sent on it.
package com.github.faucamp.simplertmp.io;

import com.github.faucamp.simplertmp.io.packets.RtmpHeader;

public class ChunkStreamInfo {
    private RtmpHeader prevHeaderTx;

    public void setPrevHeaderTx(RtmpHeader header) {
        prevHeaderTx = header;
    }
}
