// Stand-in for the SimpleRtmp library (com.github.faucamp.simplertmp): one RTMP session's chunk
// streams, chunk size and the commands invoked (by transaction id).
package com.github.faucamp.simplertmp.io;

import java.util.HashMap;
import java.util.Map;

public class RtmpSessionInfo {
    private final Map<Integer, ChunkStreamInfo> chunkStreams = new HashMap<>();
    private final Map<Integer, String> invokedCommands = new HashMap<>();
    private int chunkSize = 128;

    public ChunkStreamInfo getChunkStreamInfo(int chunkStreamId) {
        ChunkStreamInfo info = chunkStreams.get(chunkStreamId);
        if (info == null) {
            info = new ChunkStreamInfo();
            chunkStreams.put(chunkStreamId, info);
        }
        return info;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void addInvokedCommand(int transactionId, String commandName) {
        invokedCommands.put(transactionId, commandName);
    }
}
