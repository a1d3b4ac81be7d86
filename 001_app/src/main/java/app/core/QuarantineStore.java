package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's quarantine service (QuarantineManager's calls): quarantined files are kept in the
 * quarantine folder under their own names, listed in its index file as quarantine name, file name,
 * original folder, threat name and catch time (seconds), each field ended by a NUL, which no path
 * holds (a tab or line break may).
 * Opcodes: 0 open folder, 1 delete item, 2 release, 3 add file, 4 restore item, 5 count,
 * 6 clear, 7 list items to a callback, 8 ready. Results: 0 done, -2 no such file or item, -5 I/O
 * failure.
 */
final class QuarantineStore implements RemoteMonitor.Service {
    private static final String INDEX = "quarantine.idx";
    private File dir;
    private final List<String[]> items = new ArrayList<>();

    private static List<Object> result(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Override
    public List<Object> handle(List<Object> args) throws IOException {
        int op = (Integer) args.get(0);
        if (op != 0 && dir == null) {
            return null;
        }
        switch (op) {
            case 0:
                dir = new File((String) args.get(1));
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    dir = null;
                    return result(-5);
                }
                load();
                return result(0);
            case 1: {
                String[] item = find((String) args.get(1));
                if (item == null) {
                    return result(-2);
                }
                new File(dir, item[0]).delete();
                items.remove(item);
                save();
                return result(0);
            }
            case 2:
                return result();
            case 3:
                return result(add((String) args.get(1), (String) args.get(2)));
            case 4:
                return result(restore((String) args.get(1), (String) args.get(2)));
            case 5:
                return result((long) items.size());
            case 6:
                for (String[] item : items) {
                    new File(dir, item[0]).delete();
                }
                items.clear();
                save();
                return result(0);
            case 7: {
                CallbackRegistration reg = (CallbackRegistration) args.get(1);
                int count = (Integer) args.get(2);
                int from = (Integer) args.get(3);
                for (int i = from; i < from + count && i < items.size(); i++) {
                    String[] item = items.get(i);
                    RemoteReply reply = new RemoteReply(true, result(item[1], item[2], item[3], item[0],
                            Integer.parseInt(item[4])));
                    reg.send(reply, new ResponseHandle());
                }
                return result(0);
            }
            case 8:
                return result();
            default:
                return null;
        }
    }

    private int add(String path, String virusName) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return -2;
        }
        String name = "q" + System.currentTimeMillis() + "_" + items.size();
        if (!copy(file, new File(dir, name))) {
            return -5;
        }
        String folder = file.getAbsoluteFile().getParent();
        items.add(new String[]{name, file.getName(), folder, virusName == null ? "" : virusName,
                String.valueOf(System.currentTimeMillis() / 1000)});
        save();
        return 0;
    }

    private int restore(String name, String folder) throws IOException {
        String[] item = find(name);
        if (item == null) {
            return -2;
        }
        File target = new File(folder == null ? item[2] : folder, item[1]);
        target.getParentFile().mkdirs();
        if (!copy(new File(dir, item[0]), target)) {
            return -5;
        }
        new File(dir, item[0]).delete();
        items.remove(item);
        save();
        return 0;
    }

    private String[] find(String name) {
        for (String[] item : items) {
            if (item[0].equals(name) || new File(dir, item[0]).getAbsolutePath().equals(name)) {
                return item;
            }
        }
        return null;
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void load() throws IOException {
        items.clear();
        File index = new File(dir, INDEX);
        if (!index.isFile()) {
            return;
        }
        byte[] data = new byte[(int) index.length()];
        try (InputStream in = new FileInputStream(index)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        String[] fields = new String(data, StandardCharsets.UTF_8).split("\0", -1);
        for (int i = 0; i + 5 <= fields.length; i += 5) {
            items.add(Arrays.copyOfRange(fields, i, i + 5));
        }
    }

    private void save() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] item : items) {
            sb.append(String.join("\0", item)).append('\0');
        }
        try (OutputStream out = new FileOutputStream(new File(dir, INDEX))) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
    }
}
