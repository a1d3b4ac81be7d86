package com.dorrarex.components.appcategorizer;

/**
 * Per-package information AppCategorizer may cache beside the category.
 */
public final class KlApplicationInfo {
}
