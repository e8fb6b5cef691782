/*
 * Reads lines from the wrapped source and hands them to a builder until an empty line. Every
 * readLine call on this instance draws on one shared budget that starts at 262144 and is never
 * reset.
 */
package app.http;

import Z6.t_2;

import java.io.EOFException;

import m7.f_2;

public final class HeaderReader {
    public static final Companion companion = new Companion();

    private final f_2 source;

    // Byte budget left for all header lines read from the source
    private long remaining;

    public HeaderReader(f_2 source) {
        this.source = source;
        this.remaining = 262144L;
    }

    public final t_2 readHeaders() throws EOFException {
        t_2.a_2 builder = new t_2.a_2();
        while (true) {
            String lines = readLine();
            // An empty line ends the block and is not passed to the builder.
            if (lines.length() == 0) {
                return builder.d();
            }
            builder.b(lines);
        }
    }

    public final String readLine() throws EOFException {
        String ss = this.source.H(this.remaining);
        // Later calls pass a smaller limit: after a 100-character line, the next call passes
        // 262044.
        this.remaining -= ss.length();
        return ss;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
