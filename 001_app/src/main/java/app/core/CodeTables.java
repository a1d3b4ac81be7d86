/*
 * Declares constant bit-count and pair tables, plus reset and two configure overloads for
 * implementers.
 */
package app.core;

public interface CodeTables {
    int[] levelBits = {30, 15, 7, 3, 2, 1, 0};
    int[] shortBits = {15, 7, 3, 2, 1};
    int[][] pairTable = {
        {29, 16},
        {14, 8},
        {6, 4}
    };
    void reset();
    void configure(LicenseDetails details);
    void configure(CodeMap codeMap);
}
