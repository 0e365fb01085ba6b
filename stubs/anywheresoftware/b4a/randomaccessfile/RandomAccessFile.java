// Stand-in for the B4A RandomAccessFile library's RandomAccessFile, over a byte array only (Initialize3).
package anywheresoftware.b4a.randomaccessfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RandomAccessFile {
    private ByteBuffer buffer;
    /** Where the last write ended; every Write* moves it past what it wrote. */
    public long CurrentPosition;

    /** Works on the given array itself (writes land in it). */
    public void Initialize3(byte[] data, boolean littleEndian) {
        buffer = ByteBuffer.wrap(data).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        CurrentPosition = 0;
    }

    public void WriteByte(byte value, long position) {
        buffer.put((int) position, value);
        CurrentPosition = position + 1;
    }

    public void WriteShort(short value, long position) {
        buffer.putShort((int) position, value);
        CurrentPosition = position + 2;
    }

    public void WriteInt(int value, long position) {
        buffer.putInt((int) position, value);
        CurrentPosition = position + 4;
    }

    public void WriteBytes(byte[] data, int start, int length, long position) {
        System.arraycopy(data, start, buffer.array(), (int) position, length);
        CurrentPosition = position + length;
    }

    public void Close() {
        buffer = null;
    }
}
