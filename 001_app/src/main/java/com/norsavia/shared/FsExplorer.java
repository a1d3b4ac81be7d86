package com.norsavia.shared;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists a folder for the folder choice screens: its sub-folders (names ending in "/", so that a
 * caller appends them to a path ending in "/") and, when asked, its files. Entries whose full path
 * is one of the excluded paths are left out.
 */
public class FsExplorer {
    private String[] dirList;
    private String[] fileList;

    public void readDirectory(String path, String[] excludedPaths, boolean withFiles) {
        ArrayList<String> dirs = new ArrayList<String>();
        ArrayList<String> files = new ArrayList<String>();
        File[] entries = new File(path).listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (isExcluded(entry.getAbsolutePath(), excludedPaths)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    dirs.add(entry.getName() + "/");
                } else if (withFiles) {
                    files.add(entry.getName());
                }
            }
        }
        dirList = dirs.toArray(new String[dirs.size()]);
        fileList = files.toArray(new String[files.size()]);
    }

    private static boolean isExcluded(String path, String[] excludedPaths) {
        if (excludedPaths != null) {
            for (String excluded : excludedPaths) {
                if (excluded != null && path.equals(excluded.endsWith("/") && excluded.length() > 1
                        ? excluded.substring(0, excluded.length() - 1) : excluded)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String[] getDirList() {
        return dirList;
    }

    public String[] getFileList() {
        return fileList;
    }
}
