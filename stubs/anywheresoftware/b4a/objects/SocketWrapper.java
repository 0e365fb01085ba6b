// Stand-in for the B4A Network library's Socket: a java.net.Socket client that connects on a background thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper {
    private String eventName;
    private volatile Socket socket;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    /** Connects on a background thread; raises eventName_connected(success) on the main looper. */
    public void Connect(final BA ba, final String host, final int port, final int timeoutMs) {
        final Socket s = new Socket();
        socket = s;
        Thread t = new Thread(() -> {
            Exception error = null;
            try {
                s.connect(new InetSocketAddress(host, port), timeoutMs);
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            BA.handler.post(() -> {
                if (failure != null)
                    ba.setLastException(failure);
                ba.raiseEvent2(SocketWrapper.this, true, eventName + "_connected", false, failure == null);
            });
        }, "Socket connect");
        t.setDaemon(true);
        t.start();
    }

    public OutputStream getOutputStream() throws IOException {
        if (socket == null)
            throw new IOException("Socket is not initialized");
        return socket.getOutputStream();
    }

    public void Close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                BA.LogError("Socket.Close: " + e);
            }
        }
    }
}
