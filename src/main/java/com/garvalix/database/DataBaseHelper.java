package com.garvalix.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the server's album and track tables, and the user's favourites (a flag on
 * track) and playlists.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "quran_mp3.db";
    /**
     * onCreate runs only when the file does not exist, and onUpgrade does nothing. Raising this
     * number alone therefore leaves existing tables as they are.
     */
    private static final int DB_VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE album (album_id TEXT PRIMARY KEY, album_title TEXT, album_image TEXT)");
        // track_descrition is the column name the server's JSON and DataManager use
        db.execSQL("CREATE TABLE track (track_id TEXT PRIMARY KEY, album_id TEXT, track_title TEXT, " +
                "track_subtitle TEXT, track_url TEXT, track_duration TEXT, track_descrition TEXT, " +
                "is_favorite INTEGER NOT NULL DEFAULT 0)");
        // AUTOINCREMENT keeps a deleted playlist's id from being handed out again.
        db.execSQL("CREATE TABLE playlist (playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)");
        // There is no unique constraint or foreign key on either id.
        db.execSQL("CREATE TABLE playlist_track (playlist_track_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "playlist_id INTEGER, track_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database with its schema when it does not exist yet.
     */
    public void createDataBase() {
        // The first open runs onCreate.
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getReadableDatabase();
    }
}
