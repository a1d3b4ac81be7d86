package com.norsavia.popularity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Items kept in a file, one line each, until they can be handled: the file is read when the queue
 * is made and written by save. At most capacity items are kept; adding more drops the oldest.
 */
final class PendingQueue<T> {

    /** Turns an item into its line and back. */
    interface Codec<T> {
        String encode(T item);

        T decode(String line);
    }

    static final Codec<String> stringCodec = new Codec<String>() {
        @Override
        public String encode(String item) {
            return item;
        }

        @Override
        public String decode(String line) {
            return line;
        }
    };

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File file;
    private final int capacity;
    private final Codec<T> codec;
    private final List<T> items = new ArrayList<>();

    PendingQueue(File file, int capacity, Codec<T> codec) throws IOException {
        this.file = file;
        this.capacity = capacity;
        this.codec = codec;
        if (file.exists()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    items.add(codec.decode(line));
                }
            } finally {
                reader.close();
            }
        }
    }

    void add(T item) {
        items.add(item);
        while (items.size() > capacity) {
            items.remove(0);
        }
    }

    List<T> readAll() {
        return new ArrayList<>(items);
    }

    void clear() {
        items.clear();
    }

    void save() throws IOException {
        file.getParentFile().mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8);
        try {
            for (T item : items) {
                writer.write(codec.encode(item));
                writer.write('\n');
            }
        } finally {
            writer.close();
        }
    }
}
