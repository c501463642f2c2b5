/*
 * Wraps Java serialization of a single object, optionally through GZIP. In both directions the try
 * block closes the stream it was given.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Java-serialises one object to a stream (gzipped when asked) and reads it back; closes the stream.
 */
public final class ObjectSerializer {
    public static void writeObject(OutputStream out, Object value, boolean gzip) throws IOException {
        // Closing the ObjectOutputStream finishes the GZIP trailer and closes out, so the caller's
        // stream cannot be written afterwards.
        try (ObjectOutputStream oos = new ObjectOutputStream(gzip ? new GZIPOutputStream(out) : out)) {
            oos.writeObject(value);
        }
    }

    public static Object readObject(InputStream in, boolean gzip) throws IOException, ClassNotFoundException {
        try (ObjectInputStream ois = new ObjectInputStream(gzip ? new GZIPInputStream(in) : in)) {
            return ois.readObject();
        }
    }
}
