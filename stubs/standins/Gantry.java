// Stand-in for the vending gantry controller (a device reached over raw TCP): answers the status
// and move-motor frames with the frames the gantry sends back, and keeps the frames it receives.
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Gantry implements AutoCloseable {
    private final ServerSocket server;
    public final Set<Integer> available = new TreeSet<>();
    public final List<int[]> received = new ArrayList<>();
    public final List<Integer> moved = new ArrayList<>();

    public Gantry() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "gantry");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                int length = in.read();
                int[] frame = new int[length];
                frame[0] = length;
                for (int i = 1; i < length; i++)
                    frame[i] = in.read();
                synchronized (this) {
                    received.add(frame);
                }
                s.getOutputStream().write(answer(frame));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private synchronized byte[] answer(int[] frame) {
        int bcc = 0;
        for (int b : frame)
            bcc ^= b;
        if (bcc != 0)
            return new byte[] {2, 9};
        if (frame[1] == 2) {
            // length, command, 3 spare bytes, channels 1-8, spare, channels 9-200 (8 a byte)
            byte[] reply = new byte[7 + 24];
            reply[0] = (byte) reply.length;
            reply[1] = 2;
            for (int ch : available) {
                int i = ch < 9 ? 5 : 7 + (ch - 9) / 8;
                reply[i] |= (byte) (1 << ((ch - 1) % 8));
            }
            return reply;
        }
        int channel = frame[2];
        if (!available.contains(channel))
            return new byte[] {2, 2};
        moved.add(channel);
        return new byte[] {2, (byte) (frame[1] == 4 ? 1 : 0)};
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
