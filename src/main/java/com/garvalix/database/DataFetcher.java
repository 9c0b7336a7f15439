/*
 * Keeps the local track and album tables in step with two JSON tables read from the server. fetch
 * starts a chain of steps that run one after another: getSurahUpdate reads the track table and
 * updates or inserts each track row, then starts getReciterUpdate, which does the same for album
 * rows, and that step ends in CleanDatabase. CleanDatabase deletes local rows whose ids the server
 * no longer lists, then compacts the database. The server lists filled during the two parse steps
 * are the shared state CleanDatabase compares against. A failure at any step ends the chain with
 * an onFailed call to the listener instead of onFetched.
 */
package com.garvalix.database;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.HttpGet;
import com.garvalix.item.Mp3SurahItem;
import com.garvalix.item.ReciterItem;
import com.garvalix.utils.DataFetcherListener;
import com.garvalix.utils.JsonUtils;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFetcher {

    /**
     * Gets one onFetched or onFailed call where the chain ends; no step checks it for null, so it
     * must be set before fetch's first request completes.
     */
    private DataFetcherListener dataFetcherListener;
    private Context context;
    /**
     * Server lists collect every id the two parse steps read and decide which local rows survive;
     * the local lists are reloaded from the database only inside CleanDatabase.
     */
    private ArrayList<Mp3SurahItem> LocalSurahData, ServerSurahData;
    private ArrayList<ReciterItem> LocalReciterData, ServerReciterData;
    /**
     * Album table URL stored by fetch and used only when the track step has parsed its whole
     * table.
     */
    private String ReciterURL;
    // why a table request failed, reported from onPostExecute on the main thread
    private String failure;
    /**
     * One DataManager, opened in the constructor and used by every step, including the background
     * image updates.
     */
    private DataManager dataManager;

    public DataFetcher(Context context) {
        this.context = context;
        dataManager = new DataManager(context);
    }

    /**
     * Starts the chain and returns at once. The lists are created after execute, but they still
     * exist before the track results arrive when fetch runs on the main thread, because
     * onPostExecute is posted to that thread and cannot run until fetch returns. A second fetch
     * replaces the server lists, so a chain still running would fill the new ones.
     */
    public void fetch(String SurahURL, String ReciterURL) {
        this.ReciterURL = ReciterURL;
        new getSurahUpdate().execute(SurahURL);
        LocalSurahData = new ArrayList<Mp3SurahItem>();
        ServerSurahData = new ArrayList<Mp3SurahItem>();
        LocalReciterData = new ArrayList<ReciterItem>();
        ServerReciterData = new ArrayList<ReciterItem>();
    }

    public void setDataFetcherListener(DataFetcherListener dataFetcherListener) {
        this.dataFetcherListener = dataFetcherListener;
    }

    /**
     * Deletes each local track and album whose id is missing from the matching server list, then
     * vacuums and reports success. It relies on both server lists, so it is only reached after
     * both tables parsed fully; an empty server array would remove every local row of that kind.
     * Example: local track ids 1, 2, 3 and server ids 1, 3 leave found false only for 2, which is
     * removed from track and from playlist_track.
     */
    public void CleanDatabase() {

        LocalSurahData = dataManager.Mp3Surah();
        LocalReciterData = dataManager.Reciters();
        boolean found = false;

        // Linear search of the server list for each local row, so the work grows with local count
        // times server count.
        for (Mp3SurahItem LocalSurah : LocalSurahData) {
            String Surah1Id = LocalSurah.getTrack_id();
            found = false;
            for (Mp3SurahItem ServerSurah : ServerSurahData) {
                String Surah2Id = ServerSurah.getTrack_id();
                if (Surah1Id.equals(Surah2Id)) {
                    found = true;
                    break;
                } else {
                    found = false;
                }
            }
            if (found == false) {
                dataManager.Delete("track", "track_id", Surah1Id);
                // The playlist entries for the removed track go too, so no playlist keeps pointing
                // at a track id that is gone.
                dataManager.Delete("playlist_track", "track_id", Surah1Id);
            }
        }

        for (ReciterItem LocalReciter : LocalReciterData) {
            String Reciter1Id = LocalReciter.getAlbum_id();
            found = false;
            for (ReciterItem ServerReciter : ServerReciterData) {
                String Reciter2Id = ServerReciter.getAlbum_id();
                if (Reciter1Id.equals(Reciter2Id)) {
                    found = true;
                    break;
                } else {
                    found = false;
                }
            }
            if (found == false) {
                // Only the album row is removed; tracks of that album stay unless their own ids
                // are also missing from the server track list.
                dataManager.Delete("album", "album_id", Reciter1Id);
            }
        }

        //Compact Database
        dataManager.CompactDatabase();
        // Reached from getReciterUpdate's onPostExecute, so the listener hears success on the main
        // thread, while image downloads started in that same step may still be running.
        dataFetcherListener.onFetched("1", "Data Successfully Cleaned");
    }

    /**
     * Keys must match the track table's column names exactly as they are spelled there, e.g.
     * track_descrition, since the ContentValues form of Update uses them as column names.
     */
    public ContentValues SurahUpdateFields(String track_id, String album_id, String track_title, String track_subtitle,
                                    String track_url, String track_duration, String track_descrition){

        ContentValues Values = new ContentValues();
        Values.put("track_id", track_id);
        Values.put("album_id", album_id);
        Values.put("track_title", track_title);
        Values.put("track_subtitle", track_subtitle);
        Values.put("track_url", track_url);
        Values.put("track_duration", track_duration);
        Values.put("track_descrition", track_descrition);

        return  Values;
    }

    /**
     * The order must match the column list the caller passes to Insert, which binds these values
     * to its "?" marks positionally.
     */
    public Object[] SurahInsertFields(String track_id, String album_id, String track_title, String track_subtitle,
                                    String track_url, String track_duration, String track_descrition){

        return new Object[]{track_id, album_id, track_title, track_subtitle, track_url, track_duration, track_descrition};
    }

    /**
     * Keyed by album column names for the ContentValues form of Update, matched on album_id.
     */
    public ContentValues ReciterUpdateFields(String album_id, String album_title, String album_image){

        ContentValues Values = new ContentValues();
        Values.put("album_id", album_id);
        Values.put("album_title", album_title);
        // the image is still downloading: the row keeps the one it has until Base64Image stores it
        if (album_image != null) Values.put("album_image", album_image);

        return  Values;
    }

    /**
     * Positional values for Insert, in the order album_id, album_title, album_image.
     */
    public Object[] ReciterInsertFields(String album_id, String album_title, String album_image){

        return new Object[]{album_id, album_title, album_image};
    }

    /**
     * Starts a background download of the image at imageurl and returns Image[0] straight after
     * starting it, before the task has had time to set it, so callers get null and the row's image
     * is written later by the task's own Update. The one-element array lets the local class write
     * a value the enclosing method can read, since locals it captures must be effectively final.
     */
    private String Base64Image(String imageurl, final String AlbumID) {

        final String[] Image = new String[1];
        Image[0] = null;

        class image extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                try {

                    // Reads the whole response into memory in 1024-byte chunks; read returns -1 at
                    // the end of the stream.
                    InputStream is = new URL(imageurl).openConnection().getInputStream();
                    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                    int buffersize = 1024;
                    byte[] buffer = new byte[buffersize];
                    int len = 0;
                    while ((len = is.read(buffer, 0, buffersize)) != -1) {
                        bytestream.write(buffer, 0, len);
                    }
                    is.close();
                    bytestream.flush();
                    // Base64.DEFAULT wraps the output with line breaks, and those are stored as
                    // part of the text.
                    Image[0] = Base64.encodeToString(bytestream.toByteArray(), Base64.DEFAULT);
                    // Writes from the background thread through the SET-clause form of Update,
                    // which takes the text exactly as placed between the single quotes here.
                    dataManager.Update("album", "album_image = '"+Image[0]+"'",
                            "album_id", AlbumID);
                    return Base64.encodeToString(bytestream.toByteArray(),Base64.DEFAULT);

                } catch (Exception e) {
                    // A failure is only logged: Image[0] stays null if the download failed, or
                    // keeps the encoded text if only the database update threw.
                    Log.d("Error",e.toString());

                    return Image[0];
                }

            }

            @Override
            protected void onPostExecute(String result) {
            }
        }

        // Queues one download per call with no params, since the task reads imageurl and AlbumID
        // from the enclosing method; the album loop and CleanDatabase go on without waiting for
        // it.
        new image().execute();

        return Image[0];
    }

    // The table's text, or "nothing" with the reason kept in failure when the request fails.
    private String readTable(String url) {
        // Starts as the "nothing" marker, so every early return reports a failure that both steps
        // test for before anything else.
        String tableResp = "nothing";
        try {
            HttpGet httpGet = new HttpGet(url);
            DefaultHttpClient client = new DefaultHttpClient();
            // This GET is used only for its status code, and the connection manager is shut right
            // after.
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            client.getConnectionManager().shutdown();
            if (statusCode == 200) {
                response.getEntity();
                // The returned text comes from a separate JsonUtils.getJSONString call on the same
                // URL, not from the entity of the response checked above.
                tableResp = JsonUtils.getJSONString(url);
            } else {
                // A 404, for example, leaves failure as "404 Error", which the step then passes to
                // onFailed.
                failure = statusCode + " Error";
                return tableResp;
            }
        } catch (IOException e) {
            // Only IOException is caught here; the same "nothing" marker is returned with a
            // connection message.
            failure = "Unable to connect to the server";
            return tableResp;
        }
        return tableResp;
    }

    /**
     * First step: reads the track table off the main thread, then on the main thread writes each
     * track and starts the album step only if the whole array parsed.
     */
    private class getSurahUpdate extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... mp3surahUrl) {
            return readTable(mp3surahUrl[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null body is treated like an empty one, so it ends in "No Data Found!" instead of
            // an exception on the equals call.
            if (result == null) {
                result = "";
            }
            // Tested before the length check so a network failure reports its own reason from
            // failure.
            if (result.equals("nothing")) {
                dataFetcherListener.onFailed("0", failure);
                return;
            }
            // An empty body stops the chain here: no album step and no cleanup run.
            if (result.length() == 0) {
                dataFetcherListener.onFailed("0","No Data Found!");
            } else {
                    //parsing json response of oder json object//
                try {

                    // Expects a top-level object holding a "track" array; getString throws
                    // JSONException when any of the seven keys is missing from an element.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray SurahArray = jsonObject.getJSONArray("track");

                    for (int i = 0; i < SurahArray.length(); i++) {
                        JSONObject SurahJSONObject = SurahArray.getJSONObject(i);

                        String track_id = SurahJSONObject.getString("track_id");
                        String album_id = SurahJSONObject.getString("album_id");
                        String track_title = SurahJSONObject.getString("track_title");
                        String track_subtitle = SurahJSONObject.getString("track_subtitle");
                        String track_url = SurahJSONObject.getString("track_url");
                        String track_duration = SurahJSONObject.getString("track_duration");
                        String track_descrition = SurahJSONObject.getString("track_descrition");

                        // Server data
                        Mp3SurahItem servermp3SurahItem = new Mp3SurahItem();
                        servermp3SurahItem.setTrack_id(track_id);
                        servermp3SurahItem.setAlbum_id(album_id);
                        servermp3SurahItem.setTrack_title(track_title);
                        servermp3SurahItem.setTrack_subtitle(track_subtitle);
                        servermp3SurahItem.setTrack_url(track_url);
                        servermp3SurahItem.setTrack_duration(track_duration);
                        servermp3SurahItem.setTrack_description(track_descrition);
                        // Every parsed id is recorded whether or not the database write below
                        // changes anything; CleanDatabase keeps exactly the ids in this list.
                        ServerSurahData.add(servermp3SurahItem);
                        ////////////////////Starts updating local database here
                        if(dataManager.SurahExist(track_id))
                        {
                            // exists

                            dataManager.Update("track", SurahUpdateFields(track_id, album_id,
                                            track_title, track_subtitle,
                                            track_url, track_duration,
                                            track_descrition),
                                    "track_id", track_id);

                        }
                        else {

                            // The column list must stay in the order SurahInsertFields returns its
                            // values, since Insert binds them positionally; is_favorite is not set
                            // here, and the update branch above leaves it unchanged for existing
                            // tracks.
                            dataManager.Insert("track", "track_id, album_id, track_title, track_subtitle, track_url," +
                                            " track_duration, track_descrition",
                                    SurahInsertFields(track_id, album_id,
                                            track_title, track_subtitle,
                                            track_url, track_duration,
                                            track_descrition));

                        }

                    }

                } catch (JSONException e) {
                    // Rows written before the bad element keep their new values; only the album
                    // step and the cleanup are skipped.
                    e.printStackTrace();
                    // a table read in part would have CleanDatabase drop the rows it is missing
                    dataFetcherListener.onFailed("0","No Data Found!");
                    return;
                }

                // ReciterURL was stored by fetch; this runs only after every track element parsed.
                new getReciterUpdate().execute(ReciterURL);
            }
        }
    }

    /**
     * Second step with the same shape as the track step, for the "album" array, ending in
     * CleanDatabase when every album parsed.
     */
    private class getReciterUpdate extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... reciterUrl) {
            return readTable(reciterUrl[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {
                result = "";
            }
            if (result.equals("nothing")) {
                dataFetcherListener.onFailed("0", failure);
                return;
            }
            if (result.length() == 0) {
                dataFetcherListener.onFailed("0","No Data Found!");
            } else {
                //parsing json response of oder json object//
                try {

                    // Each element needs album_id, album_title and album_image; album_image holds
                    // the image URL that Base64Image downloads.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray AlbumArray = jsonObject.getJSONArray("album");

                    for (int i = 0; i < AlbumArray.length(); i++) {
                        JSONObject AlbumJSONObject = AlbumArray.getJSONObject(i);

                        String Album_Id = AlbumJSONObject.getString("album_id");
                        String Album_Title = AlbumJSONObject.getString("album_title");
                        String Album_Image = AlbumJSONObject.getString("album_image");

                        // Server data
                        ReciterItem serverReciterItem = new ReciterItem();
                        serverReciterItem.setAlbum_id(Album_Id);
                        serverReciterItem.setAlbum_title(Album_Title);
                        // The server item keeps the image URL, while the database row gets the
                        // encoded image that Base64Image writes later.
                        serverReciterItem.setAlbum_image(Album_Image);
                        ServerReciterData.add(serverReciterItem);

                        ////////////////////Starts updating local database here

                        if(dataManager.ReciterExist(Album_Id))
                        {
                            // exists

                            dataManager.Update("album", ReciterUpdateFields(Album_Id, Album_Title,
                                            Base64Image(Album_Image, Album_Id)),
                                    "album_id", Album_Id);
                        }
                        else {

                            // The image value bound for the new row is whatever Base64Image
                            // returned at call time; its background update fills the column
                            // afterwards.
                            dataManager.Insert("album", "album_id, album_title, album_image",
                                    ReciterInsertFields(Album_Id, Album_Title,
                                            Base64Image(Album_Image, Album_Id)));
                        }

                    }

                    //end of json

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Track rows and any album rows already written stay; CleanDatabase is
                    // skipped, so nothing is deleted on a table that was only partly read.
                    dataFetcherListener.onFailed("0","No Data Found!");
                    return;
                }
                // clean data
                CleanDatabase();
            }
        }
    }
}
