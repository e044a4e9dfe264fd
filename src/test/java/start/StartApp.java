/*
 * Starts the app's launcher activity in Robolectric and then plays the system's part for a set
 * time. The launcher comes from the package manager, falling back to StartRunner.LAUNCHER, and is
 * opened through an ActivityController. The main looper and the real clock then advance together
 * in 50 ms slices. In each slice the app's started activities are opened, permission requests are
 * granted, and finishing activities are torn down, with `stack` kept in order so the foreground
 * activity is last. At the end the top activity's visible texts are printed and its window is
 * saved as target/start-screen.png; the test fails when the launcher cannot load or no activity is
 * left open.
 */
package start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the app in Robolectric as a device would and shows the
 * screen it reaches. Not part of the normal test run: mvn -B -Pstart test
 * Options: -Dstart.seconds=N (how long the main looper runs, default 20).
 */
@RunWith(StartRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Controllers of the open activities, oldest first and foreground last; open pushes onto it,
     * and dropFinished removes entries and resumes whichever activity becomes the new top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Holds class names that could not be loaded, each with its reason; entries come from both
        // the launcher and later started activities.
        List<String> lacking = new ArrayList<>();
        System.out.println("[start] application: " + app.getClass().getName());
        // as on a device: unbinding a service does not report a disconnection to the client
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        Intent launch = launcherIntent(app);
        // When the package manager resolves no launcher, the intent keeps no component, and only
        // the class name falls back to StartRunner.LAUNCHER; that intent is still the one handed
        // to the activity.
        String launcher = launch.getComponent() != null ? launch.getComponent().getClassName() : StartRunner.LAUNCHER;
        Class<? extends Activity> launcherClass = activityClass(launcher, lacking);
        // fail throws, so past this block launcherClass is never null.
        if (!lacking.isEmpty()) {
            String message = "the app cannot start yet; the build still lacks:\n  - " + String.join("\n  - ", lacking);
            System.out.println("[start] " + message);
            fail(message);
        }

        System.out.println("[start] launcher: " + launcher);
        open(launcherClass, launch);

        // With the default of 20, the loop runs for about 20000 ms of wall time; each pass sleeps
        // at least 50 ms, so it makes at most about 400 passes.
        long seconds = Long.getLong("start.seconds", 20);
        long end = System.currentTimeMillis() + seconds * 1000;
        Looper main = Looper.getMainLooper();
        while (System.currentTimeMillis() < end) {
            // the main looper runs in step with the clock; work of other threads posts into it
            shadowOf(main).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to finish work and post it to the main
            // looper before the next idle picks it up.
            Thread.sleep(50);
            // New activities are opened before finished ones are dropped. A splash that starts the
            // next screen and finishes in the same slice gets its successor pushed on top first,
            // without a pause because it is finishing; dropFinished then destroys the splash as a
            // non-top entry and resumes nothing.
            followStartedActivities(app, lacking);
            dropFinished();
        }
        // Runs any tasks already due without moving the clock, so the report sees a settled
        // screen.
        shadowOf(main).idle();

        Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        report(top, lacking);
    }

    private static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, PackageManager.MATCH_ALL);
        if (info != null && info.activityInfo != null) {
            main.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        }
        return main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name, List<String> lacking) {
        try {
            // Class.forName also initialises the class, so a missing dependency or a failing
            // static initialiser shows up here as a LinkageError, and its message is recorded.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            lacking.add(name + " (not in the build)");
        } catch (LinkageError e) {
            lacking.add(name + " (needs " + e.getMessage() + ")");
        }
        return null;
    }

    /**
     * The activity below is paused but not stopped, unless it is already finishing; dropFinished
     * takes care of that case. setup takes the new activity through create, start, post-create,
     * resume and visible.
     */
    private void open(Class<? extends Activity> cls, Intent intent) {
        System.out.println("[start] -> " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                below.pause();
            }
        }
        stack.add(controller);
        controller.setup();
    }

    /** Starts the activities that the app asked for, as the system would. */
    private void followStartedActivities(Application app, List<String> lacking) {
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Robolectric records startActivity calls made through the application and through each
        // activity in separate queues, so every queue is drained. getNextStartedActivity removes
        // each intent as it returns it.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                started.add(next);
            }
        }
        // Intents are gathered first and opened afterwards, so activities opened in this pass have
        // their own starts picked up in the next pass.
        for (Intent intent : started) {
            // A runtime permission request arrives as a started intent with this action; it is
            // answered here rather than opened.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allowPermissions(app, intent);
                continue;
            }
            ComponentName component = intent.getComponent();
            if (component == null) {
                // An implicit intent that no activity known to the package manager can handle,
                // such as one meant for another app, is logged and dropped.
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || info.activityInfo == null) {
                    System.out.println("[start] (no activity here for " + intent + ")");
                    continue;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            // A target class that fails to load is added to lacking and skipped, and the run
            // carries on with the current screen.
            Class<? extends Activity> cls = activityClass(component.getClassName(), lacking);
            if (cls != null) {
                open(cls, intent);
            }
        }
    }

    /** The person at the device allows what the app asks for. */
    private void allowPermissions(Application app, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null || stack.isEmpty()) {
            return;
        }
        // The answer goes to the top activity as the asker. The request code is taken from its
        // shadow's last recorded request, or is 0 when none was recorded.
        Activity top = stack.get(stack.size() - 1).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        System.out.println("[start] permissions asked: " + String.join(", ", names) + " -> allowed");
        // Permissions are granted before the callback runs, so permission checks made inside
        // onRequestPermissionsResult already see them as granted.
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(asked != null ? asked.requestCode : 0, names, results);
    }

    private void dropFinished() {
        // The walk runs from the top down, so removing index i does not shift entries that are
        // still to be visited. Only when the removed entry was the top is the activity below it
        // resumed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                System.out.println("[start] finished: " + c.get().getClass().getName());
                boolean wasTop = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    private static void report(Activity top, List<String> lacking) throws Exception {
        if (top == null) {
            System.out.println("[start] no activity is open");
            fail("no activity is open" + (lacking.isEmpty() ? "" : "; lacking: " + lacking));
            return;
        }
        View root = top.getWindow().getDecorView();
        // A LinkedHashSet keeps texts in the order they are found, and a text that repeats is
        // listed once.
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(root, texts);
        // Only the most recent dialog is included, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        File shot = new File("target/start-screen.png");
        shot.getParentFile().mkdirs();
        // A decor view that has not been laid out has size 0, and Bitmap.createBitmap rejects a
        // zero width or height; clamping to 1 turns that case into a 1×1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Under the class's NATIVE graphics mode, draw renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen reached: " + top.getClass().getName());
        System.out.println("[start] visible texts: " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)));
        System.out.println("[start] screenshot: " + shot.getAbsolutePath());
        if (!lacking.isEmpty()) {
            System.out.println("[start] classes it still lacks: " + lacking);
        }
    }

    private static void collectTexts(View view, Set<String> texts) {
        // isShown is false when this view or any ancestor is not visible, or the view is not
        // attached, so such a subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts made only of whitespace are skipped, and the rest are stored trimmed, so " OK
            // " and "OK" count as one.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
