package com.dorrarex.components.financialcategorizer;

/** Categorizer of banking URLs; UrlCheckService holds a reference but answers Unknown itself. */
public class FinancialCategorizer {
}
