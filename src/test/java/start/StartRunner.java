package start;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs {@link StartApp} as a device starts the app: the server stand-in first (outside the
 * sandbox, before anything of the app loads), with its URL in the system property
 * meme.config.server, then Robolectric, which creates the application class that the manifest
 * names. While the application or the launcher is not in the build, it says what is lacking
 * instead of starting.
 */
public class StartRunner extends Runner {

    static final String APPLICATION = "chat.meme.inke.StreamingApplication";
    static final String LAUNCHER = "chat.meme.inke.activity.SplashActivity";
    static final String CONFIG_SERVER_PROPERTY = "meme.config.server";

    static String serverUrl;
    static String serverProblem;

    private final Class<?> testClass;
    private final Runner robolectric;

    public StartRunner(Class<?> testClass) throws InitializationError {
        this.testClass = testClass;
        startServer();
        robolectric = lacking().isEmpty() ? new RobolectricTestRunner(testClass) : null;
    }

    private static synchronized void startServer() {
        if (serverUrl != null || serverProblem != null) {
            return;
        }
        try {
            // by name: the stand-in is compiled with the main code (stubs/server)
            Class<?> server = Class.forName("server.StubServer");
            Object running = server.getMethod("start", int.class).invoke(null, 0);
            serverUrl = (String) server.getMethod("baseUrl").invoke(running);
            System.setProperty(CONFIG_SERVER_PROPERTY, serverUrl);
            // The CDN's IP center (http://sdk.example/) is the stand-in too: the run names it as its
            // HTTP proxy (loopback addresses stay direct, as the JVM's default http.nonProxyHosts has them).
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getMethod("port").invoke(running)));
            System.out.println("[start] server stand-in: " + serverUrl);
        } catch (ReflectiveOperationException | LinkageError e) {
            serverProblem = "server.StubServer (could not start: " + e + ")";
            System.out.println("[start] " + serverProblem);
        }
    }

    static boolean inBuild(String className) {
        return StartRunner.class.getClassLoader()
                .getResource(className.replace('.', '/') + ".class") != null;
    }

    /** What the start needs and the build does not hold. */
    static List<String> lacking() {
        List<String> lacking = new ArrayList<>();
        if (serverProblem != null) {
            lacking.add(serverProblem);
        }
        for (String name : new String[] {APPLICATION, LAUNCHER}) {
            if (!inBuild(name)) {
                lacking.add(name + " (not in the build)");
                continue;
            }
            try {
                Class.forName(name, false, StartRunner.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                lacking.add(name + " (needs " + e.getMessage() + ")");
            }
        }
        return lacking;
    }

    @Override
    public Description getDescription() {
        return robolectric != null ? robolectric.getDescription()
                : Description.createTestDescription(testClass, "start");
    }

    @Override
    public void run(RunNotifier notifier) {
        if (robolectric != null) {
            robolectric.run(notifier);
            return;
        }
        Description start = Description.createTestDescription(testClass, "start");
        notifier.fireTestStarted(start);
        String message = "the app cannot start yet; the build still lacks:\n  - "
                + String.join("\n  - ", lacking());
        System.out.println("[start] " + message);
        notifier.fireTestFailure(new Failure(start, new AssertionError(message)));
        notifier.fireTestFinished(start);
    }
}
