/*
 * Runs the start screen: it shows a grid of other apps read from a server JSON list, requests
 * contact, call log and SMS permissions, sends a device token once, and loads AdMob and Facebook
 * interstitial ads. onCreate sets up the token flag, the AdMob ad and the preference helper, then
 * calls setAppInList. That method uses the cached JSON when it is under six hours old or the
 * device is offline, and otherwise starts a background fetch through CallAPI. A successful fetch
 * stores the JSON and time and re-enters setAppInList, so showMoreApps parses the cached copy into
 * the shared static lists and hands them to the grid adapter.
 */
package com.zentera.spintoearn.Activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentera.spintoearn.R;
import com.zentera.spintoearn.Adapter.AppList_Adapter;
import com.zentera.spintoearn.Utils.CallAPI;
import com.zentera.spintoearn.Utils.Glob;
import com.zentera.spintoearn.gcm_notification.PreferencesUtils;
import com.zentera.spintoearn.gcm_notification.SendAppToken;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    private final static String TAG = "StartActivity";
    private static int SPLASH_TIME_OUT = 500;
    private int i = 0;
    /**
     * Age of the cached app list, set by setAppInList: diffMills in milliseconds, totalHours its
     * whole hours rounded down.
     */
    private long diffMills = 0;
    private int totalHours = 0;
    /**
     * sp and editor are static, so they are shared by every instance of this activity;
     * setStoreToken assigns them.
     */
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    /**
     * Set before the first fetch that showMoreApps starts, so that method starts at most one fetch
     * per activity instance; nothing resets it.
     */
    private boolean isAlreadyCall = false;
    /**
     * Set true once showMoreApps has parsed a non-empty app list.
     */
    private boolean dataAvailable = false;
    private String tokenState;
    GridView appGrid;
    private ImageView btnmore;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    private LinearLayout start;
    private boolean fabExpanded = false;
    private LinearLayout more, rate;
    Uri uri;
    private LinearLayout adViewLayout, banner_layout;
    /**
     * The five permissions that checkPermissions requests together when any one of them is
     * missing.
     */
    private String[] REQUESTED_PERMISSIONS = {Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private static final int MY_REQUEST_CODE = 3, MY_REQUEST_CODE2 = 4;

    /**
     * Parallel lists filled by showMoreApps: entry n of each list describes the same app, with
     * icon and banner stored as full image URLs. They are public static, so their contents outlive
     * this activity.
     */
    public static ArrayList listIcon = new ArrayList();
    public static ArrayList listName = new ArrayList();
    public static ArrayList listUrl = new ArrayList();
    public static ArrayList bannerIcon = new ArrayList();

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;
    private int j;
    PreferencesUtils pref;


    /**
     * The start button opens MainsplshActivity, shows the AdMob interstitial if one has finished
     * loading, and closes this screen so back does not return to it.
     */
    private void bindView() {
        appGrid = findViewById(R.id.appGrid);

        start = findViewById(R.id.layout_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainsplshActivity.class));
                showAdmobInterstitial();
                finish();
            }
        });
    }

    /**
     * Runs the fetch on a new thread so the network call stays off the main thread; the endpoint
     * path ends with Glob.appID. The failure and cancel handlers are empty, so the grid keeps
     * whatever it showed before.
     */
    private void callApiForApplist() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CallAPI.callGet("", "splash_12/" + Glob.appID, false, new CallAPI.ResultCallBack() {

                    @Override
                    public void onSuccess(final int code, final String result) {
                        System.out.println("Response-" + result);
                        System.out.println("Code-" + code);

                        // The JSON is stored and timestamped before setAppInList runs again, so
                        // that call finds a copy zero hours old and goes to showMoreApps instead
                        // of fetching again.
                        pref.setPrefString("splash1_json", result);
                        saveAppListTime();
                        setAppInList();


                    }

                    @Override
                    public void onFailure(final int code, final String result) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Needs mInterstitialAdMob to be set by createAdmobInterstitial first; onCreate calls them in
     * that order.
     */
    final void loadAdmobAd() {

        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void loadFBInterstitialAd() {

        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(StartActivity.this, getResources().getString(R.string.interstitial_id));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("abc", "abc" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Called from onResume, so a new Facebook interstitial is requested every time the screen
        // comes back into view; the one before it is destroyed first.
        interstitialAdFB.loadAd();
    }

    /**
     * Chooses between the cached list and a new fetch by the whole hours since the stored time.
     * Example: stored 10:00, now 15:59 the same day gives 5, so the cache is shown; at 16:00 it
     * gives 6 and a fetch starts if online. With no stored time the parse throws, totalHours
     * becomes 0 and showMoreApps runs, which fetches when no JSON is cached. A stored time later
     * than now gives a negative count and so a fetch.
     */
    final void setAppInList() {

        Calendar cal = Calendar.getInstance();
        // Formatting now and parsing it back drops the milliseconds, so both dates have the same
        // precision as the stored string.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = sdf.format(cal.getTime());

        String lastTime = pref.getPrefString("time_of_get_app_splash");

        Date currentDate = null;
        Date lastDate = null;
        try {
            currentDate = sdf.parse(currentTime);
            lastDate = sdf.parse(lastTime);

            //in milliseconds
            diffMills = currentDate.getTime() - lastDate.getTime();
            totalHours = (int) (diffMills / (60 * 60 * 1000));

        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        if ((totalHours >= 0 && totalHours < 6) || !isOnline()) {
            showMoreApps();
        } else {
            callApiForApplist();
        }

    }

    /**
     * Keeps a flag under key gm in the app-named preferences. An empty value on first run becomes
     * 0; while it is 0 and the device is online, SendAppToken runs with the token URL and the flag
     * becomes 1. If that call throws, or the device is offline, the flag stays 0 and the next
     * onCreate tries again.
     */
    private void setStoreToken() {
        sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        tokenState = sp.getString("gm", "");
        if (tokenState.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("gm", "0");
            editor.commit();
            tokenState = sp.getString("gm", "");
        }
        if (isOnline()) {
            try {
                if (tokenState.equals("0")) {
                    new SendAppToken(getApplicationContext()).execute(getString(R.string.token_url));
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shares the app link with an image: the drawable is decoded and inserted into the MediaStore
     * images collection, and the content URI returned for it goes in EXTRA_STREAM for the chooser.
     */
    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_link);
        ContentResolver contentResolver = getContentResolver();
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon2);
        String path = MediaStore.Images.Media.insertImage(
                contentResolver, icon, null, null);
        Uri imageUri = Uri.parse(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Builds the AdMob interstitial with its unit id; after the user closes a shown ad, onAdClosed
     * requests the next one so a later show can find it loaded.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(StartActivity.this);

        interstitialAdMob.setAdUnitId(getString(R.string.interstitial_pub_id));

        interstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                Log.i(TAG, "error testing" + errorCode);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAdMob;
    }

    /**
     * Shows only an ad that has finished loading; otherwise nothing happens and the caller goes
     * on.
     */
    final void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Optional links and image names are copied into Glob only when non-empty, so a missing key
     * keeps the Glob value already there; image names get the server image path prefixed. The
     * adapter is set through runOnUiThread because this method also runs on the fetch thread. A
     * missing data array or entry key throws JSONException, which is logged, and the lists stay as
     * they stood when it was thrown.
     */
    private void showMoreApps() {

        String result = pref.getPrefString("splash1_json");

        // With no stored JSON a fetch is started, once per screen. Its success handler stores the
        // result and comes back here.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Glob.acc_link = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Glob.privacy_link = jsonObject.optString("privacy_link");
                }
                if (jsonObject.optString("banner_ad") != null && !TextUtils.isEmpty(jsonObject.optString("banner_ad"))) {
                    Glob.banner_image = "http://appcatalog.example/webix/images/" + jsonObject.optString("banner_ad");
                }
                if (jsonObject.optString("banner_link") != null && !TextUtils.isEmpty(jsonObject.optString("banner_link"))) {
                    Glob.banner_link = jsonObject.optString("banner_link");
                }

                if (jsonObject.optString("fullscr_ad") != null && !TextUtils.isEmpty(jsonObject.optString("fullscr_ad"))) {
                    Glob.interstitial_image = "http://appcatalog.example/webix/images/" + jsonObject.optString("fullscr_ad");
                }
                if (jsonObject.optString("fullscr_link") != null && !TextUtils.isEmpty(jsonObject.optString("fullscr_link"))) {
                    Glob.interstitial_link = jsonObject.optString("fullscr_link");
                }

                JSONArray jsonArray = jsonObject.getJSONArray("data");


                if (jsonArray.length() != 0) {
                    dataAvailable = true;

                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    bannerIcon.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject appsObject = jsonArray.getJSONObject(i);

                        String appName = appsObject.getString("application_name");
                        String appLink = appsObject.getString("application_link");
                        String appIcon = appsObject.getString("icon");
                        String appBanner = appsObject.getString("banner");

                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);

                        listIcon.add("http://appcatalog.example/webix/images/" + appIcon);
                        listName.add(appName);
                        listUrl.add(appLink);
                        bannerIcon.add("http://appcatalog.example/webix/images/" + appBanner);
                    }


                    final AppList_Adapter adapter = new AppList_Adapter(StartActivity.this, listUrl, listIcon, listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);
                        }

                    });
                } else {
                    if (!isAlreadyCall) {
                        // retry only once so an empty list does not refetch endlessly
                        isAlreadyCall = true;
                        callApiForApplist();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (!isAlreadyCall) {
            isAlreadyCall = true;
            callApiForApplist();
        }

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions at or past the list size are wrapped back into it: with 4 apps,
                // position 9 gives 9 / 4 = 2 and 9 - 8 = 1.
                int length = listUrl.size();
                if (position / length > 0) {
                    position = position - (length * (position / length));
                }
                uri = Uri.parse((String) listUrl.get(position));


                // Opens the stored link with any app that handles it; if none does, a toast is
                // shown instead of the activity crashing.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * If any of the five permissions is not granted, all five are requested at once with request
     * code 0.
     */
    public void checkPermissions() {
        int permissionCallLog = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG);

        int permissionCallLogWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALL_LOG);

        int permissionSMS = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS);
        int permissionContacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        int permissionContactsWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS);

        if (permissionCallLog != PackageManager.PERMISSION_GRANTED || permissionCallLogWrite != PackageManager.PERMISSION_GRANTED ||
                permissionSMS != PackageManager.PERMISSION_GRANTED || permissionContacts != PackageManager.PERMISSION_GRANTED ||
                permissionContactsWrite != PackageManager.PERMISSION_GRANTED

        ) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, 0);
        }

    }

    /**
     * Records now in the same format setAppInList parses, so the cache age counts from this
     * moment.
     */
    final void saveAppListTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = sdf.format(cal.getTime());
        pref.setPrefString("time_of_get_app_splash", currentTime);
    }

    /**
     * A network that is still connecting counts as online; with no active network the result is
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each return from a started activity checks the permissions again, asking anew if any is
        // still missing.
        checkPermissions();
    }

    /**
     * Set by the first back press while offline with no exit JSON cached; a second press within
     * 2000 ms exits, and after that the posted runnable clears it.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {

        // BackActivity opens when exit JSON is cached or the device is online; only when neither
        // holds does back need a double press to leave.
        if (!TextUtils.isEmpty(pref.getPrefString("exit_json")) || isOnline()) {
            Intent intent = new Intent(StartActivity.this, BackActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStoreToken();
        // The AdMob ad must exist before loadAdmobAd dereferences it.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
        // pref must be set before setAppInList, which reads it at once.
        pref = PreferencesUtils.getInstance(this);
        bindView();
        setAppInList();
        checkPermissions();
        AdSettings.addTestDevice("8833f8ef-2555-404d-a18c-9b4eaa49660c");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Releases the Facebook interstitial created in loadFBInterstitialAd.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
    }
}
