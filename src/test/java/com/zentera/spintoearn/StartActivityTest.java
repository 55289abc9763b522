/*
 * Runs StartActivity under Robolectric and asserts its observable behaviour against a TestCatalog
 * proxy. launch seeds the cached JSON and its fetch time in preferences, online swaps the shadowed
 * active network, and shown waits on the main looper for the grid adapter. The tests cover when
 * the app list is fetched or served from cache, what a tap opens, sending the token once, the
 * start and back navigation, and the permission request.
 */
package com.zentera.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.zentera.spintoearn.Activity.BackActivity;
import com.zentera.spintoearn.Activity.MainsplshActivity;
import com.zentera.spintoearn.Activity.StartActivity;
import com.zentera.spintoearn.Utils.Glob;
import com.zentera.spintoearn.gcm_notification.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Two apps named one and two, plus a privacy_link and no banner keys, so a full load shows 2
     * cells.
     */
    static final String APPS = "{\"privacy_link\":\"https://apps.example/privacy\",\"data\":[" + app("one") + "," + app("two") + "]}";
    static final String FETCH = "GET " + TestCatalog.LIST;

    final Context context = RuntimeEnvironment.getApplication();
    final PreferencesUtils pref = PreferencesUtils.getInstance(context);
    final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured at construction as the default active network, so online(true) can restore it after
     * online(false) has set it to null.
     */
    final NetworkInfo network = connectivity.getActiveNetworkInfo();

    static String app(String name) {
        return "{\"application_name\":\"" + name + "\",\"application_link\":\"https://apps.example/" + name
                + "\",\"icon\":\"i.png\",\"banner\":\"b.png\"}";
    }

    /** Starts the screen with json cached as fetched hoursAgo, or with nothing cached for a null json. */
    StartActivity launch(String json, int hoursAgo) {
        if (json != null) {
            pref.setPrefString("splash1_json", json);
            // Stored in dd-MM-yyyy HH:mm:ss form; for example, hoursAgo 6 records a time
            // 21,600,000 ms before now.
            pref.setPrefString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L)));
        }
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    void online(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    static int shown(StartActivity activity) throws Exception {
        GridView grid = activity.findViewById(R.id.appGrid);
        // Waits up to 10 s for the background fetch to post the adapter; if none appears, 0 is
        // returned so the count assertion fails instead of throwing.
        TestCatalog.await(() -> grid.getAdapter() != null);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void withNothingCachedTheListIsFetchedStoredAndShown() throws Exception {
        try (TestCatalog catalog = new TestCatalog()) {
            catalog.body = APPS;
            // APPS has no banner_link key, so this value must survive the fetch while privacy_link
            // is taken from the JSON.
            Glob.banner_link = "earlier";
            assertEquals(2, shown(launch(null, 0)));
            assertEquals(APPS, pref.getPrefString("splash1_json"));
            assertFalse(pref.getPrefString("time_of_get_app_splash").isEmpty());
            assertEquals("https://apps.example/privacy", Glob.privacy_link);
            assertEquals("earlier", Glob.banner_link);
        }
    }

    @Test
    public void theCacheServesUnderSixHoursOrOfflineAndAnEmptyListOrBodyIsFetchedOnce() throws Exception {
        try (TestCatalog catalog = new TestCatalog()) {
            // Only the name changes, so the body is still two apps, but a stored fetch can be told
            // apart from the seeded cache at 388.
            catalog.body = APPS.replace("one", "fetched");
            // A cache 5 hours old with the network up is used as it is, with no fetch.
            assertEquals(2, shown(launch(APPS, 5)));
            online(false);
            // At 6 hours old the cache would be stale, but with no network it is still shown.
            // count waits 300 ms first, so a late request would still be counted.
            assertEquals(2, shown(launch(APPS, 6)));
            assertEquals(0, catalog.count(FETCH));
            online(true);
            launch(APPS, 6);
            assertTrue(TestCatalog.await(() -> pref.getPrefString("splash1_json").contains("fetched")));
            catalog.body = "{\"data\":[]}";
            // A cache only 0 hours old whose data list is empty still triggers a fetch, bringing
            // the count to 2.
            launch(catalog.body, 0);
            assertEquals(2, catalog.count(FETCH));
            catalog.body = "";
            // An empty cached body reads the same as nothing stored, so it is fetched too,
            // bringing the count to 3.
            launch("", 0);
            assertEquals(3, catalog.count(FETCH));
        }
    }

    @Test
    public void aTapOpensTheAppsLinkOrSaysThatNothingCanOpenIt() throws Exception {
        // No catalog proxy is used here; the fresh cache alone fills the grid.
        StartActivity activity = launch(APPS, 0);
        GridView grid = activity.findViewById(R.id.appGrid);
        shown(activity);
        // The expected mapping is that position 3 opens app two's link in an ACTION_VIEW intent.
        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example/two", intent.getDataString());
        // With checkActivities(true), an intent that no activity resolves fails to start, so the
        // next tap must fall back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTokenIsSentOnceAndOnlyWhenOnline() throws Exception {
        try (TestCatalog catalog = new TestCatalog()) {
            String send = "POST http://appcatalog.example/webix/token";
            online(false);
            launch(APPS, 0);
            assertEquals(0, catalog.count(send));
            // Offline, no POST is sent and "gm" is stored as "0".
            assertEquals("0", context.getSharedPreferences(context.getPackageName(), 0).getString("gm", ""));
            online(true);
            launch(APPS, 0);
            // A second online launch sends nothing more, because "gm" is already "1" and the POST
            // count stays at 1.
            launch(APPS, 0);
            assertEquals(1, catalog.count(send));
            assertEquals("1", context.getSharedPreferences(context.getPackageName(), 0).getString("gm", ""));
        }
    }

    @Test
    public void startOpensTheNextScreenAndBackTheExitScreenOrOfflineWantsTwoPresses() {
        StartActivity activity = launch(APPS, 0);
        activity.findViewById(R.id.layout_start).performClick();
        assertEquals(MainsplshActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = launch(APPS, 0);
        // While online, one BACK press opens BackActivity straight away.
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        online(false);
        activity = launch(APPS, 0);
        // While offline, the first BACK press only shows a toast, and the second press finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAreAllAskedForWhenOneIsMissing() {
        // Four of the five permissions are granted, yet the request still names all five.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        assertEquals(5, shadowOf(launch(APPS, 0)).getLastRequestedPermission().requestedPermissions.length);
        // Once WRITE_CONTACTS is granted as well, launching asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        assertNull(shadowOf(launch(APPS, 0)).getLastRequestedPermission());
    }
}
