package uk.co.elrator.navarragantry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import standins.Gantry;

public class NavarraGantryTest {
    @Test
    public void statusesFirstFreeChannelAndMoves() throws Exception {
        try (Gantry gantry = new Gantry()) {
            gantry.available.addAll(Arrays.asList(3, 9, 12, 17, 200));
            NavarraGantry g = new NavarraGantry("127.0.0.1", gantry.getPort());

            assertEquals(Arrays.asList(3, 9, 12, 17, 200), g.getStatuses());
            assertTrue(g.getStatus(12));
            assertFalse(g.getStatus(4));
            // The list is taken in its own order: 4 and 16 are not available, so 17 wins even
            // though 3 is available too.
            assertEquals(17, g.getFirstAvailableChannel(Arrays.asList(4, 16, 17, 3)));
            // 0 is returned when no listed channel is available.
            assertEquals(0, g.getFirstAvailableChannel(Arrays.asList(1, 2)));

            assertTrue(g.moveMotor(9));
            assertTrue(g.serviceMoveMotor(200 & 0xFF));
            assertFalse(g.moveMotor(5));
            assertEquals(Arrays.asList(9, 200), gantry.moved);
            int[] move = gantry.received.get(gantry.received.size() - 1);
            // The last value is the XOR of the first three: 4^3=7, 7^5=2.
            assertEquals(Arrays.toString(new int[] {4, 3, 5, 4 ^ 3 ^ 5}), Arrays.toString(move));
        }
    }

    @Test
    public void shortReplyToMoveIsAnError() throws Exception {
        // Port 0 lets the OS pick a free port.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            Thread t = new Thread(() -> {
                try (java.net.Socket c = s.accept()) {
                    c.getInputStream().read(new byte[4]);
                    // A one-byte reply is what the client must reject as too short.
                    c.getOutputStream().write(new byte[] {1});
                } catch (Exception e) {
                    // test ends
                }
            });
            t.start();
            NavarraGantry g = new NavarraGantry("127.0.0.1", s.getLocalPort());
            try {
                g.moveMotor(1);
                throw new AssertionError("expected an IOException");
            } catch (java.io.IOException e) {
                assertTrue(e.getMessage().contains("too short"));
            }
            assertTrue(g.getLogEntries().contains("Navarra: Inside close()"));
        }
    }
}
