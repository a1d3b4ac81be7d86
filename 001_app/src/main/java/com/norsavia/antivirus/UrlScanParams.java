package com.norsavia.antivirus;

import org.apache.http.params.HttpParams;

/**
 * Connection parameters for the cloud check of scanned objects.
 */
public interface UrlScanParams {
    HttpParams getHttpParams();
}
