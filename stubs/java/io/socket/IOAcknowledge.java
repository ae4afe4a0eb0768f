// Stand-in for the old socket.io 0.9 Java client (io.socket.SocketIO and its types), which no
// registry serves: the reply handle of a received message (the app answers none).
package io.socket;

public interface IOAcknowledge {
}
