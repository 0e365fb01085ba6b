package uk.co.elrator.proeposcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the device's OS for the app under Robolectric: starts the main activity, creates each
 * service the app asked for (startService only records the intent) and lets the main looper run.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<main> activity;
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Writes Config.txt as onboarding would have saved it. */
    public AppHost withConfig(String mid, int sid, int tid) throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "Config.txt"))) {
            w.write("https://server.example:51842\n" + mid + "\n" + sid + "\n" + tid + "\n");
        }
        return this;
    }

    public main start() {
        activity = Robolectric.buildActivity(main.class).setup();
        run(Duration.ofMillis(100));
        return activity.get();
    }

    /** Runs posted work and started services for the given time of the device's clock. */
    public void run(Duration time) {
        Duration step = Duration.ofMillis(50);
        for (Duration left = time; ; left = left.minus(step)) {
            startServices();
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            if (left.isNegative() || left.isZero())
                break;
            shadowOf(Looper.getMainLooper()).idleFor(step.compareTo(left) < 0 ? step : left);
        }
    }

    private void startServices() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                ServiceController<? extends Service> c = services.get(cls);
                if (c == null) {
                    c = Robolectric.buildService(cls, i).create();
                    services.put(cls, c);
                }
                c.withIntent(i).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
