package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A short list kept in a file, one item a line, oldest first: read when opened, written by save.
 * Adding beyond the limit drops the oldest items; an item already held is not added twice.
 */
final class PersistentList<T> {
    /** Turns items into lines and back. */
    interface Converter<T> {
        String toLine(T item);

        T fromLine(String line);
    }

    static final Converter<String> stringConverter = new Converter<String>() {
        @Override
        public String toLine(String item) {
            return item;
        }

        @Override
        public String fromLine(String line) {
            return line;
        }
    };

    private final File file;
    private final int limit;
    private final Converter<T> converter;
    private final List<T> items = new ArrayList<>();

    PersistentList(File file, int limit, Converter<T> converter) throws IOException {
        this.file = file;
        this.limit = limit;
        this.converter = converter;
        if (file.isFile()) {
            byte[] data = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            }
            for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    items.add(converter.fromLine(line));
                }
            }
        }
    }

    void add(T item) {
        if (!items.contains(item)) {
            items.add(item);
        }
        while (items.size() > limit) {
            items.remove(0);
        }
    }

    void remove(T item) {
        items.remove(item);
    }

    List<T> getItems() {
        return new ArrayList<>(items);
    }

    void save() throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        StringBuilder sb = new StringBuilder();
        for (T item : items) {
            sb.append(converter.toLine(item)).append('\n');
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
