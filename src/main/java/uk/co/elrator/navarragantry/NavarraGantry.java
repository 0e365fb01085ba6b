/*
 * Talks to a gantry controller over TCP with short byte commands, using one connection per
 * request. Each public operation builds a command and appends an XOR checksum. connect then opens
 * the shared socket, and sendCommandAndReadResult writes the bytes, reads a length-prefixed reply
 * and closes the socket. isChannelAvailable decodes the channel bitmap in status replies, and
 * every step appends to an in-memory log that getLogEntries copies.
 */
package uk.co.elrator.navarragantry;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class NavarraGantry {
    private Socket socket;
    private final List<String> logEntries = new ArrayList<>();
    private final String HOST;
    private final int PORT;

    public NavarraGantry(String ip, int port) {
        HOST = ip;
        PORT = port;
    }

    /**
     * One status query covers every channel, and channels are tried in the caller's list order. A
     * result of 0 means none of them is free.
     */
    public int getFirstAvailableChannel(List<Integer> availableChannels) throws IOException {
        int[] result = getStatusAll();
        for (int channel : availableChannels) {
            if (isChannelAvailable(result, channel))
                return channel;
        }
        return 0; // No available channels
    }

    public boolean getStatus(int channel) throws IOException {
        int[] result = getStatusAll();
        return isChannelAvailable(result, channel);
    }

    public List<Integer> getStatuses() throws IOException {
        int[] result = getStatusAll();
        List<Integer> availableChannels = new ArrayList<>();
        // Checks channels 1 to 200; any channel whose byte lies past the end of the reply counts
        // as unavailable.
        for (int i=1; i<=200; i++)
            if (isChannelAvailable(result, i))
                availableChannels.add(i);
        return availableChannels;
    }

    private boolean isChannelAvailable(int[] result, int channel) {
        int i, bit;
        // Channels 1 to 8 use bits 0 to 7 of byte 5. From channel 9 on, each group of eight takes
        // the next byte, starting at byte 7. Channel 3 maps to byte 5, bit 2; channel 9 to byte 7,
        // bit 0; channel 17 to byte 8, bit 0.
        if (channel < 9) {
            i = 5; // This is the 6th byte in numbered from 0
            bit = channel - 1;
        } else {
            i = 7 + (channel - 9) / 8; // This is the 8th (or later) byte, numbered from 0
            bit = (channel - 1) % 8; // Bit is numbered from 0 also
        }
        logEvent("channel = " + channel + ", byteIndex = " + i + ", bitIndex=" + bit);
        if (i < 0 || i >= result.length)
            return false; // channel not covered by the response
        return (result[i] & (1 << bit)) > 0; // is this channel available?
    }

    private int[] getStatusAll() throws IOException {
        int[] bcc, command, result;
        connect();
        logEvent("Sending CHANNELS STATUS command to gantry...");
        command = new int[]{3, 2};
        // The last slot is still 0 while the checksum is computed, so it leaves the XOR unchanged:
        // command 3, 2 is sent as 3, 2, 1.
        bcc = new int[command.length + 1];
        System.arraycopy(command, 0, bcc, 0, command.length);
        bcc[bcc.length - 1] = checksum(bcc);
        result = sendCommandAndReadResult(bcc);
        return result;
    }

    public boolean moveMotor(int channel) throws IOException {
        return moveMotor( channel,false);
    }

    public boolean serviceMoveMotor(int channel) throws IOException {
        return moveMotor(channel,true);
    }

    private boolean moveMotor(int channel, boolean doService) throws IOException {
        int[] bcc, command, result;
        connect();
        logEvent("Sending " + (doService ? "SERVICE " : "") + "MOVE MOTOR command to gantry...");
        // Service moves use sub-command 4 instead of 3. For channel 5, a normal move sends 4, 3,
        // 5, 2.
        command= new int[] { 4, doService ? 4 : 3, channel };
        bcc = new int[command.length + 1];
        System.arraycopy(command, 0, bcc, 0, command.length);
        bcc[bcc.length - 1] = checksum(bcc);
        result = sendCommandAndReadResult(bcc);
        if (result.length < 2)
            throw new IOException("Response from gantry too short: " + result.length);
        // The second reply byte is the result code, and only 0 or 1 count as success.
        int resultCode = result[1];

        logEvent("Result code = " + resultCode);
        return (resultCode == 0 || resultCode == 1);
    }

    private void connect() throws IOException {
        logEvent("Inside connect() - " + HOST + ":" + PORT + " ...");
        boolean connected = false;

        int retries = 0;

        // Makes up to four attempts, each with a one-second connect timeout and a one-second pause
        // after a failure. The fourth failure is rethrown to the caller.
        do {
            try {
                socket = new Socket();
                SocketAddress socketAddress = new InetSocketAddress(HOST, PORT);
                socket.connect(socketAddress, 1000);
                connected = true;
            } catch (IOException e) {
                retries++;
                if (retries != 4) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                        // IGNORE
                    }
                    // Try again...
                } else {
                    throw e;
                }
            }
        } while (!connected);

        logEvent("Connected!");
    }

    private void logEvent(String entry) {
        logEntries.add("Navarra: " + entry);
    }

    public List<String> getLogEntries() {
        return new ArrayList<>(logEntries);
    }

    private int checksum(int[] bytes) {
        logEvent("Inside checksum()");

        int bcc = 0;
        for (int i = 0; i < bytes.length; i++)
            bcc = bcc ^ bytes[i];

        logEvent("Checksum = " + bcc);
        return bcc;
    }

    private int[] sendCommandAndReadResult(int[] command) throws IOException {
        logEvent("Inside sendCommandAndReadResult()");

        byte[] bytes = new byte[command.length];
        int i=0;
        for (int b : command) {
            // Each int is cut to its low eight bits, so only values 0 to 255 are sent unchanged.
            bytes[i++] = (byte) b;
        }
        try {
            socket.getOutputStream().write(bytes);
            logEvent("Successfully sent command to gantry (no comms exception thrown)");
            int[] response = readResult();
            // The socket is closed after every exchange, so each request needs a fresh connect.
            close();
            return response;
        } catch (IOException e) {
            // failed to send or receive data - maybe network error?
            close();
            throw e;
        }
    }

    private int[] readResult() throws IOException {
        logEvent("Inside readResult()");

        socket.setSoTimeout(10000);  // Wait up to 10 seconds for response from gantry
        InputStream is = socket.getInputStream();
        // The first byte is the total reply length, counting itself. End of stream gives -1, and
        // both -1 and 0 are rejected.
        int length = is.read();
        logEvent("LENGTH (of response from gantry) = " + length);

        if (length < 1)
            throw new IOException("Invalid response length from gantry: " + length);

        int[] result = new int[length];
        // Keeping the length at index 0 means index n holds byte n of the reply, counting from 0,
        // which isChannelAvailable and moveMotor index by.
        result[0] = length;

        for (int i=1; i<length; i++) {
            int b = is.read();
            if (b < 0)
                throw new IOException("Unexpected end of response from gantry");
            result[i] = b;
        }
        return result;
    }

    private void close() {
        logEvent("Inside close()");

        try {
            socket.close();
        } catch (IOException e) {
            // IGNORE!
        }
    }
}
