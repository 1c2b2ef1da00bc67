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
import app.storage.BluzurDatabase;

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

/**
 * Launch screen. It fetches the remote configuration once, stores it, and then hands over to
 * abakadabra. If the fetch fails, an error dialog appears and its only button closes this
 * activity.
 */
public class acikiwir extends AppCompatActivity {

    String requestUrl;
    BluzurDatabase database;
    /**
     * Cancelled when this screen is destroyed, so a late result neither shows a dialog nor opens
     * the main screen from a dead screen.
     */
    ConfigLoadTask configTask;
    /**
     * Holds the body of the last 200 response. Only a successful read sets it, and nothing clears
     * it, so fetchUrl returns whatever it already held when a later request fails.
     */
    String responseJson = null;
    /**
     * onCreate recreates this list, so each launch of this screen starts it empty before the fetch
     * adds to it.
     */
    public static ArrayList<SettingsItem> settingsList;

    public static ArrayList<HomeItem> homeItems;

    /**
     * This class never assigns it, so any reader before an assignment sees null. ibalgila passes
     * it to ContentAdapter as it stands.
     */
    public static Boolean adsEnabled ;

    private void openMainActivity() {
        Intent intent = new Intent(acikiwir.this, abakadabra.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class ConfigLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread. fetchUrl also writes the database here, so parsing and
            // storing stay off the UI thread.
            return fetchUrl(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Null or empty means the request failed or returned no body. Any non-empty body moves
            // on to the main screen, even when its JSON failed to parse.
            if (result != null && result.length() != 0) {
                Log.w("load data", "onPostExecute sukses: " + result);
                openMainActivity();
            } else {
                showErrorDialog();
            }
        }
    }


    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(acikiwir.this, R.style.MyAlertDialogStyle);
        builder.setTitle(R.string.warn2);
        builder.setMessage(R.string.kipehang);
        // Not cancelable, so OK is the only way out, and OK always finishes this activity.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            acikiwir.this.finish();
        });
        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close the app when the package hash does not match the expected one
        if (Objects.requireNonNull(HashUtils.getHash(getApplicationContext().getPackageName(), "MD5")).compareTo("1D17581D55DD279D27E532889E945482") != 0) {
            finishAffinity();
        }

        setContentView(R.layout.kiboempat);

        database = new BluzurDatabase(getBaseContext());

        getString(R.string.getPackageName);
        // Fresh lists on every creation, so anything a previous launch added is dropped.
        homeItems = new ArrayList<>();
        settingsList = new ArrayList<>();

        // Every URL piece is stored encoded in resources and decoded with the same key. The
        // trailing "1" sits where ibalgila appends its pageNumber.
        requestUrl = StringUtils.decode(getString(R.string.surf), "shark")
                + StringUtils.decode(getString(R.string.loadawl), "shark")
                + StringUtils.decode(getString(R.string.javac), "shark") + SearchTokenA.get()
                + StringUtils.decode(getString(R.string.emu), "shark") + SearchTokenB.get()
                + StringUtils.decode(getString(R.string.paknam), "shark")
                + StringUtils.decode(getString(R.string.getPackageName), "shark")
                + StringUtils.decode(getString(R.string.cd), "shark") + "1";
        configTask = new ConfigLoadTask();
        configTask.execute(requestUrl);
    }

    @Override
    protected void onDestroy() {
        configTask.cancel(false);
        super.onDestroy();
    }


    /**
     * Returns the body, or the earlier responseJson when the status is not 200 or any exception is
     * thrown. The connection is always disconnected.
     */
    private String fetchUrl(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL homeUrl = new URL(url);
            urlConnection = (HttpURLConnection) homeUrl.openConnection();

            // Only status 200 reads the body. Any other code, including other 2xx codes, leaves
            // responseJson untouched.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int oneByte;
                // Reads one byte at a time until end of stream. The body size is bounded only by
                // memory.
                while ((oneByte = in.read()) != -1) {
                    byteArrayOutputStream.write(oneByte);
                }

                byte[] responseData = byteArrayOutputStream.toByteArray();
                // Decoded with the platform default charset, which is UTF-8 on Android.
                responseJson = new String(responseData);


                // Storing happens before the body is returned. So by the time onPostExecute opens
                // the main screen, the configuration is already written.
                saveConfigToDatabase();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseJson;
    }


    /**
     * Four sections, each in its own try. A missing key or wrong shape stops only its own section,
     * and the later sections still run.
     */
    private void saveConfigToDatabase() throws JSONException {

        try {
            JSONArray contunArray = new JSONObject(responseJson).getJSONObject("kalbe").getJSONArray("yhemi");

            // Old entries are cleared only when a non-empty array arrives, so an empty array keeps
            // the previous configuration. A missing key stops at that key: rows inserted before it
            // stay, and none after it are written.
            if (contunArray.length() != 0) {
                database.clearKriesuz();
                // Only the first element is read; any further elements are ignored.
                JSONObject contentObject = contunArray.getJSONObject(0);
                ContentValues values = new ContentValues();
                // Tipe is the lookup key that readers pass to getIdByType (ibalgila asks for
                // BANNER, BANNERFB, ID and STATUS). IDIkeh holds the value.
                values.put("Tipe", "STATUSIKLAN");
                values.put("IDIkeh", contentObject.getString("STATUSIKLAN"));
                database.insertEntry("kriesuz", values, null);
                database.close();

                ContentValues values2 = new ContentValues();
                values2.put("Tipe", "HOME");
                values2.put("IDIkeh", contentObject.getString("HOME"));
                database.insertEntry("kriesuz", values2, null);
                database.close();

                ContentValues values22 = new ContentValues();
                values22.put("Tipe", "KONTENTHOME");
                values22.put("IDIkeh", contentObject.getString("KONTENTHOME"));
                database.insertEntry("kriesuz", values22, null);
                database.close();

                ContentValues values222 = new ContentValues();
                values222.put("Tipe", "STATUSBANNER");
                values222.put("IDIkeh", contentObject.getString("STATUSBANNER"));
                database.insertEntry("kriesuz", values222, null);
                database.close();

                ContentValues values5 = new ContentValues();
                values5.put("Tipe", "ADMOB");
                values5.put("IDIkeh", contentObject.getString("ADMOB"));
                database.insertEntry("kriesuz", values5, null);
                database.close();

                ContentValues values6 = new ContentValues();
                values6.put("Tipe", "FB");
                values6.put("IDIkeh", contentObject.getString("FB"));
                database.insertEntry("kriesuz", values6, null);
                database.close();

                ContentValues values7 = new ContentValues();
                values7.put("Tipe", "IDS");
                values7.put("IDIkeh", contentObject.getString("IDS"));
                database.insertEntry("kriesuz", values7, null);
                database.close();

                ContentValues values8 = new ContentValues();
                values8.put("Tipe", "STATUS");
                values8.put("IDIkeh", contentObject.getString("STATUS"));
                database.insertEntry("kriesuz", values8, null);
                database.close();


                ContentValues values9 = new ContentValues();
                values9.put("Tipe", "PLAYDOWNLOAD");
                values9.put("IDIkeh", contentObject.getString("PLAYDOWNLOAD"));
                database.insertEntry("kriesuz", values9, null);
                database.close();

                ContentValues values10 = new ContentValues();
                values10.put("Tipe", "INTERSTITIALFB");
                values10.put("IDIkeh", contentObject.getString("INTERSTITIALFB"));
                database.insertEntry("kriesuz", values10, null);
                database.close();

                ContentValues values11 = new ContentValues();
                values11.put("Tipe", "BANNERFB");
                values11.put("IDIkeh", contentObject.getString("BANNERFB"));
                database.insertEntry("kriesuz", values11, null);
                database.close();

                ContentValues values12 = new ContentValues();
                values12.put("Tipe", "NATIVEFB");
                values12.put("IDIkeh", contentObject.getString("NATIVEFB"));
                database.insertEntry("kriesuz", values12, null);
                database.close();

                ContentValues values13 = new ContentValues();
                values13.put("Tipe", "ID");
                values13.put("IDIkeh", contentObject.getString("ID"));
                database.insertEntry("kriesuz", values13, null);
                database.close();

                ContentValues values14 = new ContentValues();
                values14.put("Tipe", "BANNER");
                values14.put("IDIkeh", contentObject.getString("BANNER"));
                database.insertEntry("kriesuz", values14, null);
                database.close();

                ContentValues values15 = new ContentValues();
                values15.put("Tipe", "INTERSTITIAL");
                values15.put("IDIkeh", contentObject.getString("INTERSTITIAL"));
                database.insertEntry("kriesuz", values15, null);
                database.close();

                ContentValues values16 = new ContentValues();
                values16.put("Tipe", "REWARDADS");
                values16.put("IDIkeh", contentObject.getString("REWARDADS"));
                database.insertEntry("kriesuz", values16, null);
                database.close();

                ContentValues values17 = new ContentValues();
                values17.put("Tipe", "PLAYDOWNLOAD");
                values17.put("IDIkeh", contentObject.getString("PLAYDOWNLOAD"));
                database.insertEntry("kriesuz", values17, null);
                database.close();

                ContentValues values18 = new ContentValues();
                values18.put("Tipe", "KONTENTRELATED");
                values18.put("IDIkeh", contentObject.getString("KONTENTRELATED"));
                database.insertEntry("kriesuz", values18, null);
                database.close();

                ContentValues values20 = new ContentValues();
                values20.put("Tipe", "KONTENTCAT");
                values20.put("IDIkeh", contentObject.getString("KONTENTCAT"));
                database.insertEntry("kriesuz", values20, null);
                database.close();

                ContentValues values201 = new ContentValues();
                values201.put("Tipe", "KONTENTCAST");
                values201.put("IDIkeh", contentObject.getString("KONTENTCAST"));
                database.insertEntry("kriesuz", values201, null);
                database.close();

                ContentValues values21 = new ContentValues();
                values21.put("Tipe", "PLAY");
                values21.put("IDIkeh", contentObject.getString("PLAY"));
                database.insertEntry("kriesuz", values21, null);
                database.close();

                ContentValues values22b = new ContentValues();
                values22b.put("Tipe", "DOWNLOAD");
                values22b.put("IDIkeh", contentObject.getString("DOWNLOAD"));
                database.insertEntry("kriesuz", values22b, null);
                database.close();


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONObject objsettings = new JSONObject(responseJson).getJSONObject("kalbe");

            JSONArray settingArray = objsettings.getJSONArray("beatpop");

            // Only the first settings object is used. An empty array throws here, and the settings
            // section adds nothing.
            JSONObject settingObject = settingArray.getJSONObject(0);

            SettingsItem item = new SettingsItem();
            item.setTitleDrect(settingObject.getString("titledrect"));
            item.setDrect(settingObject.getString("drect"));
            item.setBeat(settingObject.getString("beat"));
            item.setDrects(settingObject.getString("drects"));
            item.setTerms(settingObject.getString("termc"));
            item.setPrivacy(settingObject.getString("priv"));
            item.setGdpr(settingObject.getString("gdpr"));

            // Appended rather than replaced. Since onCreate recreates the list, one fetch yields
            // one item.
            settingsList.add(item);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONArray Array = new JSONObject(responseJson).getJSONObject("kalbe").getJSONArray("community");


            if (Array.length() != 0) {
                JSONObject contentObject = Array.getJSONObject(0);
                ContentValues values = new ContentValues();
                values.put("Tipe", "titlecomm");
                values.put("IDIkeh", contentObject.getString("title"));
                database.insertEntry("kriesuz", values, null);
                database.close();

                ContentValues values2 = new ContentValues();
                values2.put("Tipe", "contentcomm");
                values2.put("IDIkeh", contentObject.getString("content"));
                database.insertEntry("kriesuz", values2, null);
                database.close();

                ContentValues values3 = new ContentValues();
                // Lower-case fb is a different Tipe from the upper-case FB stored in the
                // configuration section.
                values3.put("Tipe", "fb");
                values3.put("IDIkeh", contentObject.getString("fb"));
                database.insertEntry("kriesuz", values3, null);
                database.close();

                ContentValues values4 = new ContentValues();
                values4.put("Tipe", "ig");
                values4.put("IDIkeh", contentObject.getString("ig"));
                database.insertEntry("kriesuz", values4, null);
                database.close();

                ContentValues values5 = new ContentValues();
                values5.put("Tipe", "tele");
                values5.put("IDIkeh", contentObject.getString("tele"));
                database.insertEntry("kriesuz", values5, null);
                database.close();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONArray homeSliderArray = new JSONObject(responseJson).getJSONObject("kalbe").getJSONArray("nmtithme");

            if (homeSliderArray.length() != 0) {
                // Tabs are replaced as a whole, and only when the new list is non-empty.
                database.clearTabs();
                // One ContentValues is reused for every tab. Each iteration overwrites both keys
                // before inserting, so no value carries over between rows.
                ContentValues contentValues = new ContentValues();

                for (int i = 0; i < homeSliderArray.length(); i++) {

                    JSONObject obj = homeSliderArray.getJSONObject(i);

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
