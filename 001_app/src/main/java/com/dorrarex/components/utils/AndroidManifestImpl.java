/*
 * Finds the data SMS ports by asking the package manager, not by parsing a manifest file. It
 * resolves this app's broadcast receivers for the DATA_SMS_RECEIVED action and collects the ports
 * named in their filters' authorities.
 */
package com.dorrarex.components.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads what the application's manifest declares.
 */
public final class AndroidManifestImpl {
    private static final String DATA_SMS_RECEIVED = "android.intent.action.DATA_SMS_RECEIVED";

    private AndroidManifestImpl() {
    }

    /**
     * The ports of the binary SMS the application's receivers in the package at apkPath listen to.
     */
    public static List<Integer> getDataSmsPorts(Context context, String apkPath) throws IOException {
        // apkPath is only checked to exist. The ports come from the installed package named by
        // context, not from that file.
        if (apkPath == null || !new File(apkPath).exists()) {
            throw new FileNotFoundException(apkPath);
        }
        List<Integer> ports = new ArrayList<>();
        Intent intent = new Intent(DATA_SMS_RECEIVED);
        intent.setPackage(context.getPackageName());
        // GET_RESOLVED_FILTER makes info.filter set; without it every filter is null and no port
        // is found.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER)) {
            IntentFilter filter = info.filter;
            if (filter == null) {
                continue;
            }
            Iterator<IntentFilter.AuthorityEntry> authorities = filter.authoritiesIterator();
            while (authorities != null && authorities.hasNext()) {
                int port = authorities.next().getPort();
                // getPort gives -1 for an authority without a port, so such entries are skipped,
                // and a port declared twice is listed once. Example: authorities with ports 1234,
                // 1234 and none give [1234].
                if (port > 0 && !ports.contains(port)) {
                    ports.add(port);
                }
            }
        }
        return ports;
    }
}
