package com.evvania.permissions;

/**
 * The program's protection components, as the permission requests and the component callbacks
 * name them: antivirus, anti-theft, anti-spam, privacy protection, web anti-phishing and SMS
 * anti-phishing.
 */
public enum KisaComponent {
    AV,
    AT,
    AS,
    PP,
    AP,
    ApSMS
}
