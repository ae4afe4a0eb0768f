// Stand-in for the SimpleRtmp library (com.github.faucamp.simplertmp), which no registry serves:
// an AMF0 object (named strings, numbers and booleans, in the order set) and its encoding.
package com.github.faucamp.simplertmp.amf;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AmfObject {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public void setProperty(String key, boolean value) {
        properties.put(key, value);
    }

    /** Writes one AMF0 value: a string, number, boolean, object or null. */
    public static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(0x02);
            out.writeShort(bytes.length);
            out.write(bytes);
        } else if (value instanceof Number) {
            out.writeByte(0x00);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            out.writeByte(0x01);
            out.writeByte((Boolean) value ? 1 : 0);
        } else if (value instanceof AmfObject) {
            out.writeByte(0x03);
            for (Map.Entry<String, Object> e : ((AmfObject) value).properties.entrySet()) {
                byte[] key = e.getKey().getBytes(StandardCharsets.UTF_8);
                out.writeShort(key.length);
                out.write(key);
                writeValue(out, e.getValue());
            }
            out.write(new byte[]{0x00, 0x00, 0x09});
        } else {
            out.writeByte(0x05);
        }
    }
}
