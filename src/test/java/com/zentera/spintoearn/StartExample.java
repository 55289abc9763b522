package com.zentera.spintoearn;

import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zentera.spintoearn.Activity.StartActivity;
import com.zentera.spintoearn.Utils.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** The host's part of ./start: runs StartActivity through the catalog stand-in on -Dcatalog.port. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestCatalog.proxy(Integer.getInteger("catalog.port"));
        // A device has an id of its own, which the app sends as its token; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.appGrid);
        TestCatalog.await(() -> grid.getAdapter() != null);
        ListAdapter apps = grid.getAdapter();
        System.out.println("The start screen's grid:");
        for (int i = 0; apps != null && i < apps.getCount(); i++) {
            TextView name = apps.getView(i, null, grid).findViewById(R.id.appName);
            System.out.println("  " + name.getText() + "  " + apps.getItem(i));
        }
        System.out.println("Privacy link: " + Glob.privacy_link);
    }
}
