/*
 * Runs one folder scan with the antivirus scanner and reports whether any detected threat name
 * starts with a fixed prefix. scanForThreats creates the scanner on first use, which requires an
 * initialized antivirus instance, then scans with a new ThreatListener. The listener stops the
 * scan at the first matching detection, and its flag becomes the result. Three scanner error codes
 * count as a finished scan with no find. The method is synchronized, so each instance runs one
 * scan at a time and reuses the scanner it created.
 */
package app.core;

import android.util.Log;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScannerRuntimeException;

public class VirusScanner {
    private static final byte[] encodedBytes = new byte[] {
            (byte) 0x0D, (byte) 0x0D, (byte) 0x23, (byte) 0xB1, (byte) 0x44, (byte) 0x06, (byte) 0xFA, (byte) 0x01,
            (byte) 0xF1, (byte) 0x08, (byte) 0xC2, (byte) 0x32, (byte) 0x0F, (byte) 0x00, (byte) 0x2D, (byte) 0x06,
            (byte) 0xF5, (byte) 0x0D, (byte) 0xF3, (byte) 0x09, (byte) 0x03, (byte) 0xFE, (byte) 0xAD, (byte) 0x49,
            (byte) 0x0A, (byte) 0xAD, (byte) 0x4E, (byte) 0x01, (byte) 0x05, (byte) 0xAC, (byte) 0x49, (byte) 0x05,
            (byte) 0xFB, (byte) 0x0B, (byte) 0xF5, (byte) 0xF8, (byte) 0x0B, (byte) 0xFD, (byte) 0x11, (byte) 0xEB,
            (byte) 0xFF, (byte) 0xCA, (byte) 0xF2, (byte) 0x49, (byte) 0x05, (byte) 0xFB, (byte) 0x0B, (byte) 0xCD,
            (byte) 0x2D, (byte) 0x06, (byte) 0xF5, (byte) 0x0D, (byte) 0xF3, (byte) 0x09, (byte) 0x03, (byte) 0xFE,
            (byte) 0xAD, (byte) 0x4D, (byte) 0x08, (byte) 0xFE, (byte) 0x01, (byte) 0xAC, (byte) 0x42, (byte) 0x03,
            (byte) 0xBB, (byte) 0x43, (byte) 0xFE, (byte) 0x0B, (byte) 0x00, (byte) 0xF9, (byte) 0xFF, (byte) 0xBC,
            (byte) 0x46, (byte) 0x03, (byte) 0x09, (byte) 0x01, (byte) 0x01, (byte) 0x1D, (byte) 0x00, (byte) 0x05,
            (byte) 0xD0, (byte) 0x21, (byte) 0x0F, (byte) 0xF1, (byte) 0xFE, (byte) 0x11, (byte) 0xFB, (byte) 0x03,
            (byte) 0xC8, (byte) 0xE6, (byte) 0x55, (byte) 0xF9, (byte) 0xFD, (byte) 0x03, (byte) 0x01, (byte) 0x08,
            (byte) 0xF7, (byte) 0xB2, (byte) 0x53, (byte) 0xF0, (byte) 0xFE, (byte) 0x0D, (byte) 0xB2, (byte) 0x45,
            (byte) 0x0D, (byte) 0x00, (byte) 0xFD, (byte) 0x03, (byte) 0xAE, (byte) 0x08, (byte) 0x05, (byte) 0x04,
            (byte) 0x08, (byte) 0xF0, (byte) 0x44, (byte) 0x06, (byte) 0xFA, (byte) 0x01, (byte) 0xF1, (byte) 0x08
    };

    private static int key = 0xD9;
    private static final String TAG = VirusScanner.class.getSimpleName();
    /**
     * Computed once, when the class loads.
     */
    private static final String[] scanFolders = {
        decodeString(110, 4, 35).intern()
    };
    private Scanner scanner;

    /**
     * Builds a string of 7 + k1 bytes. The first byte is 82 - k2, and each next byte adds the
     * table entry at the next index, starting at 114 - k0. Each byte is kept to 8 bits and becomes
     * one char with a zero high byte.
     */
    private static String decodeString(int k0, int k1, int k2) {
        int k = 113 - k0;
        int v = 82 - k2;
        int i = 0;
        byte[] s = new byte[7 + k1];
        byte[] data = encodedBytes;
        if (data == null) {
            v = s.length - 1 + k;
        }
        while (true) {
            k++;
            s[i] = (byte) v;
            if (i == s.length - 1) {
                return new String(s, 0);
            }
            i++;
            v += data[k];
        }
    }

    /**
     * Сканирует с помощью антивируса папку на устройстве.
     * @return Найдена ли угроза с искомым префиксом имени
     */
    public synchronized boolean scanForThreats() {
        // Created only once; later scans and the listener's stopScan use the same scanner.
        if (scanner == null) {
            Antivirus antivirus = AntivirusInstance.getInstance();
            if (!antivirus.isInitialized()) {
                // Throws before a scanner is stored, so a later call tries again once the
                // antivirus instance is initialized.
                throw new IllegalStateException(decodeString(100, 57, 17).intern());
            }
            scanner = antivirus.createScanner();
        }

        // A new listener for each call, so a flag set in an earlier scan never carries over.
        final ThreatListener threatListener = new ThreatListener();
        try {
            scanner.scanFolder(decodeString(0, 0, 35).intern(), 98304, 2, threatListener, scanFolders, false);

            return threatListener.isThreatFound();
        } catch (ScannerRuntimeException e) {
            // При этих кодах ошибок сканирование считается завершённым без находок.
            if (e.getErrorCode() == -19 || e.getErrorCode() == -4
                    || e.getErrorCode() == -47) {
                // Any other error code is rethrown unchanged, so callers see only the failures not
                // listed here.
                Log.e(TAG, decodeString(37, 31, 0).intern());
                return false;
            }
            throw e;
        }
    }

    /**
     * The ScannerEventListener implementation that records whether a threat with
     * the expected name prefix was found during the scan.
     */
    class ThreatListener implements ScannerEventListener {
        private static final byte[] nameBytes = {49, 24, -54, -40, 8, 27, 8, -13, 37, 41, 8, 6, 2, 24, -53, 30,
                56, 1, 25, 8, 5, 6, -10, 15, -26, 48, 45, 6, 0, 24, 14, 9, -3, 24, -57};
        private static int nameKey = 52;
        private boolean threatFound = false;

        private ThreatListener() {}

        /**
         * Builds a string of 32 - 3 * k0 bytes. The first byte is 72 - 3 * k1, and each next byte
         * adds nameBytes[v] - 11, with v starting at 4 - 4 * k2. With all arguments zero, the
         * length is 32 and the 31 additions read indices 4 to 34, which is exactly the last index
         * of the 35-entry table.
         */
        private static String decodeName(int k0, int k1, int k2) {
            int length = 32 - k0 * 3;
            int v = 3 - k2 * 4;
            int i = 0;
            int value = 72 - k1 * 3;
            byte[] data = nameBytes;
            byte[] s = new byte[length];
            if (data == null) {
                value = length + v - 11;
            }
            while (true) {
                s[i++] = (byte) value;
                if (i == length) {
                    return new String(s, 0);
                }
                v++;
                value = value + data[v] - 11;
            }
        }

        /**
         * Invoked for each scan event. Stops the scan once a threat with the
         * expected name prefix has been reported.
         *
         * @return 2 to stop the scan, 0 to continue
         */
        @Override
        public int onScanEvent(int eventId, int requestId, ThreatInfo threatInfo, ThreatType status) {
            // The name is read only for event 1, so no other event touches threatInfo. The prefix
            // is rebuilt on each such event.
            if (eventId == 1 && threatInfo.getVirusName().startsWith(decodeName(0, 0, 0).intern())) {
                // Reaches the scanner field through the enclosing VirusScanner instance, which is
                // why this listener is an inner class.
                scanner.stopScan();
                threatFound = true;
            }

            // The flag is never reset, so after a match every later event also returns 2.
            return threatFound ? 2 : 0;
        }

        /**
         * @return Найдена ли угроза с искомым префиксом имени
         */
        public boolean isThreatFound() {
            return threatFound;
        }
    }
}
