package com.dorrarex.components.ipm;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.ContentSource;
import app.core.DiagnosticLogger;
import app.core.FileUtils;
import app.core.IpmStorage2;
import app.core.LicenseData2;
import app.core.LicenseDataHolder;
import app.core.StreamOpener;
import app.core.ZipUtils;

/**
 * The in-app messages (IPM) content source: asks the IPM server which contents (news, licence
 * notifications) stand for this app, then fetches each archive into the content's cache folder
 * and unpacks it there. The server is reached at the "kms.ipm.server" setting ("host:port"):
 * GET /ipm?... answers one line per content, "id url" (tab-separated). Unset, unreachable or any
 * answer but 200: no response, and the sync task keeps the references it has.
 */
public class IpmServiceImpl implements ContentSource {
    private static final int TIMEOUT_MS = 10000;
    /** How long an answer holds before the next request (ms). */
    private static final long EXPIRY_MS = 300000L;

    protected final Context context;
    protected final LicenseDataHolder licenseDataHolder;
    protected final StreamOpener streamOpener;
    protected final DiagnosticLogger logger;

    public IpmServiceImpl(Context context, LicenseDataHolder licenseDataHolder, StreamOpener streamOpener,
            DiagnosticLogger logger) {
        this.context = context;
        this.licenseDataHolder = licenseDataHolder;
        this.streamOpener = streamOpener;
        this.logger = logger;
    }

    @Override
    public ContentReference[] fetchContent(Request request) throws FileNotFoundException {
        Response response = getMaterial(request, 0);
        if (response == null) {
            return null;
        }
        cacheContent(response.getReferences());
        // The answer holds for its expiry from now: the sync's next run (IpmSyncEvent) reads the
        // expiry, the start's check (TaskManagerImpl.isUpdateDue) both (lastSeen in seconds).
        LicenseData2 data = licenseDataHolder.getData();
        data.setLastSeen(System.currentTimeMillis() / 1000L);
        data.setExpiry(response.getExpiry());
        licenseDataHolder.setData(data);
        return response.getReferences();
    }

    /** Asks the server; attempt counts the requests of this sync before this one. */
    protected Response getMaterial(Request request, int attempt) {
        String server = System.getProperty("kms.ipm.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String query = "os=" + request.mOsVersionMajor + "." + request.mOsVersionMinor + "." + request.mOsVersionBuild
                    + "&ucp=" + request.mUcpStatus + "&locale=" + enc(request.mLocalizationId)
                    + "&machine=" + enc(request.mMachineId) + "&attempt=" + attempt;
            connection = (HttpURLConnection) new URL("http://" + server + "/ipm?" + query).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            List<ContentReference> references = new ArrayList<ContentReference>();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] fields = line.split("\t");
                    if (fields.length == 2) {
                        references.add(new ContentReference(fields[0], fields[1]));
                    }
                }
            } finally {
                in.close();
            }
            return new Response(references.toArray(new ContentReference[references.size()]), EXPIRY_MS, false);
        } catch (IOException e) {
            if (logger != null) {
                logger.logError(String.valueOf(e));
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Fetches and unpacks each content not cached yet into its folder, and sets its path. A
     * content whose folder already exists is taken as unpacked unless it still holds its archive
     * (deleted only once unpacked, as MaterialService does): then a sync was cut off and it is
     * fetched again.
     */
    protected void cacheContent(ContentReference[] references) throws FileNotFoundException {
        for (ContentReference reference : references) {
            if (reference.getContentPath() != null) {
                continue;
            }
            File cacheDir = IpmStorage2.getFile(context, reference.getId());
            File archive = new File(cacheDir, FileUtils.getFileName(reference.getUrl()));
            if (!cacheDir.exists() || archive.exists()) {
                cacheDir.mkdirs();
                try {
                    download(reference.getUrl(), archive);
                } catch (IOException e) {
                    FileUtils.deleteRecursive(cacheDir);
                    throw new FileNotFoundException(reference.getUrl());
                }
                ZipUtils.unzip(archive, cacheDir.getAbsolutePath());
                archive.delete();
            }
            reference.setContentPath(cacheDir.getAbsolutePath());
        }
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException(url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String enc(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
