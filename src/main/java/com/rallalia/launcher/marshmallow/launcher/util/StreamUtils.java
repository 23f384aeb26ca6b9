package com.rallalia.launcher.marshmallow.launcher.util;

import java.io.Closeable;
import java.io.IOException;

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
}
