package com.norsavia.urlchecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/** Where a URL given to UrlCheckService comes from: a browser or an SMS. */
@PublicAPI
public enum UrlSourceEnum {
    WebClient,
    SmsClient
}
