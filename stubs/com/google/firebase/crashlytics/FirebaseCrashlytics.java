// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics): log
// messages are kept (the latest 64) and written to logcat with the next recorded exception, which
// is the report Crashlytics would upload.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;

public class FirebaseCrashlytics {
    /**
     * Capped by line count here; Crashlytics caps its log by size, at 64 KB, dropping the oldest
     * entries.
     */
    private static final int MAX_LOG_LINES = 64;
    private static FirebaseCrashlytics instance;

    private final ArrayDeque<String> logLines = new ArrayDeque<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void log(String message) {
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.removeFirst();
        }
        logLines.addLast(message);
    }

    public synchronized void recordException(Throwable throwable) {
        StringBuilder report = new StringBuilder("Non-fatal exception");
        for (String line : logLines) {
            report.append('\n').append(line);
        }
        logLines.clear();
        Log.w("FirebaseCrashlytics", report.toString(), throwable);
    }
}
