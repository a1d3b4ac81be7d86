package com.norsavia.utils;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.ArrayList;

import app.core.StorageDirectories;

@PublicAPI
public final class Utils {

    /**
     * Never instantiated; the class exists only for its static helpers.
     */
    private Utils() {
    }

    /**
     * Returns the available storage paths of the given directory type.
     *
     * @param publicDirectories the type of the directories required
     * @return the list of storage paths
     **/
    public static ArrayList<String> getStoragePaths(int publicDirectories) {
        // The directory type is passed through unchanged, with no check here.
        return StorageDirectories.getStorageDirectories(publicDirectories);
    }

}
