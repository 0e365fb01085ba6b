// Stand-in for the B4A runtime's ServiceHelper: the starter service runs before any other
// module; starts that come before it are queued and run once it has been created.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StopAutomaticForeground() {
        service.stopForeground(true);
    }

    public static class StarterHelper {
        private static boolean starterCreated;
        private static final ArrayList<Runnable> waiting = new ArrayList<>();

        private static void startStarter(Context context) {
            try {
                Class<?> starter = Class.forName(context.getPackageName() + ".starter");
                context.startService(new Intent(context, starter));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** True when the starter has run, so the activity goes on; else it waits for the starter. */
        public static boolean startFromActivity(android.app.Activity activity, BA processBA, Runnable waitForLayout, boolean isService) {
            if (starterCreated)
                return true;
            addWaitForLayout(waitForLayout);
            startStarter(activity);
            return false;
        }

        public static boolean startFromServiceCreate(BA processBA, boolean isStarter) {
            return starterCreated;
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (starterCreated) {
                handleStart.run();
                return true;
            }
            startStarter(BA.applicationContext);
            return false;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        /** Called once the starter is created: runs what waited for it. */
        public static boolean runWaitForLayouts() {
            starterCreated = true;
            ArrayList<Runnable> list = new ArrayList<>(waiting);
            waiting.clear();
            for (Runnable r : list)
                r.run();
            return true;
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            IntentWrapper iw = new IntentWrapper();
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                intent = intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(intent);
            return iw;
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean isStarter, Class<?> baClass) {
            context.startService(intent);
        }
    }
}
