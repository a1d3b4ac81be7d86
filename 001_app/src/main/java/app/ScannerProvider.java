package app;

import com.norsavia.antivirus.Antivirus;

/** Hands out a scanner of the program's antivirus for one scan. */
public final class ScannerProvider {
    private final Antivirus antivirus;

    public ScannerProvider(Antivirus antivirus) {
        this.antivirus = antivirus;
    }

    public AntivirusScanner getScanner() {
        return new AntivirusScanner(antivirus.createScanner());
    }
}
