/*
 * SQLite helper for the file bluzur.db, version 5, holding settings in kriesuz as Tipe to IDIkeh
 * pairs and a tab list in tabtabs. Reads copy rows out and close the database, and the clear
 * methods empty one table each. Any version upgrade drops both tables and recreates them empty.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.model.ContentItem;

import java.util.ArrayList;

public class SettingsDatabase extends SQLiteOpenHelper {
    public SettingsDatabase(Context context) {
        super(context, database_name, null, database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE kriesuz(Tipe TEXT,IDIkeh TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE tabtabs(didi INTEGER,txttab TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate, so all stored settings and tabs are lost on
        // upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kriesuz");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tabtabs");
        onCreate(sqLiteDatabase);
    }

    public long insertRow(String tableName, ContentValues contentValues, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert(tableName, nullColumnHack, contentValues);
    }

    /**
     * The loop overwrites id on each matching row, so the last row in cursor order wins; rows "a"
     * and then "b" return "b", and no match returns the initial value.
     */
    public String getIdByType(String type) {
        String id = "";
        String selectQuery = "SELECT * FROM kriesuz WHERE Tipe = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{type});
        if (cursor.moveToFirst()) {
            do {
            id = cursor.getString(cursor.getColumnIndexOrThrow("IDIkeh"));
        } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Builds one ContentItem per tabtabs row, with only the tab id and name set.
     */
    public ArrayList<ContentItem> getTabs() {
        ArrayList<ContentItem> tabitems = new ArrayList<>();
        String selectQuery = "SELECT * FROM tabtabs";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            ContentItem item = new ContentItem();
            item.setTabId(cursor.getInt(cursor.getColumnIndexOrThrow("didi")));
            item.setTabName(cursor.getString(cursor.getColumnIndexOrThrow("txttab")));
            tabitems.add(item);
        } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return tabitems;
    }

    /**
     * Deletes every row but keeps the table, so later inserts still work.
     */
    public void clearKriesuz() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  kriesuz ");
        db.close();
    }

    public void clearTabs() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  tabtabs ");
        db.close();
    }

    /**
     * Same behaviour as insertRow: returns the new row id, or -1 when SQLite reports an error.
     */
    public long insertEntry(String tableName, ContentValues contentValues, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert(tableName, nullColumnHack, contentValues);
    }

    private static final String database_name = "bluzur.db";
    private static final int database_version = 5;
}
