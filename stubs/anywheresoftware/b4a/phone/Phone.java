// Stand-in for the B4A Phone library: SDK version, keyboard hiding, wake lock, the content chooser and logcat capture.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class Phone {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Hides the soft keyboard of the window that holds the activity (or page root) wrapped. */
    public static void HideKeyboard(ActivityWrapper activity) {
        View v = activity.getObject();
        InputMethodManager imm = (InputMethodManager) BA.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** Keeps the device awake (screen on, bright or dim) until ReleaseKeepAlive. */
    public static class PhoneWakeState {
        private static PowerManager.WakeLock lock;

        @SuppressWarnings("deprecation")
        public static void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
            lock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
            lock.acquire();
        }

        public static void ReleaseKeepAlive() {
            if (lock != null && lock.isHeld())
                lock.release();
            lock = null;
        }
    }

    /**
     * Lets the user pick a file of a MIME type through the activity; raises <eventname>_result(success, dir, fileName).
     * A picked content:// item is copied into the cache folder first, so File can read it.
     */
    public static class ContentChooser {
        private String event;

        public void Initialize(String eventName) {
            event = eventName.toLowerCase(BA.cul) + "_result";
        }

        public void Show(BA ba, String mimeType, String title) {
            Activity a = ba.activity != null ? ba.activity : ba.getActivityBA().activity;
            if (a == null) {
                done(ba, false, "", "");
                return;
            }
            ResultFragment f = new ResultFragment();
            f.chooser = this;
            f.ba = ba;
            a.getFragmentManager().beginTransaction().add(f, "b4a_contentchooser").commitNow();
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
            f.startActivityForResult(Intent.createChooser(pick, title), 1);
        }

        void arrived(final BA ba, final Uri uri) {
            if (uri == null) {
                done(ba, false, "", "");
            } else if ("file".equals(uri.getScheme())) {
                File f = new File(uri.getPath());
                done(ba, true, f.getParent(), f.getName());
            } else {
                new Thread(() -> {
                    String name = "chosen_" + String.valueOf(uri.getLastPathSegment()).replaceAll("[^A-Za-z0-9._-]", "_");
                    File dir = BA.applicationContext.getCacheDir();
                    try (InputStream in = BA.applicationContext.getContentResolver().openInputStream(uri);
                            OutputStream out = new FileOutputStream(new File(dir, name))) {
                        in.transferTo(out);
                        done(ba, true, dir.toString(), name);
                    } catch (Exception e) {
                        BA.LogError("ContentChooser: " + e);
                        done(ba, false, "", "");
                    }
                }).start();
            }
        }

        private void done(final BA ba, final boolean success, final String dir, final String name) {
            BA.handler.post(() -> ba.raiseEvent(this, event, success, dir, name));
        }
    }

    /** Headless fragment that receives the chooser's activity result (the activity passes it on by the fragment's id). */
    public static class ResultFragment extends Fragment {
        ContentChooser chooser;
        BA ba;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (chooser != null)
                chooser.arrived(ba, resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    /**
     * Runs the logcat tool with the given arguments on a thread and raises <eventname>_logcatdata(bytes, length)
     * for each line. Where there is no logcat binary (Robolectric) nothing is read and nothing is raised.
     */
    public static class LogCat {
        private Process process;

        public void LogCatStart(final BA ba, String[] args, String eventName) {
            LogCatStop();
            final String event = eventName.toLowerCase(BA.cul) + "_logcatdata";
            ArrayList<String> cmd = new ArrayList<>(Arrays.asList("logcat"));
            cmd.addAll(Arrays.asList(args));
            try {
                process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            } catch (Exception e) {
                return;
            }
            final Process p = process;
            new Thread(() -> {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = r.readLine()) != null;) {
                        byte[] b = line.getBytes(StandardCharsets.UTF_8);
                        ba.raiseEventFromDifferentThread(this, null, 0, event, false, new Object[] {b, b.length});
                    }
                } catch (Exception e) {
                    // the process was stopped
                }
            }, "logcat").start();
        }

        public void LogCatStop() {
            if (process != null)
                process.destroy();
            process = null;
        }
    }
}
