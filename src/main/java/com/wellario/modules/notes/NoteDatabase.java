/*
 * SQLite helper that stores notes in one table, keyed by an autoincrement _id, with the note text
 * and a save time in epoch milliseconds. Inserts and updates share one value builder, the list
 * query returns every note newest first, and single notes are fetched by id with the cursor
 * already positioned. Callers own the returned cursors and must close them.
 */
package com.wellario.modules.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class NoteDatabase extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NOTES = "notes";
	
	public NoteDatabase(Context context, String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
		Log.v("DatabaseHelper", "Using notes database: " + databaseName);
	}
	
	/**
	 * Only text and date are written, so the title and extra columns stay null on insert and
	 * unchanged on update.
	 */
	private ContentValues buildValues(String text, Date date){
		ContentValues values = new ContentValues();
		values.put("text", text);
		values.put("date", date.getTime());
		return values;
	}
	
	public int updateNote(long id, String text, Date date){
		ContentValues values = buildValues(text, date);
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no note has this id.
		return db.update(TABLE_NOTES, values, "_id=" + id, null);
	}
	
	public long insertNote(String text, Date date){
		ContentValues values = buildValues(text, date);
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return db.insert(TABLE_NOTES, null, values);
	}
	
	public Cursor queryAllNotes(){
		return this.getReadableDatabase().query(TABLE_NOTES, new String[]{"_id", "text", "date"}, null, null, null, null,
				// Sorted in date descending manner
				"date DESC");
	}
	
	public Cursor queryNote(long id){
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.query(TABLE_NOTES, new String[]{"_id", "text", "date"}, "_id = " + id, 
				null, null, null, null);

		// moveToFirst leaves the cursor on the row when it is found; with no match getCount is 0,
		// and callers must check it before reading columns.
		if (c != null)
		   c.moveToFirst();
		
		return c;
	}
	
	public boolean deleteNote(long id){
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete(TABLE_NOTES, "_id=" + id, null);
		
		// True only when a row with this id existed and was removed.
		return result > 0;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

    	// title and extra are created here but are never read or written by this class.
    	String createTable = 
    			"CREATE TABLE " + TABLE_NOTES + " (" +
    			"_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
    			"title TEXT," +
    			"text TEXT NOT NULL," +
    			"date INTEGER NOT NULL," +
    			"extra TEXT" +
    				")";
    		
    	
    	db.execSQL(createTable);
    	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
