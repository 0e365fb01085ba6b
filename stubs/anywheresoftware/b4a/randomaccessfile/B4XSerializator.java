// Stand-in for the B4A RandomAccessFile library's B4XSerializator: values and record types to bytes and back (own format).
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Format: one tag byte per value, then its data. Strings are UTF-8 with an int length; byte[],
 * arrays, lists and maps start with an int count. A record (an object with public fields, such as
 * main._product) is its class name, a field count, then name and value of each public instance
 * field. List and Map wrappers are written as the lists and maps they hold and come back wrapped
 * in record fields of wrapper type (an uninitialized wrapper comes back uninitialized, null stays
 * null). Arrays other than byte[] come back as Object[].
 */
public class B4XSerializator {
    private static final int NULL = 0, STRING = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6,
            BOOLEAN = 7, BYTE = 8, CHAR = 9, BYTES = 10, ARRAY = 11, LIST = 12, MAP = 13, RECORD = 14,
            EMPTY_WRAPPER = 15;
    /** Read back from EMPTY_WRAPPER: an uninitialized wrapper in a record field, else null. */
    private static final Object EMPTY = new Object();

    /**
     * Runs on the calling thread; the B4A serializator also has ConvertObjectToBytesAsync and
     * ConvertBytesToObjectAsync, which raise events when done, and this stub lacks both.
     */
    public byte[] ConvertObjectToBytes(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(bytes))) {
            write(out, value);
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException("B4XSerializator: " + e, e);
        }
        return bytes.toByteArray();
    }

    public Object ConvertBytesToObject(byte[] data) {
        try (DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(data)))) {
            return plain(read(in));
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException("B4XSerializator: " + e, e);
        }
    }

    private static void write(DataOutputStream out, Object o) throws IOException, ReflectiveOperationException {
        if (o instanceof AbsObjectWrapper) {
            o = ((AbsObjectWrapper<?>) o).getObjectOrNull();
            if (o == null) {
                out.writeByte(EMPTY_WRAPPER);
                return;
            }
        }
        if (o == null) {
            out.writeByte(NULL);
        } else if (o instanceof String) {
            out.writeByte(STRING);
            writeString(out, (String) o);
        } else if (o instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) o);
        } else if (o instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) o);
        } else if (o instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) o);
        } else if (o instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) o);
        } else if (o instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) o);
        } else if (o instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) o);
        } else if (o instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) o);
        } else if (o instanceof Character) {
            out.writeByte(CHAR);
            out.writeChar((Character) o);
        } else if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            out.writeByte(BYTES);
            out.writeInt(b.length);
            out.write(b);
        } else if (o.getClass().isArray()) {
            int n = Array.getLength(o);
            out.writeByte(ARRAY);
            out.writeInt(n);
            for (int i = 0; i < n; i++)
                write(out, Array.get(o, i));
        } else if (o instanceof List) {
            List<?> l = (List<?>) o;
            out.writeByte(LIST);
            out.writeInt(l.size());
            for (Object item : l)
                write(out, item);
        } else if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            out.writeByte(MAP);
            out.writeInt(m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else {
            ArrayList<Field> fields = fieldsOf(o.getClass());
            if (fields.isEmpty())
                throw new IllegalArgumentException("Cannot serialize " + o.getClass().getName());
            out.writeByte(RECORD);
            writeString(out, o.getClass().getName());
            out.writeInt(fields.size());
            for (Field f : fields) {
                writeString(out, f.getName());
                write(out, f.get(o));
            }
        }
    }

    private static ArrayList<Field> fieldsOf(Class<?> c) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field f : c.getFields())
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0)
                fields.add(f);
        return fields;
    }

    private static Object read(DataInputStream in) throws IOException, ReflectiveOperationException {
        int tag = in.readByte();
        switch (tag) {
            case NULL: return null;
            case STRING: return readString(in);
            case SHORT: return in.readShort();
            case INT: return in.readInt();
            case LONG: return in.readLong();
            case FLOAT: return in.readFloat();
            case DOUBLE: return in.readDouble();
            case BOOLEAN: return in.readBoolean();
            case BYTE: return in.readByte();
            case CHAR: return in.readChar();
            case BYTES: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case ARRAY: {
                Object[] a = new Object[in.readInt()];
                for (int i = 0; i < a.length; i++)
                    a[i] = plain(read(in));
                return a;
            }
            case LIST: {
                int n = in.readInt();
                ArrayList<Object> l = new ArrayList<>(n);
                for (int i = 0; i < n; i++)
                    l.add(plain(read(in)));
                return l;
            }
            case MAP: {
                int n = in.readInt();
                LinkedHashMap<Object, Object> m = new LinkedHashMap<>();
                for (int i = 0; i < n; i++)
                    m.put(plain(read(in)), plain(read(in)));
                return m;
            }
            case RECORD: return readRecord(in);
            case EMPTY_WRAPPER: return EMPTY;
            default: throw new IOException("Unknown tag " + tag);
        }
    }

    private static Object readRecord(DataInputStream in) throws IOException, ReflectiveOperationException {
        Class<?> c = Class.forName(readString(in), true, B4XSerializator.class.getClassLoader());
        Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object record = ctor.newInstance();
        for (int n = in.readInt(); n > 0; n--) {
            String name = readString(in);
            Object value = read(in);
            Field f;
            try {
                f = c.getField(name);
            } catch (NoSuchFieldException e) {
                continue; // a field this version of the type no longer has
            }
            if (value != null && AbsObjectWrapper.class.isAssignableFrom(f.getType()))
                value = AbsObjectWrapper.ConvertToWrapper(f.getType().getDeclaredConstructor().newInstance(), plain(value));
            f.set(record, plain(value));
        }
        return record;
    }

    private static Object plain(Object o) {
        return o == EMPTY ? null : o;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
