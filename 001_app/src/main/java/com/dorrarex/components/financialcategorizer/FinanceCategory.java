package com.dorrarex.components.financialcategorizer;

/** Banking category of a URL; the program knows none, so its checks answer Unknown. */
public enum FinanceCategory {
    Unknown
}
