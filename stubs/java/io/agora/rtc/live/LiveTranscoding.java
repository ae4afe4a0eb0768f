// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves and whose streaming
// service can't be had here: the layout of the mixed stream pushed to the CDN.
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public boolean lowLatency;

    private ArrayList<TranscodingUser> transcodingUsers = new ArrayList<>();

    /** Replaces the users placed on the canvas. */
    public void setUsers(ArrayList<TranscodingUser> users) {
        transcodingUsers = users == null ? new ArrayList<TranscodingUser>() : new ArrayList<>(users);
    }

    /** Where one user's video sits on the canvas. */
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1.0f;
        public int audioChannel;
    }
}
