/*
 * Wraps one SQLite database opened through DataBaseHelper and gives the rest of the app typed
 * reads and plain writes over the track, album, playlist and playlist_track tables. Each read
 * method runs one query, walks its cursor in order, builds item objects and closes the cursor
 * before returning; an empty result gives an empty list, false or zero. The write methods take
 * table and column names as strings pasted into the SQL, with values bound as parameters in all of
 * them except the SET-clause form of Update. Every call shares the single handle kept in db.
 */
package com.garvalix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.PlaylistItem;
import com.garvalix.item.ReciterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DataManager {

    DataBaseHelper myDbHelper;
    /**
     * The writable handle set at the end of the constructor, used by every query and write in this
     * class.
     */
    SQLiteDatabase db;
    Cursor cur  = null;
    /**
     * Overwritten for each row by OfflineSurah's file check.
     */
    File file;

    /**
     * Calls createDataBase and then openDataBase on the helper; a SQLException from opening is
     * only printed and construction goes on. The readable handle is replaced at once by the
     * writable one, so db ends as the writable handle.
     */
    public DataManager(Context context) {
        myDbHelper = new DataBaseHelper(context);
        myDbHelper.createDataBase();
        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        db = myDbHelper.getReadableDatabase();
        db = myDbHelper.getWritableDatabase();
    }

    /**
     * Every album row as a ReciterItem in query order; album_image holds whatever text the row
     * has, such as the Base64 image DataFetcher stores.
     */
    public ArrayList<ReciterItem> Reciters() {

        Cursor cur = db.rawQuery("SELECT * FROM album", null);
        ArrayList<ReciterItem> list = new ArrayList<ReciterItem>();

        // The empty branch is needed because the do-while below reads a row before testing
        // moveToNext, which would fail on a cursor with no rows.
        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            do {
                ReciterItem objReciter = new ReciterItem();
                objReciter.setAlbum_id(cur.getString(cur.getColumnIndexOrThrow("album_id")));
                objReciter.setAlbum_title(cur.getString(cur.getColumnIndexOrThrow("album_title")));
                objReciter.setAlbum_image(cur.getString(cur.getColumnIndexOrThrow("album_image")));

                list.add(objReciter);

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }

    /**
     * Every track row, with track_no set to its 1-based position in this result, e.g. the third
     * row read gets 3; the number is not stored in the table.
     */
    public ArrayList<Mp3SurahItem> Mp3Surah() {

        Cursor cur = db.rawQuery("SELECT * FROM track", null);
        ArrayList<Mp3SurahItem> list = new ArrayList<Mp3SurahItem>();

        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            int serial = 0;
            do {
                Mp3SurahItem objMp3Surah = new Mp3SurahItem();
                objMp3Surah.setTrack_no(serial = serial + 1);
                objMp3Surah.setTrack_id(cur.getString(cur.getColumnIndexOrThrow("track_id")));
                objMp3Surah.setAlbum_id(cur.getString(cur.getColumnIndexOrThrow("album_id")));
                objMp3Surah.setTrack_title(cur.getString(cur.getColumnIndexOrThrow("track_title")));
                objMp3Surah.setTrack_subtitle(cur.getString(cur.getColumnIndexOrThrow("track_subtitle")));
                objMp3Surah.setTrack_url(cur.getString(cur.getColumnIndexOrThrow("track_url")));
                objMp3Surah.setTrack_duration(cur.getString(cur.getColumnIndexOrThrow("track_duration")));
                objMp3Surah.setTrack_description(cur.getString(cur.getColumnIndexOrThrow("track_descrition")));
                objMp3Surah.setIs_favorite(cur.getString(cur.getColumnIndexOrThrow("is_favorite")));

                list.add(objMp3Surah);

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }

    /**
     * Same mapping limited to one album_id, bound as a parameter; numbering restarts at 1 for each
     * call, so track_no is a position within that album's list.
     */
    public ArrayList<Mp3SurahItem> Mp3Surah(String AlbumId) {

        Cursor cur = db.rawQuery("SELECT * FROM track WHERE album_id = ?", new String[]{AlbumId});
        ArrayList<Mp3SurahItem> list = new ArrayList<Mp3SurahItem>();

        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            int serial = 0;
            do {
                Mp3SurahItem objMp3Surah = new Mp3SurahItem();
                objMp3Surah.setTrack_no(serial = serial + 1);
                objMp3Surah.setTrack_id(cur.getString(cur.getColumnIndexOrThrow("track_id")));
                objMp3Surah.setAlbum_id(cur.getString(cur.getColumnIndexOrThrow("album_id")));
                objMp3Surah.setTrack_title(cur.getString(cur.getColumnIndexOrThrow("track_title")));
                objMp3Surah.setTrack_subtitle(cur.getString(cur.getColumnIndexOrThrow("track_subtitle")));
                objMp3Surah.setTrack_url(cur.getString(cur.getColumnIndexOrThrow("track_url")));
                objMp3Surah.setTrack_duration(cur.getString(cur.getColumnIndexOrThrow("track_duration")));
                objMp3Surah.setTrack_description(cur.getString(cur.getColumnIndexOrThrow("track_descrition")));
                objMp3Surah.setIs_favorite(cur.getString(cur.getColumnIndexOrThrow("is_favorite")));

                list.add(objMp3Surah);

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }

    /**
     * Tracks whose mp3 file exists under the public Music directory. Numbering counts only kept
     * rows: with rows A, B, C and only A and C on disk, A gets 1 and C gets 2.
     */
    public ArrayList<Mp3SurahItem> OfflineSurah() {

        Cursor cur = db.rawQuery("SELECT * FROM track", null);
        ArrayList<Mp3SurahItem> list = new ArrayList<Mp3SurahItem>();

        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            int serial = 0;
            do {
                Mp3SurahItem objMp3Surah = new Mp3SurahItem();
                objMp3Surah.setTrack_id(cur.getString(cur.getColumnIndexOrThrow("track_id")));
                objMp3Surah.setAlbum_id(cur.getString(cur.getColumnIndexOrThrow("album_id")));
                objMp3Surah.setTrack_title(cur.getString(cur.getColumnIndexOrThrow("track_title")));
                objMp3Surah.setTrack_subtitle(cur.getString(cur.getColumnIndexOrThrow("track_subtitle")));
                objMp3Surah.setTrack_url(cur.getString(cur.getColumnIndexOrThrow("track_url")));
                objMp3Surah.setTrack_duration(cur.getString(cur.getColumnIndexOrThrow("track_duration")));
                objMp3Surah.setTrack_description(cur.getString(cur.getColumnIndexOrThrow("track_descrition")));
                objMp3Surah.setIs_favorite(cur.getString(cur.getColumnIndexOrThrow("is_favorite")));

                // The path is the Music directory, then "/.nomedia", then title and subtitle with
                // no separator, then ".mp3", e.g. title T and subtitle S give
                // Music/.nomediaTS.mp3; whatever saves the files must build the same name.
                file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC)+"/.nomedia"+cur.getString(cur.getColumnIndexOrThrow("track_title"))+cur.getString(cur.getColumnIndexOrThrow("track_subtitle"))+".mp3");
                if (file.exists()){
                    objMp3Surah.setTrack_no(serial = serial + 1);
                    list.add(objMp3Surah);
                }

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }

    /**
     * Id and name of each playlist row, in query order.
     */
    public ArrayList<PlaylistItem> Playlist() {

        Cursor cur = db.rawQuery("SELECT * FROM playlist", null);
        ArrayList<PlaylistItem> list = new ArrayList<PlaylistItem>();

        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            do {
                PlaylistItem objPlaylist = new PlaylistItem();
                objPlaylist.setId(cur.getString(cur.getColumnIndexOrThrow("playlist_id")));
                objPlaylist.setName(cur.getString(cur.getColumnIndexOrThrow("playlist_name")));
                list.add(objPlaylist);

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }

    /**
     * Counts a playlist's entries that still have a matching track row, since the inner join drops
     * entries whose track is gone. COUNT(*) yields one row, so the loop runs once and reads cnt as
     * text before parsing it; a playlist with no entries gives 0.
     */
    public int SurahCount(String PlaylistId) {

        Cursor cur = db.rawQuery("SELECT Count(*) as cnt FROM playlist_track INNER JOIN " +
                "track ON track.track_id = playlist_track.track_id " +
                "WHERE playlist_track.playlist_id = ?", new String[]{PlaylistId});

        int surah = 0;
        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            do {
                surah = Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("cnt")));

            } while (cur.moveToNext());
        }

        cur.close();
        return surah;
    }


    /**
     * Tracks of one playlist through the same join, each carrying its playlist_track_id so a
     * caller can address that entry; a track listed twice gives two items, one per playlist_track
     * row.
     */
    public ArrayList<Mp3SurahItem> SinglePlaylist(String PlaylistId) {

        // Both tables have a track_id column; whichever one the index lookup below picks holds the
        // same value because of the ON condition.
        Cursor cur = db.rawQuery("SELECT * FROM playlist_track INNER JOIN " +
                "track ON track.track_id = playlist_track.track_id " +
                "WHERE playlist_track.playlist_id = ?", new String[]{PlaylistId});
        ArrayList<Mp3SurahItem> list = new ArrayList<Mp3SurahItem>();

        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            int serial = 0;
            do {
                Mp3SurahItem objMp3Surah = new Mp3SurahItem();
                objMp3Surah.setTrack_no(serial = serial + 1);
                objMp3Surah.setPlaylist_track_id(cur.getInt(cur.getColumnIndexOrThrow("playlist_track_id")));
                objMp3Surah.setTrack_id(cur.getString(cur.getColumnIndexOrThrow("track_id")));
                objMp3Surah.setAlbum_id(cur.getString(cur.getColumnIndexOrThrow("album_id")));
                objMp3Surah.setTrack_title(cur.getString(cur.getColumnIndexOrThrow("track_title")));
                objMp3Surah.setTrack_subtitle(cur.getString(cur.getColumnIndexOrThrow("track_subtitle")));
                objMp3Surah.setTrack_url(cur.getString(cur.getColumnIndexOrThrow("track_url")));
                objMp3Surah.setTrack_duration(cur.getString(cur.getColumnIndexOrThrow("track_duration")));
                objMp3Surah.setTrack_description(cur.getString(cur.getColumnIndexOrThrow("track_descrition")));
                objMp3Surah.setIs_favorite(cur.getString(cur.getColumnIndexOrThrow("is_favorite")));

                list.add(objMp3Surah);

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }

    /**
     * Tracks with is_favorite = 1, numbered from 1 in query order.
     */
    public ArrayList<Mp3SurahItem> Favourites() {

        Cursor cur = db.rawQuery("SELECT * FROM track WHERE is_favorite = 1", null);
        ArrayList<Mp3SurahItem> list = new ArrayList<Mp3SurahItem>();

        if (cur.getCount() == 0) {

        } else {
            // move the cursor's pointer to position zero.
            cur.moveToFirst();
            int serial = 0;
            do {
                Mp3SurahItem objMp3Surah = new Mp3SurahItem();
                objMp3Surah.setTrack_no(serial = serial + 1);
                objMp3Surah.setTrack_id(cur.getString(cur.getColumnIndexOrThrow("track_id")));
                objMp3Surah.setAlbum_id(cur.getString(cur.getColumnIndexOrThrow("album_id")));
                objMp3Surah.setTrack_title(cur.getString(cur.getColumnIndexOrThrow("track_title")));
                objMp3Surah.setTrack_subtitle(cur.getString(cur.getColumnIndexOrThrow("track_subtitle")));
                objMp3Surah.setTrack_url(cur.getString(cur.getColumnIndexOrThrow("track_url")));
                objMp3Surah.setTrack_duration(cur.getString(cur.getColumnIndexOrThrow("track_duration")));
                objMp3Surah.setTrack_description(cur.getString(cur.getColumnIndexOrThrow("track_descrition")));
                objMp3Surah.setIs_favorite(cur.getString(cur.getColumnIndexOrThrow("is_favorite")));

                list.add(objMp3Surah);

            } while (cur.moveToNext());
        }

        cur.close();
        return list;
    }


    /**
     * True when at least one track row has this id; DataFetcher uses it to choose between Update
     * and Insert. The count is read before the cursor is closed.
     */
    public boolean SurahExist(String trackId)
    {
        Cursor cursor
                = db.rawQuery("SELECT * FROM track WHERE track_id = ?", new String[]{trackId});
        int count = cursor.getCount();
        cursor.close();

        if (count != 0)
        {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same test on the album table, used by DataFetcher to choose between Update and Insert for an
     * album.
     */
    public  boolean ReciterExist(String reciterId)
    {
        Cursor cursor
                = db.rawQuery("SELECT * FROM album WHERE album_id = ?", new String[]{reciterId});
        int count = cursor.getCount();
        cursor.close();

        if (count != 0)
        {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * True only for a track row with this id and is_favorite = 1; an id with no row also gives
     * false.
     */
    public boolean isFavourite(String TrackId)
    {
        Cursor cursor
                = db.rawQuery("SELECT * FROM track WHERE track_id = ? AND is_favorite = 1", new String[]{TrackId});
        int count = cursor.getCount();
        cursor.close();

        if (count != 0)
        {
            return true;
        }
        else {
            return false;
        }
    }

    // The values are bound as parameters, one "?" each, so none of them is pasted into the SQL.
    public void Insert(String Tablename, String ColumnName, Object... ColumnValues)
    {
        // Three values, for example, give "VALUES (?, ?, ?)"; Tablename and ColumnName go into the
        // SQL as written, and the number of names in ColumnName must equal ColumnValues.length.
        db.execSQL("INSERT INTO "+Tablename+" ("+ColumnName+") VALUES ("+
                TextUtils.join(", ", Collections.nCopies(ColumnValues.length, "?"))+")", ColumnValues);
    }

    /**
     * ColumnValues is a complete SET clause placed into the SQL as written, e.g. album_image =
     * '...' as built in DataFetcher; only WhereValue is bound.
     */
    public void Update(String Tablename, String ColumnValues, String WhereColumn, String WhereValue)
    {
        db.execSQL("UPDATE "+Tablename+" SET "+ColumnValues+" WHERE "+WhereColumn+" = ?", new Object[]{WhereValue});
    }

    public void Update(String Tablename, ContentValues ColumnValues, String WhereColumn, String WhereValue)
    {
        // ContentValues binds each value; columns absent from ColumnValues keep their stored
        // values, which is how a null album_image leaves the image in place.
        db.update(Tablename, ColumnValues, WhereColumn+" = ?", new String[]{WhereValue});
    }

    public void Delete(String Tablename, String WhereColumn, String WhereValue)
    {
        // Removes every row whose WhereColumn equals WhereValue; zero matches is not an error.
        db.execSQL("DELETE FROM "+Tablename+" WHERE "+WhereColumn+" = ?", new Object[]{WhereValue});
    }

    public void CompactDatabase() {

        // VACUUM rebuilds the database file so space freed by the deletes is given back; SQLite
        // refuses it inside an open transaction.
        db.execSQL("VACUUM");
    }

}
