/*
 * Checks that opening a fresh DataBase seeds the type, amount-type and bank lookup rows and a
 * password preference of "unknown". It also checks that an entry joins those lookup rows by id.
 * Each test opens its own DataBase on the Robolectric application context and closes it before
 * returning.
 */
package com.wellelin.cashbankaccountmanagerbook.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.wellelin.cashbankaccountmanagerbook.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    /**
     * Flattens a table into "col0=col1;" pairs in cursor order, so a whole lookup table is
     * compared as one string. Try-with-resources closes the cursor even when the loop throws.
     */
    private static String rows(DataBase db, String table) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.fetchAll(table)) {
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append('=').append(c.getString(1)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void appStartsAndFreshDatabaseHoldsTheLookupRows() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        // Lookup ids start at 0, so two seeded rows read as ids 0 and 1.
        assertEquals("0=Income;1=Expence;", rows(db, DataBase.tbl_type));
        assertEquals("0=Cash;1=Bank;", rows(db, DataBase.tbl_amounttype));
        assertEquals("0=Cash;", rows(db, DataBase.tbl_bank));
        assertEquals("unknown", db.getPref("password"));
        db.close();
    }

    @Test
    public void seededPasswordRowTakesUpdatesAndNewBanksFollowCash() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        db.UpdatePref("password", "1");
        assertEquals("1", db.getPref("password"));

        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put(DataBaseField.BANK_NAME, "Savings");
        // The seeded Cash bank holds id 0, so the first bank added gets id 1, which insert
        // returns.
        assertEquals(1, db.insert(DataBase.tbl_bank, cv));

        // a cash entry joins its type, amount type and bank 0 like every list does
        cv = new android.content.ContentValues();
        cv.put(DataBaseField.EI_AMOUNT, "25");
        cv.put(DataBaseField.EI_ETYPE, 1);
        cv.put(DataBaseField.EI_AMOUNTID, 0);
        cv.put(DataBaseField.EI_BANKID, 0);
        db.insert(DataBase.tbl_main, cv);
        // Inner joins drop any entry whose type, amount or bank id has no lookup row, so finding a
        // row proves that ids 1, 0 and 0 all resolve.
        try (Cursor c = db.sqLiteDb.rawQuery("SELECT t.type_Name, a.amount_Type, b.bank_Name FROM tbl_IE ie"
                + " INNER JOIN tblType t ON ie.type_ID = t.type_ID"
                + " INNER JOIN tblAmounttype a ON ie.amount_ID = a.amount_ID"
                + " INNER JOIN tblBankmaster b ON ie.bank_ID = b.bank_ID", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Expence", c.getString(0));
            assertEquals("Cash", c.getString(1));
            assertEquals("Cash", c.getString(2));
        }
        db.close();
    }
}
