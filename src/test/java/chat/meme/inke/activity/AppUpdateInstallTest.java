/*
 * Checks the whole update path against a StubServer that offers build 901 with PACKAGE as its
 * file. The test fetches the system config and waits until the client's base URL is the stub's and
 * an update is present. It then registers archive info for the download path, opens MainActivity
 * and accepts the offer. Finally it waits for an ACTION_VIEW start on the application, and checks
 * that its data is the file provider URI of the downloaded file and that the file holds exactly
 * the served bytes.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * The app update: the main screen's offer, accepted, downloads the server's package and
 * hands it to the package installer through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateInstallTest {
    /**
     * Only compared byte for byte with the downloaded file; what the device reads from the file
     * comes from the archive info registered below.
     */
    private static final byte[] PACKAGE = "build 901".getBytes(StandardCharsets.UTF_8);
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
        // Offered before any test runs, so the first config fetch already carries the update.
        server.offerUpdate(901, "Build 901", false, PACKAGE);
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Test
    public void anAcceptedUpdateIsHandedToTheInstaller() throws Exception {
        AccountHandler.fetchConfig();
        // Until the base URL is the stub's, the update check could go to another server.
        ServerLogin.await("no system config from the server", () -> server.baseUrl().equals(FpnnClient.getBaseUrl()));
        ServerLogin.await("no update in the system config", () -> SettingsHandler.getSystemConfig().getUpdateInfo() != null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // where AppUpdater saves the package, and what the device reads from it: this app's build 901
        File folder = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : app.getCacheDir();
        // The same folder rule as the download, external storage when mounted and the cache folder
        // otherwise, so the path matches where the file lands.
        File download = new File(folder, app.getPackageName() + ".new.apk");
        PackageInfo build = new PackageInfo();
        build.packageName = app.getPackageName();
        build.versionCode = 901;
        // Registered before MainActivity starts, so the info is already in place whenever the
        // downloaded archive is read.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(download.getAbsolutePath(), build);

        // Starting the main screen shows the update offer, which is taken as the latest dialog and
        // accepted.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peek leaves the start in place while polling, so the get below still finds it.
        ServerLogin.await("the installer is not started", () -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer must receive a content URI from the chat.meme.china.provider authority for
        // the downloaded file, not a plain file path.
        assertEquals(FileProvider.getUriForFile(app, "chat.meme.china.provider", download), install.getData());
        // The saved file must hold exactly the bytes the server served.
        assertArrayEquals(PACKAGE, Files.readAllBytes(download.toPath()));
    }
}
