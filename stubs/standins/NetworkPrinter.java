// Stand-in for a network (raw TCP, "port 9100") receipt, kitchen, bar or label printer: a TCP server on this machine that keeps the bytes of each job (one connection = one job).
package standins;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetworkPrinter implements AutoCloseable {
    private final ServerSocket server;
    private final List<byte[]> jobs = new ArrayList<>();

    /** A printer on a free port of 127.0.0.1. */
    public NetworkPrinter() throws IOException {
        this(0);
    }

    /** A printer on this port of 127.0.0.1 (0: a free one). */
    public NetworkPrinter(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::serve, "network printer " + getPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                byte[] job = s.getInputStream().readAllBytes();
                if (job.length > 0)
                    synchronized (this) {
                        jobs.add(job);
                    }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The jobs printed so far, each as the bytes received. */
    public synchronized List<byte[]> jobs() {
        return new ArrayList<>(jobs);
    }

    /** A job's bytes read as ISO-8859-1 text (one char a byte, control codes included). */
    public synchronized String text(int job) {
        return new String(jobs.get(job), StandardCharsets.ISO_8859_1);
    }

    /** Switches the printer off: connections are refused from now on. */
    @Override
    public void close() throws IOException {
        server.close();
    }
}
