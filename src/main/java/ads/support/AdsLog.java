/*
 * Logs under the "Ads" tag through android.util.Log. Each call is gated on a level check, and
 * messages over 4000 characters are broken into the pieces returned by splitter.zzd. The first
 * piece keeps the "Ads" tag and every later piece goes out under "Ads-cont", so one long message
 * appears as a run of entries. The throwable variants pass the message whole, without splitting.
 * logWarningAtCaller tags a message with a stack line number before handing it to the plain or
 * throwable warning path.
 */
package ads.support;

import android.util.Log;

import com.google.android.gms.internal.ads.zzfvc;

public abstract class AdsLog {
    /**
     * Shared by every splitting path and used only when a message's length exceeds 4000.
     */
    protected static final zzfvc splitter = zzfvc.zza(4000);

    static String withCallerLine(String message) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 3 is read only when the stack has at least four frames; otherwise the message is
        // returned unchanged. Example: "load failed" with line number 57 at that frame becomes
        // "load failed @57".
        if (stackTrace.length >= 4) {
            message = message + " @" + stackTrace[3].getLineNumber();
        }
        return message;
    }

    public static void logDebug(String msg) {
        if (isLoggable(3)) {
            // A message of exactly 4000 characters still goes out as one entry; 4001 characters
            // goes through the splitter.
            if (msg.length() <= 4000) {
                Log.d("Ads", msg);
            } else {
                boolean first = true;
                for (String chunk : splitter.zzd(msg)) {
                    if (first) {
                        Log.d("Ads", chunk);
                        first = false;
                    } else {
                        Log.d("Ads-cont", chunk);
                    }
                }
            }
        }
    }

    public static void logDebugThrowable(String msg, Throwable throwable) {
        if (isLoggable(3)) {
            Log.d("Ads", msg, throwable);
        }
    }

    public static void logError(String msg) {
        if (isLoggable(6)) {
            if (msg != null && msg.length() > 4000) {
                boolean first = true;

                for (String chunk : splitter.zzd(msg)) {
                    if (first) {
                        Log.e("Ads", chunk);
                        first = false;
                    } else {
                        Log.e("Ads-cont", chunk);
                    }
                }
            } else {
                Log.e("Ads", msg);
            }
        }
    }

    public static void logErrorThrowable(String msg, Throwable throwable) {
        if (isLoggable(6)) {
            Log.e("Ads", msg, throwable);
        }
    }

    public static void logInfo(String msg) {
        if (isLoggable(4)) {
            if (msg != null && msg.length() > 4000) {
                boolean first = true;

                for (String chunk : splitter.zzd(msg)) {
                    if (first) {
                        Log.i("Ads", chunk);
                        first = false;
                    } else {
                        Log.i("Ads-cont", chunk);
                    }
                }
            } else {
                Log.i("Ads", msg);
            }
        }
    }

    public static void logWarning(String msg) {
        if (isLoggable(5)) {
            if (msg != null && msg.length() > 4000) {
                boolean first = true;

                for (String chunk : splitter.zzd(msg)) {
                    if (first) {
                        Log.w("Ads", chunk);
                        first = false;
                    } else {
                        Log.w("Ads-cont", chunk);
                    }
                }
            } else {
                Log.w("Ads", msg);
            }
        }
    }

    public static void logWarningThrowable(String msg, Throwable throwable) {
        if (isLoggable(5)) {
            Log.w("Ads", msg, throwable);
        }
    }

    public static void logWarningAtCaller(String msg, Throwable throwable) {
        if (isLoggable(5)) {
            // A null throwable falls back to logWarning, which, unlike logWarningThrowable, splits
            // long messages.
            if (throwable != null) {
                logWarningThrowable(withCallerLine(msg), throwable);
            } else {
                logWarning(withCallerLine(msg));
            }
        }
    }

    public static boolean isLoggable(int level) {
        // Levels 5 and 6 (Log.WARN and Log.ERROR) always pass, so warnings and errors are never
        // filtered here. Debug (3) and info (4) pass only when Log.isLoggable allows that level
        // for the "Ads" tag.
        return level >= 5 || Log.isLoggable("Ads", level);
    }
}
