package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the files of a downloaded update into the bases folder as one step that can be undone:
 * a file it replaces is first renamed aside (name + ".old"). The renamed-aside files are what
 * apply deletes and rollback puts back.
 */
final class FileMover {
    private static final String OLD_SUFFIX = ".old";

    private FileMover() {
    }

    /**
     * Moves every file of fromDir into toDir and adds the moved files to moved. Returns the files
     * renamed aside, or null when a move failed (what was moved by then is undone).
     */
    static List<File> moveFiles(File fromDir, File toDir, List<File> moved) {
        List<File> aside = new ArrayList<>();
        File[] files = fromDir.listFiles();
        if (files == null) {
            return null;
        }
        toDir.mkdirs();
        List<File> done = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            File target = new File(toDir, file.getName());
            if (target.exists()) {
                File old = new File(toDir, file.getName() + OLD_SUFFIX);
                old.delete();
                if (!target.renameTo(old)) {
                    undo(done, aside, toDir);
                    return null;
                }
                aside.add(old);
            }
            if (!file.renameTo(target)) {
                undo(done, aside, toDir);
                return null;
            }
            done.add(target);
        }
        moved.addAll(done);
        return aside;
    }

    private static void undo(List<File> done, List<File> aside, File toDir) {
        for (File file : done) {
            file.delete();
        }
        restoreNames(aside, toDir);
    }

    static void deleteAll(List<File> files) {
        for (File file : files) {
            file.delete();
        }
    }

    /** Gives the files renamed aside their names in dir back. */
    static void restoreNames(List<File> files, File dir) {
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(OLD_SUFFIX)) {
                File original = new File(dir, name.substring(0, name.length() - OLD_SUFFIX.length()));
                original.delete();
                file.renameTo(original);
            }
        }
    }
}
