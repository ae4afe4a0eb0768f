// Stand-in for the SimpleRtmp library (com.github.faucamp.simplertmp): an AMF0 command message
// (name, transaction id, arguments), written as RTMP chunks of the session's chunk size.
package com.github.faucamp.simplertmp.io.packets;

import com.github.faucamp.simplertmp.amf.AmfObject;
import com.github.faucamp.simplertmp.io.ChunkStreamInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Command {
    private static final int MESSAGE_TYPE_AMF0_COMMAND = 0x14;

    private final String commandName;
    private final int transactionId;
    private final RtmpHeader header;
    private final List<Object> data = new ArrayList<>();

    public Command(String commandName, int transactionId, ChunkStreamInfo channelInfo) {
        this.commandName = commandName;
        this.transactionId = transactionId;
        // The channelInfo argument is ignored here: the header is always a full (type 0) one on
        // chunk stream 3, whereas SimpleRtmp picks a smaller relative header when the stream's
        // previous header allows it.
        this.header = new RtmpHeader(3, MESSAGE_TYPE_AMF0_COMMAND);
    }

    public RtmpHeader getHeader() {
        return header;
    }

    public String getCommandName() {
        return commandName;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void addData(AmfObject object) {
        data.add(object);
    }

    public void writeTo(OutputStream out, int chunkSize, ChunkStreamInfo chunkStreamInfo) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream amf = new DataOutputStream(body);
        AmfObject.writeValue(amf, commandName);
        AmfObject.writeValue(amf, (double) transactionId);
        for (Object o : data) {
            AmfObject.writeValue(amf, o);
        }
        byte[] payload = body.toByteArray();
        header.writeTo(out, payload.length);
        for (int at = 0; at < payload.length; at += chunkSize) {
            if (at > 0) {
                out.write(0xC0 | (header.getChunkStreamId() & 0x3f));
            }
            out.write(payload, at, Math.min(chunkSize, payload.length - at));
        }
        chunkStreamInfo.setPrevHeaderTx(header);
    }
}
