/*
 * Wraps a SQLite file kept under DayBook/Database on external storage, holding entries plus lookup
 * tables for entry types, cash or bank, banks, parties, categories and name/value preferences.
 * open() creates the folder, builds the nested DatabaseHelper and keeps a writable handle in
 * sqLiteDb. The query and update methods all use that handle, so open must run before them, and
 * close releases it through the helper. On first creation the helper makes every table and seeds
 * the fixed lookup rows. Column names come from DataBaseField.
 */
package com.wellelin.cashbankaccountmanagerbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DataBase {

	private static final String TABLE_PatternPref = "Tbl_PatternPref";
	private static final String Pref_ID = "Pref_id";
	private static final String Pref_name = "Pref_name";
	private static final String Pref_value = "Pref_value";
	public static final String DATABASE_NAME = "data.db";
	private static final int DATABASE_VERSION = 1;
	public static final String tbl_bank = "tblBankmaster";
	public static final String tbl_type = "tblType";
	public static final String tbl_amounttype = "tblAmounttype";
	public static final String tbl_party = "tblParty";
	public static final String tbl_main = "tbl_IE";
	public static final String tbl_category = "tblCategory";

	/**
	 * This field is static, so each new DataBase replaces the context for all instances; open
	 * reads it when it creates the helper.
	 */
	private static Context HCtx = null;
	public SQLiteDatabase sqLiteDb;
	public DatabaseHelper dbHelper;

	/**
	 * Set by the helper constructor and read only to show the table-creation error toast.
	 */
	static Context ct;

	public DataBase(Context ctx) {
		DataBase.HCtx = ctx;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// An absolute external path is passed as the name, so the file lives outside the app's
			// own database folder. Version 1 with an empty onUpgrade means no schema migration
			// runs.
			super(context, Environment.getExternalStorageDirectory() + "/DayBook/Database/data.db", null,
					DATABASE_VERSION);
			ct = context;
		}

		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			SQLiteDatabase sqDB = null;
			sqDB = super.getWritableDatabase();
			return sqDB;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing statement shows a toast and the exception is swallowed, so onCreate
			// returns normally and any tables already created stay in place.
			try {
				db.execSQL(buildtypeTableQuery());
				db.execSQL(buildmainTableQuery());
				db.execSQL(buildcategoryTableQuery());
				db.execSQL(buildamounttypeTableQuery());
				db.execSQL(buildbankTableQuery());
				db.execSQL(buildpartyTableQuery());
				db.execSQL(buildprefTableQuery());
				// Seeding runs inside the same try, after all tables exist, and so happens only
				// when the file is first created.
				insertLookupRows(db);
			} catch (SQLException e) {
				Toast.makeText(ct, "Table not created", Toast.LENGTH_LONG).show();

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns the number of rows changed, not a row id; the where string is used as it stands,
	 * with no bound arguments.
	 */
	public synchronized long update(String tableName, ContentValues values, String where) {
		long rowInserted;
		rowInserted = sqLiteDb.update(tableName, values, where, null);
		return rowInserted;
	}

	/**
	 * Returns the new row id, or -1 when SQLite reports an error.
	 */
	public synchronized long insert(String table_name, ContentValues values) {
		long rowInserted;
		rowInserted = sqLiteDb.insert(table_name, null, values);
		return rowInserted;
	}

	/**
	 * Returns true only if at least one row matched table_id_name, with its ? placeholders bound
	 * from table_id_values.
	 */
	public synchronized boolean delete(String table_name, String table_id_name, String[] table_id_values) {
		return sqLiteDb.delete(table_name, table_id_name, table_id_values) > 0;
	}

	public synchronized boolean deleteall(String table_name) {
		return sqLiteDb.delete(table_name, null, null) > 0;
	}

	public synchronized Cursor select(String table_name, String[] tbl_arry, String where_clause,
			String[] where_clause_args, String group_by, String order_by) {
		return sqLiteDb.query(table_name, tbl_arry, where_clause, where_clause_args, group_by, null, order_by);
	}

	public synchronized Cursor fetch(String table_name, String where_clause) {
		return sqLiteDb.query(table_name, null, where_clause, null, null, null, null);
	}

	public void close() {
		dbHelper.close();
	}

	public DataBase open() {
		// mkdirs makes DayBook/Database before the helper opens the file inside it.
		new File(Environment.getExternalStorageDirectory(), "DayBook/Database").mkdirs();
		dbHelper = new DatabaseHelper(HCtx);
		sqLiteDb = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * The pieces are joined verbatim, so a text default must arrive already quoted. For example,
	 * ("tbl_IE", "note", "TEXT", "'none'") gives ALTER TABLE tbl_IE ADD COLUMN note TEXT DEFAULT
	 * 'none'.
	 */
	public void AlterTable(String TableName, String Columnname, String type, String defaultvalue) {
		sqLiteDb.execSQL("ALTER TABLE " + TableName + " ADD COLUMN " + Columnname + " " + type + " DEFAULT "
				+ defaultvalue + "");
	}

	/**
	 * A failed query, such as one on an unknown table, returns null instead of throwing, so
	 * callers must null-check.
	 */
	public synchronized Cursor fetchAll(String TableName) {
		Cursor crmain = null;
		try {
			crmain = sqLiteDb.query(TableName, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		;
		return crmain;
	}

	/**
	 * Checks the tbl_IE column list through the cursor's column index, where -1 means the column
	 * is absent. No rows are read.
	 */
	public Boolean Hascolumn(String columnname) {
		Cursor cursor = sqLiteDb.rawQuery("SELECT * FROM tbl_IE", null);
		int indexcolname = cursor.getColumnIndex(columnname);
		cursor.close();
		if (indexcolname != -1) {
			return true;
		} else {
			return false;
		}
	}

	private static String buildmainTableQuery() {
		// The category, type, amount, bank and party columns reuse the id names of the lookup
		// tables, so joins match on equal names. AMOUNT_ID and EI_AMOUNTID are both amount_ID.
		return "create table " + tbl_main + "(" + DataBaseField.EI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DataBaseField.EI_TITLE + " TEXT, "
					+ DataBaseField.EI_AMOUNT + " TEXT, "
					+ DataBaseField.EI_DATE + " TEXT, "
					+ DataBaseField.EI_CATEGORY + " INTEGER, "
					+ DataBaseField.EI_ETYPE + " INTEGER, "
				+ DataBaseField.AMOUNT_ID + " INTEGER, "
					+ DataBaseField.EI_BANKID + " INTEGER, "
					+ DataBaseField.EI_TIME + " TEXT, "
					+ DataBaseField.EI_PARTY + " TEXT, "
					+ DataBaseField.EI_PINNED + " TEXT, "
					+ DataBaseField.EI_IMGPATH + " TEXT); ";

	}

	private static String buildbankTableQuery() {
		return "create table " + tbl_bank + "(" + DataBaseField.BANK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DataBaseField.BANK_NAME + " TEXT); ";

	}

	private static String buildtypeTableQuery() {
		// The type and amount-type tables have no primary key; their ids 0 and 1 come only from
		// the seed rows.
		return "create table " + tbl_type + "(" + DataBaseField.TYPE_ID + " INTEGER, "
					+ DataBaseField.TYPE_NAME + " TEXT); ";

	}

	private static String buildpartyTableQuery() {
		return "create table " + tbl_party + "(" + DataBaseField.PARTY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DataBaseField.PARTY_NAME + " TEXT); ";

	}

	private static String buildcategoryTableQuery() {
		return "create table " + tbl_category + "(" + DataBaseField.CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DataBaseField.CAT_NAME + " TEXT, "
					+ DataBaseField.CAT_TYPE + " TEXT); ";

	}

	private static String buildamounttypeTableQuery() {
		return "create table " + tbl_amounttype + "(" + DataBaseField.AMOUNT_ID + " INTEGER, "
					+ DataBaseField.AMOUNT_NAME + " TEXT); ";

	}

	private static String buildprefTableQuery() {
		// Pref_name has no UNIQUE constraint, so Insert_pref can add a second row for a name that
		// is already present.
		return "CREATE TABLE " + TABLE_PatternPref + "(" +
				Pref_ID + " INTEGER PRIMARY KEY," +
				Pref_name + " TEXT," +
				Pref_value + " TEXT)";
	}

	/**
	 * The rows every list joins: the two entry types (the totals compare the name "Expence"), cash
	 * and bank, bank_ID 0 for cash entries, and the "password" preference that UpdatePref updates.
	 */
	private static void insertLookupRows(SQLiteDatabase db) {
		db.execSQL("INSERT INTO " + tbl_type + " VALUES (?, ?), (?, ?)", new Object[] { 0, "Income", 1, "Expence" });
		db.execSQL("INSERT INTO " + tbl_amounttype + " VALUES (?, ?), (?, ?)", new Object[] { 0, "Cash", 1, "Bank" });
		db.execSQL("INSERT INTO " + tbl_bank + " VALUES (?, ?)", new Object[] { 0, "Cash" });
		db.execSQL("INSERT INTO " + TABLE_PatternPref + " (" + Pref_name + ", " + Pref_value + ") VALUES (?, ?)",
				new Object[] { "password", "unknown" });
	}

	public void Insert_pref(String prefName, String prefValue) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Pref_name, prefName);
		initialValues.put(Pref_value, prefValue);
		sqLiteDb.insert(TABLE_PatternPref, null, initialValues);
	}

	/**
	 * Returns "unknown" when no row matches. If several rows match, the loop keeps overwriting
	 * pref, so the last row's value is returned.
	 */
	public String getPref(String name) {
		String pref = "unknown";
		String selectQuery = "SELECT * FROM " + TABLE_PatternPref + " WHERE " + Pref_name + "=?";
		Cursor c1 = sqLiteDb.rawQuery(selectQuery, new String[] { String.valueOf(name) });
		if (c1.moveToFirst()) {
			do {
				if (c1.getCount() > 0) {
					pref = c1.getString(c1.getColumnIndex(Pref_value));
				}
			} while (c1.moveToNext());
		}
		c1.close();
		return pref;
	}

	/**
	 * Updates every row with that name and inserts nothing when none exists; after a successful
	 * onCreate the seeded "password" row is present.
	 */
	public void UpdatePref(String prefName, String prefValue) {
		ContentValues cv = new ContentValues();
		cv.put(Pref_value, prefValue);
		sqLiteDb.update(TABLE_PatternPref, cv, Pref_name + "=?", new String[] { String.valueOf(prefName) });
	}

}
