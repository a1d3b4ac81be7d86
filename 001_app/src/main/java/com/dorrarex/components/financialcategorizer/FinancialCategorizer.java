package com.dorrarex.components.financialcategorizer;

import com.norsavia.NorsaVia;

import java.io.File;

/** Categorizer of banking URLs; UrlCheckService holds a reference but answers Unknown itself. */
public class FinancialCategorizer {
    private static final String BASES_FOLDER = "financial";

    /** The folder its bases are kept in (in the SDK's bases folder). */
    public File 僅輸入原文() {
        return new File(NorsaVia.getPathToBases(), BASES_FOLDER);
    }

    /** Checks the bases in the folder at path before they are used: 0 when there are some, 1 when none. */
    public int 難經本義(String path) {
        File[] files = new File(path).listFiles();
        if (files == null || files.length == 0) {
            return 1;
        }
        return 0;
    }
}
