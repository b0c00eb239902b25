/*
 * Holds the font file name and the SQLite column names that DataBase uses to build its tables and
 * queries.
 */
package com.wellelin.cashbankaccountmanagerbook.database;

public class DataBaseField {
    //Fonts
    public static final String FONT_NAME="Roboto-Light.ttf";

    public static final String EI_ID="ie_ID";
    public static final String EI_TITLE="ie_Title";
    public static final String EI_AMOUNT="ie_Amount";
    public static final String EI_DATE="ie_Date";
    /**
     * Several entry-table constants share values with lookup-table ids (cat_ID, type_ID,
     * amount_ID, bank_ID, party_ID), so the same column name appears in both tables. CAT_TYPE is
     * also type_ID.
     */
    public static final String EI_CATEGORY="cat_ID";
    public static final String EI_ETYPE="type_ID";
    public static final String EI_AMOUNTID="amount_ID";
    public static final String EI_BANKID="bank_ID";
    public static final String EI_TIME="ie_Time";
    public static final String EI_PARTY="party_ID";
    public static final String EI_PINNED="ispinned";
    public static final String EI_IMGPATH="img_path";

    public static final String BANK_NAME="bank_Name";
    public static final String BANK_ID="bank_ID";

    public static final String TYPE_ID="type_ID";
    public static final String TYPE_NAME="type_Name";

    public static final String PARTY_ID="party_ID";
    public static final String PARTY_NAME="party_Name";

    public static final String CAT_ID="cat_ID";
    public static final String CAT_NAME="cat_Name";
    public static final String CAT_TYPE="type_ID";

    public static final String AMOUNT_ID="amount_ID";
    public static final String AMOUNT_NAME="amount_Type";
}
