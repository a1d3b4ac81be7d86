package app;

import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;

import java.io.File;

/**
 * The scanner as the scan service for other apps uses it: it scans a file or a folder at one
 * path, and only a path it may read (an existing object the app can read).
 */
public final class AntivirusScanner {
    private final Scanner scanner;

    public AntivirusScanner(Scanner scanner) {
        this.scanner = scanner;
    }

    public boolean isAllowed(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canRead();
    }

    public void scanFile(String path, int flags, int cureMode, ScannerEventListener listener,
            ScannerSuspiciousEventListener suspiciousListener, String[] excludePaths, boolean recursive) {
        if (scanner.isDirectory(path)) {
            scanner.scanFolder(path, flags, cureMode, listener, suspiciousListener, excludePaths, recursive);
        } else {
            scanner.scanFile(path, flags, cureMode, listener, suspiciousListener, recursive);
        }
    }

    public void stopScan() {
        scanner.stopScan();
    }
}
