/*
 * SQLite helper for the file powwop.db, version 6, which holds two tables. watchedzz stores items
 * with their resume window and position, and crankzr stores the same item columns without the
 * resume fields. Each read method opens the writable database, runs one query, copies every row
 * into a ContentItem or a flag, then closes the cursor and the database. The insert and update
 * methods return the SQLite result and leave the database open. HomeFragment reads getWatched to
 * fill its grid.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.model.ContentItem;

import java.util.ArrayList;

public class MoviesDatabase extends SQLiteOpenHelper {

    public MoviesDatabase(Context context) {
        super(context, database_name, null, database_version);
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an error; nullColumnHack names a column to
     * set to NULL when contentValues is empty. Behaves the same as insertRow.
     */
    public long insertRecord(String tableName, ContentValues contentValues, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert(tableName, nullColumnHack, contentValues);
    }

    public boolean isInRankings(String id) {
        boolean found = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite binds the single :unid parameter from the first element of the array; any
        // matching row makes the result true, and duplicates change nothing.
        Cursor cursor = db.rawQuery("SELECT unid FROM  " +
                "crankzr  WHERE unid = :unid ", new String[]{id});
        if (cursor.moveToFirst()) {
            found = true;
        }
        cursor.close();
        db.close();
        return found;
    }

    public boolean isInWatched(String id) {
        boolean found = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT unid FROM " +
                "watchedzz WHERE unid = :unid ", new String[]{id});
        if (cursor.moveToFirst()) {
            found = true;
        }
        cursor.close();
        db.close();
        return found;
    }

    /**
     * Fills only the resume window and position; the result has one item per matching row, so it
     * is empty when the id is absent and longer than one if the id was stored more than once.
     */
    public ArrayList<ContentItem> getWatchedPosition(String postId) {
        ArrayList<ContentItem> watchedPositions = new ArrayList<>();
        String selectQuery = "SELECT *  FROM watchedzz WHERE unid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{postId});
        if (cursor.moveToFirst()) {
            do {
            ContentItem item = new ContentItem();
            item.setResumeWindow(cursor.getString(cursor.getColumnIndexOrThrow("reswindow")));
            item.setResumePosition(cursor.getString(cursor.getColumnIndexOrThrow("resposition")));
            watchedPositions.add(item);
        } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return watchedPositions;
    }


    public void deleteWatched(String postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this unid, including duplicates.
        db.execSQL("DELETE FROM  " +
                "watchedzz  WHERE unid = ?", new Object[]{postId});
        db.close();
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Neither table has a primary key or unique constraint, so the same unid can be inserted
        // more than once.
        sqLiteDatabase.execSQL("CREATE TABLE watchedzz(unid INTEGER,unmee TEXT,ratun TEXT,contun TEXT,yago TEXT,unthum TEXT,detum TEXT,descun TEXT,reswindow TEXT,resposition TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE crankzr(unid INTEGER,unmee TEXT,ratun TEXT,contun TEXT,yago TEXT,unthum TEXT,detum TEXT,descun TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Coming from below version 6 adds watchedzz; crankzr and its rows are left untouched.
        if (oldVersion < 6) {
            sqLiteDatabase.execSQL("CREATE TABLE watchedzz(unid INTEGER,unmee TEXT,ratun TEXT,contun TEXT,yago TEXT,unthum TEXT,detum TEXT,descun TEXT,reswindow TEXT,resposition TEXT)");
        }
    }

    /**
     * selectionArgs, when given, is the value bound to the condition's single ? placeholder.
     */
    public long updateRow(String tableName, ContentValues contentValues, String condition, String selectionArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows changed; with a null selectionArgs no value is bound, so the
        // condition then must not contain a ? placeholder.
        return db.update(tableName, contentValues, condition, selectionArgs == null ? null : new String[]{selectionArgs});
    }


    /**
     * Returns every crankzr row in query order, or an empty list for an empty table; unid is read
     * as a string although the column is declared INTEGER.
     */
    public ArrayList<ContentItem> getRankings() {
        ArrayList<ContentItem> rankings = new ArrayList<>();
        String selectQuery = "SELECT *  FROM crankzr";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            ContentItem item = new ContentItem();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("unid")));
            item.setTitle((cursor.getString(cursor.getColumnIndexOrThrow("unmee"))));
            item.setRating(cursor.getString(cursor.getColumnIndexOrThrow("ratun")));
            item.setContent(cursor.getString(cursor.getColumnIndexOrThrow("contun")));
            item.setYear(cursor.getString(cursor.getColumnIndexOrThrow("yago")));
            item.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("unthum")));
            item.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("detum")));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descun")));
            rankings.add(item);
        } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return rankings;
    }

    public long insertRow(String tableName, ContentValues contentValues, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert(tableName, nullColumnHack, contentValues);
    }

    public boolean hasWatched() {
        boolean hasWatched = false;
        String selectQuery = "SELECT *  FROM watchedzz";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // getCount runs the query over the whole table only to test for at least one row.
        if (cursor.getCount() > 0) {
            hasWatched = true;
        }
        cursor.close();
        db.close();
        return hasWatched;
    }

    /**
     * Maps all ten columns of every watchedzz row, so each item carries both its details and its
     * resume window and position.
     */
    public ArrayList<ContentItem> getWatched() {
        ArrayList<ContentItem> inFavorite = new ArrayList<>();
        String selectQuery = "SELECT *  FROM watchedzz";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            ContentItem item = new ContentItem();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("unid")));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("unmee")));
            item.setRating(cursor.getString(cursor.getColumnIndexOrThrow("ratun")));
            item.setContent(cursor.getString(cursor.getColumnIndexOrThrow("contun")));
            item.setYear(cursor.getString(cursor.getColumnIndexOrThrow("yago")));
            item.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("unthum")));
            item.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("detum")));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descun")));
            item.setResumeWindow(cursor.getString(cursor.getColumnIndexOrThrow("reswindow")));
            item.setResumePosition(cursor.getString(cursor.getColumnIndexOrThrow("resposition")));
            inFavorite.add(item);
        } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return inFavorite;
    }

    /**
     * Raising database_version makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    private static final String database_name = "powwop.db";
    private static final int database_version = 6;
}
