// Stand-in for the B4A RandomAccessFile library's AsyncStreams: stream reading/writing on threads, events on the main looper.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncStreams {
    private static final byte[] STOP = new byte[0];
    private BA ba;
    private String eventName;
    private InputStream in;
    private LinkedBlockingQueue<byte[]> queue;
    /** The current session; threads of an earlier (closed) session raise nothing. */
    private volatile Object session;

    /**
     * Starts reading `in` (raising eventName_newdata(byte[]), and _terminated at its end) and
     * writing what Write queues to `out`; either may be null. Errors raise eventName_error.
     */
    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        Close();
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        this.in = in;
        final Object s = session = new Object();
        if (in != null)
            start(() -> read(s, in), "AsyncStreams reader");
        if (out != null) {
            final LinkedBlockingQueue<byte[]> q = queue = new LinkedBlockingQueue<>();
            start(() -> write(s, out, q), "AsyncStreams writer");
        }
    }

    private static void start(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void read(Object s, InputStream in) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (n > 0)
                    raise(s, "_newdata", null, (Object) Arrays.copyOf(buffer, n));
            }
            raise(s, "_terminated", null);
        } catch (IOException e) {
            raise(s, "_error", e);
        }
    }

    private void write(Object s, OutputStream out, LinkedBlockingQueue<byte[]> q) {
        try {
            for (byte[] data = q.take(); data != STOP; data = q.take()) {
                out.write(data);
                out.flush();
            }
            closeQuietly(out);
        } catch (IOException e) {
            raise(s, "_error", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void raise(final Object s, String event, final Exception error, final Object... params) {
        final BA target = ba;
        final String name = eventName + event;
        BA.handler.post(() -> {
            if (session != s)
                return;
            if (error != null)
                target.setLastException(error);
            target.raiseEvent2(AsyncStreams.this, true, name, false, params);
        });
    }

    /** Queues the bytes for writing; false when there is no open output stream. */
    public boolean Write(byte[] data) {
        LinkedBlockingQueue<byte[]> q = queue;
        return session != null && q != null && q.offer(data.clone());
    }

    /** Ends the session: what was queued is still written, then both streams are closed. No events follow. */
    public void Close() {
        if (session == null)
            return;
        session = null;
        if (queue != null)
            queue.offer(STOP);
        queue = null;
        closeQuietly(in);
        in = null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            BA.LogError("AsyncStreams.Close: " + e);
        }
    }
}
