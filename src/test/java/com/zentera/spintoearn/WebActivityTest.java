/*
 * Checks WebActivity under Robolectric: it loads Glob.privacy_link into its WebView, keeps an http
 * link inside the view, and sends a mailto link out as an ACTION_VIEW intent. It also shows a load
 * error's description as a toast and finishes on BACK. privacy_link is set before the activity is
 * built so the first load uses it.
 */
package com.zentera.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentera.spintoearn.Activity.WebActivity;
import com.zentera.spintoearn.Utils.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void thePrivacyPageLoadsAndSendsOtherSchemesOut() {
        Glob.privacy_link = "https://apps.example/privacy";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webPrivacyPolicy);
        assertEquals("https://apps.example/privacy", shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // false lets the WebView load the http URL itself, so no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://apps.example/terms"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:privacy@apps.example"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:privacy@apps.example", intent.getDataString());
        // From here no activity resolves mailto, yet the client still returns true, so the WebView
        // does not try to load it.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:privacy@apps.example"));

        // The description argument, not the error code, is the text the toast must show.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "https://apps.example/privacy");
        assertEquals("host not found", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
