/*
 * Runnable-style subclass of the scanner's nested type that feeds an input stream into a pipe on
 * whatever thread runs it. An IOException is not thrown; it is stored in the inherited field 一難.
 */
package app.core;

import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.pipes.Pipe;

import java.io.IOException;
import java.io.InputStream;

public class StreamPump extends AvObjectScanner.u96e3u7d93u672cu7fa9 {
    final AvObjectScanner scanner;
    final Pipe pipe;
    final InputStream input;

    public StreamPump(AvObjectScanner scanner, Pipe pipe, InputStream input) {
        // Qualified superclass constructor call that binds the inner superclass to this scanner
        // instance.
        scanner.super();
        this.scanner = scanner;
        this.pipe = pipe;
        this.input = input;
    }

    @Override
    public void run() {
        try {
            pipe.難經本義(input);
        } catch (IOException e) {
            一難 = e;
        }
    }
}
