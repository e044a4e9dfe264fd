/*
 * Drives XenderShareSender on a bare activity, with and without a package named cn.xender
 * installed. Without it, shareOrInstall starts a view intent on the market page for cn.xender.
 * With it, it starts the GREEN_LIST action in that package, carrying the app's own APK path
 * followed by any added paths, the sender's package name, and a JSON record under sdkNode. That
 * record's checksum is the MD5 of its trans_time followed by the key and salt given to
 * SdkPidProvider.
 */
package cn.obderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I6: sharing the APK goes to the Xender app when it is installed (the app's own APK first, then the
// added files), otherwise to its store page.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XenderShareSenderTest {

    @Test
    public void withoutXenderTheStorePageOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XenderShareSender(activity).shareOrInstall();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // No package named cn.xender is installed with the shadow package manager in this test, so
        // the sender falls back to the store page.
        assertEquals("market://details?id=cn.xender", started.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withXenderTheFilesAreHandedToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo xender = new PackageInfo();
        xender.packageName = "cn.xender";
        // Registering a PackageInfo with the shadow package manager is enough for the sender to
        // treat the app as installed.
        shadowOf(activity.getPackageManager()).installPackage(xender);

        XenderShareSender sender = new XenderShareSender(activity);
        sender.addPath("/sdcard/meme/clip.mp4");
        sender.shareOrInstall();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.xender.action.GREEN_LIST", started.getAction());
        assertEquals("cn.xender", started.getComponent().getPackageName());
        ArrayList<String> paths = (ArrayList<String>) started.getSerializableExtra("paths");
        assertEquals(2, paths.size());
        // Index 0 is the sending app's own installed APK, sourceDir, placed before the path added
        // with addPath.
        assertEquals(activity.getApplicationInfo().sourceDir, paths.get(0));
        assertEquals("/sdcard/meme/clip.mp4", paths.get(1));
        assertEquals(activity.getPackageName(), started.getStringExtra("from"));
        assertNotNull(started.getStringExtra("sdkNode"));
        assertTrue(started.getStringExtra("sdkNode").length() > 0);
    }

    @Test
    public void theRecordsChecksumCoversItsOwnSendTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo xender = new PackageInfo();
        xender.packageName = "cn.xender";
        shadowOf(activity.getPackageManager()).installPackage(xender);
        // A fixed key and salt let the test recompute the checksum.
        SdkPidProvider.setKeyAndSalt("key1", "salt1");

        new XenderShareSender(activity).shareOrInstall();

        JSONObject record = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("sdkNode"));
        assertTrue(record.getLong("trans_time") > 0);
        // The hash input is the decimal trans_time followed directly by key1 and salt1; for
        // example, a trans_time of 5 gives the string 5key1salt1.
        assertEquals(Md5Util.md5(record.getLong("trans_time") + "key1" + "salt1"), record.getString("checksum"));
    }
}
