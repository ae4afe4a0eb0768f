// Stand-in for the old socket.io 0.9 Java client (io.socket), which no registry serves: a
// connection failure.
package io.socket;

public class SocketIOException extends Exception {
    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
