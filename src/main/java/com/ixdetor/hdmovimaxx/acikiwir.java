/*
 * Startup screen that builds a request URL, fetches it on a background task and stores parts of
 * the JSON reply before moving on. The URL is made of decoded string resources, the JavacInfo and
 * EmuInfo values and a trailing "1". fetchUrl runs off the main thread and reads the whole body
 * into responseJson, then calls saveConfigToDatabase, which writes typed key/value rows into the
 * "kriesuz" table, tab rows into "tabtabs" and one SettingsItem into the static settingsList. Back
 * on the main thread, a non-empty reply opens abakadabra and finishes this screen; a null or empty
 * reply shows a dialog whose only button closes it. The static lists are replaced with empty ones
 * in onCreate before the task starts, so each launch begins from empty lists.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.core.model.HomeItem;
import app.core.model.SettingsItem;
import app.storage.SettingsDatabase;

import com.greensandsmerah.thaiteaibal.HashUtils;
import com.greensandsmerah.thaiteaibal.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class acikiwir extends AppCompatActivity {

    /**
     * Full URL handed to the load task; it is built once in onCreate.
     */
    String requestUrl;
    SettingsDatabase database;
    /**
     * Cancelled when this screen is destroyed, so a late result neither shows a dialog nor opens
     * the main screen from a dead screen.
     */
    ConfigLoadTask configTask;
    /**
     * Body of the HTTP 200 reply. It stays null when the status is not 200 or the request throws
     * before the body is read, and that null makes onPostExecute show the error dialog.
     */
    String responseJson = null;
    /**
     * Static, so other classes can read it; each parse of the "beatpop" array adds at most one
     * SettingsItem to it.
     */
    public static ArrayList<SettingsItem> settingsList;

    /**
     * Replaced with a new empty list on every onCreate.
     */
    public static ArrayList<HomeItem> homeItems;

    /**
     * Static flag that ibalgila passes into its ContentAdapter.
     */
    public static Boolean adsEnabled ;

    /**
     * Finishing after starting abakadabra keeps this loading screen out of the back stack, so Back
     * from the next screen does not return here.
     */
    private void openMainActivity() {
        Intent intent = new Intent(acikiwir.this, abakadabra.class);
        startActivity(intent);
        finish();
    }

    /**
     * Inner, non-static task, so it holds this activity and can call fetchUrl, openMainActivity
     * and showErrorDialog directly; the lint suppression silences the warning about that
     * reference.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread; only the first argument is used.
            return fetchUrl(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground unless the task was cancelled. An empty
         * string counts as a failure, just like null.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && result.length() != 0) {
                // Logs the whole reply body at warning level.
                Log.w("load data", "onPostExecute sukses: " + result);
                openMainActivity();
            } else {
                showErrorDialog();
            }
        }
    }


    /**
     * Not cancelable, so the user must press OK. OK closes this screen rather than leaving it open
     * with nothing loaded.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(acikiwir.this, R.style.MyAlertDialogStyle);
        builder.setTitle(R.string.warn2);
        builder.setMessage(R.string.kipehang);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            acikiwir.this.finish();
        });
        builder.show();
    }


    /**
     * The database and the new static lists must exist before the task starts, because the worker
     * thread writes into both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close the app when the package hash does not match the expected one
        if (Objects.requireNonNull(HashUtils.getHash(getApplicationContext().getPackageName(), "MD5")).compareTo("1D17581D55DD279D27E532889E945482") != 0) {
            finishAffinity();
        }

        setContentView(R.layout.kiboempat);

        // Opened before the request so that fetchUrl can write rows as soon as the reply arrives.
        database = new SettingsDatabase(getBaseContext());

        getString(R.string.getPackageName);
        homeItems = new ArrayList<>();
        settingsList = new ArrayList<>();

        // Each resource piece is decoded with the key "shark". The layout matches the one ibalgila
        // uses, except that here the final page value is fixed at "1".
        requestUrl = StringUtils.decode(getString(R.string.surf), "shark")
                + StringUtils.decode(getString(R.string.loadawl), "shark")
                + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get()
                + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get()
                + StringUtils.decode(getString(R.string.paknam), "shark")
                + StringUtils.decode(getString(R.string.getPackageName), "shark")
                + StringUtils.decode(getString(R.string.cd), "shark") + "1";
        // Kept in a field so that onDestroy can cancel it.
        configTask = new ConfigLoadTask();
        configTask.execute(requestUrl);
    }

    @Override
    protected void onDestroy() {
        // Passing false does not interrupt the worker thread. A fetch in progress still runs to
        // its end, including its database writes; only the main-thread callback is dropped.
        configTask.cancel(false);
        super.onDestroy();
    }


    /**
     * Returns the field responseJson rather than a local value. A non-200 status or an exception
     * before the body is read therefore yields null on a first call.
     */
    private String fetchUrl(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL homeUrl = new URL(url);
            // openConnection does not connect yet. getResponseCode below sends the request and
            // blocks this worker thread until the response headers arrive.
            urlConnection = (HttpURLConnection) homeUrl.openConnection();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int oneByte;
                // Reads one byte per call until the stream returns -1; the whole body is held in
                // memory.
                while ((oneByte = in.read()) != -1) {
                    byteArrayOutputStream.write(oneByte);
                }

                byte[] responseData = byteArrayOutputStream.toByteArray();
                // Uses the platform default charset, which is UTF-8 on Android.
                responseJson = new String(responseData);


                // Runs on the worker thread, so every database write happens off the main thread
                // and before onPostExecute sees the result.
                saveConfigToDatabase();

            }

        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or a runtime error while saving, is
            // only printed. The method still returns whatever responseJson holds.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Reached on every path, so the connection is released even after an exception.
                urlConnection.disconnect();
            }
        }
        return responseJson;
    }


    /**
     * Four independent try blocks read "yhemi", "beatpop", "community" and "nmtithme" from the
     * "kalbe" object, and each block parses responseJson again. Bad JSON or a missing key in one
     * block is printed and skipped without stopping the blocks after it.
     */
    private void saveConfigToDatabase() throws JSONException {

        try {
            JSONArray configArray = new JSONObject(responseJson).getJSONObject("kalbe").getJSONArray("yhemi");

            // An empty "yhemi" array leaves the existing rows untouched. Otherwise the table is
            // cleared first, so the rows written below replace the earlier ones.
            if (configArray.length() != 0) {
                database.clearKriesuz();
                // Only the first array element is read. Each value becomes one row whose "Tipe"
                // column names the JSON key and whose "IDIkeh" column holds its string.
                JSONObject configObject = configArray.getJSONObject(0);
                ContentValues statusIklanValues = new ContentValues();
                statusIklanValues.put("Tipe", "STATUSIKLAN");
                // getString throws JSONException when a key is missing. That ends this block: rows
                // already inserted stay, and the remaining keys are not written.
                statusIklanValues.put("IDIkeh", configObject.getString("STATUSIKLAN"));
                database.insertEntry("kriesuz", statusIklanValues, null);
                database.close();

                ContentValues homeValues = new ContentValues();
                homeValues.put("Tipe", "HOME");
                homeValues.put("IDIkeh", configObject.getString("HOME"));
                database.insertEntry("kriesuz", homeValues, null);
                database.close();

                ContentValues kontentHomeValues = new ContentValues();
                kontentHomeValues.put("Tipe", "KONTENTHOME");
                kontentHomeValues.put("IDIkeh", configObject.getString("KONTENTHOME"));
                database.insertEntry("kriesuz", kontentHomeValues, null);
                database.close();

                ContentValues statusBannerValues = new ContentValues();
                statusBannerValues.put("Tipe", "STATUSBANNER");
                statusBannerValues.put("IDIkeh", configObject.getString("STATUSBANNER"));
                database.insertEntry("kriesuz", statusBannerValues, null);
                database.close();

                ContentValues admobValues = new ContentValues();
                admobValues.put("Tipe", "ADMOB");
                admobValues.put("IDIkeh", configObject.getString("ADMOB"));
                database.insertEntry("kriesuz", admobValues, null);
                database.close();

                ContentValues fbValues = new ContentValues();
                fbValues.put("Tipe", "FB");
                fbValues.put("IDIkeh", configObject.getString("FB"));
                database.insertEntry("kriesuz", fbValues, null);
                database.close();

                ContentValues idsValues = new ContentValues();
                idsValues.put("Tipe", "IDS");
                idsValues.put("IDIkeh", configObject.getString("IDS"));
                database.insertEntry("kriesuz", idsValues, null);
                database.close();

                ContentValues statusValues = new ContentValues();
                statusValues.put("Tipe", "STATUS");
                statusValues.put("IDIkeh", configObject.getString("STATUS"));
                database.insertEntry("kriesuz", statusValues, null);
                database.close();


                ContentValues playDownloadValues = new ContentValues();
                playDownloadValues.put("Tipe", "PLAYDOWNLOAD");
                playDownloadValues.put("IDIkeh", configObject.getString("PLAYDOWNLOAD"));
                database.insertEntry("kriesuz", playDownloadValues, null);
                database.close();

                ContentValues interstitialFbValues = new ContentValues();
                interstitialFbValues.put("Tipe", "INTERSTITIALFB");
                interstitialFbValues.put("IDIkeh", configObject.getString("INTERSTITIALFB"));
                database.insertEntry("kriesuz", interstitialFbValues, null);
                database.close();

                ContentValues bannerFbValues = new ContentValues();
                bannerFbValues.put("Tipe", "BANNERFB");
                bannerFbValues.put("IDIkeh", configObject.getString("BANNERFB"));
                database.insertEntry("kriesuz", bannerFbValues, null);
                database.close();

                ContentValues nativeFbValues = new ContentValues();
                nativeFbValues.put("Tipe", "NATIVEFB");
                nativeFbValues.put("IDIkeh", configObject.getString("NATIVEFB"));
                database.insertEntry("kriesuz", nativeFbValues, null);
                database.close();

                ContentValues idValues = new ContentValues();
                idValues.put("Tipe", "ID");
                idValues.put("IDIkeh", configObject.getString("ID"));
                database.insertEntry("kriesuz", idValues, null);
                database.close();

                ContentValues bannerValues = new ContentValues();
                bannerValues.put("Tipe", "BANNER");
                bannerValues.put("IDIkeh", configObject.getString("BANNER"));
                database.insertEntry("kriesuz", bannerValues, null);
                database.close();

                ContentValues interstitialValues = new ContentValues();
                interstitialValues.put("Tipe", "INTERSTITIAL");
                interstitialValues.put("IDIkeh", configObject.getString("INTERSTITIAL"));
                database.insertEntry("kriesuz", interstitialValues, null);
                database.close();

                ContentValues rewardAdsValues = new ContentValues();
                rewardAdsValues.put("Tipe", "REWARDADS");
                rewardAdsValues.put("IDIkeh", configObject.getString("REWARDADS"));
                database.insertEntry("kriesuz", rewardAdsValues, null);
                database.close();

                ContentValues playDownloadValuesAgain = new ContentValues();
                playDownloadValuesAgain.put("Tipe", "PLAYDOWNLOAD");
                playDownloadValuesAgain.put("IDIkeh", configObject.getString("PLAYDOWNLOAD"));
                database.insertEntry("kriesuz", playDownloadValuesAgain, null);
                database.close();

                ContentValues kontentRelatedValues = new ContentValues();
                kontentRelatedValues.put("Tipe", "KONTENTRELATED");
                kontentRelatedValues.put("IDIkeh", configObject.getString("KONTENTRELATED"));
                database.insertEntry("kriesuz", kontentRelatedValues, null);
                database.close();

                ContentValues kontentCatValues = new ContentValues();
                kontentCatValues.put("Tipe", "KONTENTCAT");
                kontentCatValues.put("IDIkeh", configObject.getString("KONTENTCAT"));
                database.insertEntry("kriesuz", kontentCatValues, null);
                database.close();

                ContentValues kontentCastValues = new ContentValues();
                kontentCastValues.put("Tipe", "KONTENTCAST");
                kontentCastValues.put("IDIkeh", configObject.getString("KONTENTCAST"));
                database.insertEntry("kriesuz", kontentCastValues, null);
                database.close();

                ContentValues playValues = new ContentValues();
                playValues.put("Tipe", "PLAY");
                playValues.put("IDIkeh", configObject.getString("PLAY"));
                database.insertEntry("kriesuz", playValues, null);
                database.close();

                ContentValues downloadValues = new ContentValues();
                downloadValues.put("Tipe", "DOWNLOAD");
                downloadValues.put("IDIkeh", configObject.getString("DOWNLOAD"));
                database.insertEntry("kriesuz", downloadValues, null);
                database.close();


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // There is no length check here, so an empty "beatpop" array makes getJSONObject(0) throw
        // and nothing is added to settingsList.
        try {
            JSONObject configRoot = new JSONObject(responseJson).getJSONObject("kalbe");

            JSONArray settingArray = configRoot.getJSONArray("beatpop");

            JSONObject settingObject = settingArray.getJSONObject(0);

            SettingsItem item = new SettingsItem();
            item.setAlertTitle(settingObject.getString("titledrect"));
            item.setRateMessage(settingObject.getString("drect"));
            item.setAlertMessage(settingObject.getString("beat"));
            item.setDrects(settingObject.getString("drects"));
            item.setTerms(settingObject.getString("termc"));
            item.setPolicyText(settingObject.getString("priv"));
            item.setPrivacyText(settingObject.getString("gdpr"));

            // Adds one item per call into the list that onCreate emptied.
            settingsList.add(item);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONArray communityArray = new JSONObject(responseJson).getJSONObject("kalbe").getJSONArray("community");


            // These rows go into the same table as the "yhemi" values; that table is cleared only
            // in the block above.
            if (communityArray.length() != 0) {
                // Only the first community entry is used; a missing key ends the block after the
                // rows already inserted.
                JSONObject communityObject = communityArray.getJSONObject(0);
                ContentValues titleCommValues = new ContentValues();
                titleCommValues.put("Tipe", "titlecomm");
                titleCommValues.put("IDIkeh", communityObject.getString("title"));
                database.insertEntry("kriesuz", titleCommValues, null);
                database.close();

                ContentValues contentCommValues = new ContentValues();
                contentCommValues.put("Tipe", "contentcomm");
                contentCommValues.put("IDIkeh", communityObject.getString("content"));
                database.insertEntry("kriesuz", contentCommValues, null);
                database.close();

                ContentValues fbLinkValues = new ContentValues();
                fbLinkValues.put("Tipe", "fb");
                fbLinkValues.put("IDIkeh", communityObject.getString("fb"));
                database.insertEntry("kriesuz", fbLinkValues, null);
                database.close();

                ContentValues igLinkValues = new ContentValues();
                igLinkValues.put("Tipe", "ig");
                igLinkValues.put("IDIkeh", communityObject.getString("ig"));
                database.insertEntry("kriesuz", igLinkValues, null);
                database.close();

                ContentValues teleLinkValues = new ContentValues();
                teleLinkValues.put("Tipe", "tele");
                teleLinkValues.put("IDIkeh", communityObject.getString("tele"));
                database.insertEntry("kriesuz", teleLinkValues, null);
                database.close();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONArray tabArray = new JSONObject(responseJson).getJSONObject("kalbe").getJSONArray("nmtithme");

            if (tabArray.length() != 0) {
                // Tabs are cleared only when the reply has at least one tab, so an empty array
                // keeps the previous tabs.
                database.clearTabs();
                // One ContentValues is reused for every row. Both keys are overwritten on each
                // pass, so no value carries over from the previous tab.
                ContentValues contentValues = new ContentValues();

                for (int i = 0; i < tabArray.length(); i++) {

                    // A tab missing "idtext" or "nmes" ends the loop there; the tabs inserted
                    // before it remain.
                    JSONObject obj = tabArray.getJSONObject(i);

                    contentValues.put("didi", obj.getString("idtext"));
                    contentValues.put("txttab", obj.getString("nmes"));
                    database.insertRow("tabtabs", contentValues, null);
                    database.close();

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
