/*
 * Every method passes its arguments unchanged to the matching static Timber call, so output goes
 * to whatever trees are planted at the time. The many error-level names differ only in which
 * Timber.e overload they reach: with or without a throwable, with or without format arguments, and
 * with or without a tag. v, d, i, w, logDebug and logWarn reach the lower levels. No state is kept
 * here.
 */
package app.log;

import timber.log.Timber;

/**
 * Static logging facade of the app, written on top of {@link Timber}.
 * <p>
 * Messages may carry {@link String#format} arguments, as with Timber.
 * The aliases (error, logError, logException, ...) all log at error level
 * through the planted Timber trees.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static Timber.Tree tag(String tag) {
        // Timber.tag applies the tag to the next log call made on the current thread, so call a
        // level method on the returned tree straight away.
        return Timber.tag(tag);
    }

    public static void v(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable t) {
        Timber.w(t);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable t) {
        Timber.e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void errorWithTag(Throwable t, String tag) {
        // The tag is set and used in one expression, so it covers only this error entry.
        Timber.tag(tag).e(t);
    }

    public static void exception(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void log(Throwable t, String message) {
        // This method, exception, report and logThrowable pass no format arguments, so the message
        // is logged exactly as given.
        Timber.e(t, message);
    }

    public static void report(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void logThrowable(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void logException(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logFailure(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void logWarn(String message, Object... args) {
        Timber.w(message, args);
    }
}
