package com.wellelin.cashbankaccountmanagerbook.model;

/**
 * Coins one export costs a user without premium.
 */
public class PrefKeys {
    public static final int PDFCOINN = 5;
    public static final int EXCELCOINN = 5;
}
