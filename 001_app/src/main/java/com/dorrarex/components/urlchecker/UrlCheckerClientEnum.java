package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/** Who asks for a URL check: the web filter or the SMS anti-phishing. */
@NotObfuscated
public enum UrlCheckerClientEnum {
    WebClient,
    SmsClient
}
