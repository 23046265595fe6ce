/*
 * Installs three packages in the shadow package manager, opens BrowseInstalledApps and checks both
 * what it lists and what it saves. A plain app and the system package com.android.email must be
 * listed, while another system app must not. Ticking one row's checkbox, then pressing Select All
 * and then Clear All, must write each package name as true or false into the appdb preferences
 * that NotificationServiceHandler reads.
 */
package com.garbevo.dynamiccallflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseInstalledAppsTest {

    /**
     * flags drive the filtering, since FLAG_SYSTEM marks a system app; nonLocalizedLabel is the
     * text that a row shows.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsInstalledAppsAndSavesTheChoices() {
        install("com.example.chat", "Chat", 0);
        install("com.example.system", "System Thing", ApplicationInfo.FLAG_SYSTEM);
        install("com.android.email", "Email", ApplicationInfo.FLAG_SYSTEM);
        BrowseInstalledApps activity = Robolectric.buildActivity(BrowseInstalledApps.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        SharedPreferences appdb = activity.getSharedPreferences("appdb", Context.MODE_PRIVATE);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh by the adapter with no recycled view, so the positions in
            // labels match the adapter's positions.
            labels.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.app_name)).getText().toString());
        }
        assertTrue(labels.contains("Chat"));
        assertFalse(labels.contains("System Thing"));
        assertTrue(labels.contains("Email"));

        // Clicking the checkbox must store the choice at once, with no separate save step.
        adapter.getView(labels.indexOf("Chat"), null, list).findViewById(R.id.cb_app).performClick();
        assertTrue(appdb.getBoolean("com.example.chat", false));

        activity.findViewById(R.id.SelectAll).performClick();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are PackageInfo objects, and their package names are the appdb keys.
            assertTrue(appdb.getBoolean(((PackageInfo) adapter.getItem(i)).packageName, false));
        }
        activity.findViewById(R.id.ClearAll).performClick();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A default of true here means a missing key would fail, so Clear All must store false
            // rather than remove the entry.
            assertFalse(appdb.getBoolean(((PackageInfo) adapter.getItem(i)).packageName, true));
        }
    }
}
