package com.rallalia.launcher.marshmallow.launcher.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public final class StreamUtils {

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the stream to its end and gives the bytes back as a stream of their own. A connection
     * cut midway throws here, where BitmapFactory.decodeStream would take the part read for the
     * whole picture (its reads swallow the failure) and give a picture half blank. No stream (none
     * could be opened) gives null, which decodeStream takes as no picture.
     */
    public static InputStream readFully(InputStream in) throws IOException {
        return in == null ? null : new ByteArrayInputStream(readBytes(in));
    }

    /** The stream's bytes, read to its end. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
