package uk.co.elrator.proeposcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CloudServer;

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
        this.mid = mid;
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "Config.txt"))) {
            w.write("https://server.example:51842\n" + mid + "\n" + sid + "\n" + tid + "\n");
        }
        return this;
    }

    private String mid;
    private static AppHost last;

    /** A new device, with the cloud stand-in running and holding no data yet. */
    public AppHost() throws Exception {
        // the OS ends the previous process's services (the HHT server holds its port)
        if (last != null)
            last.services.values().forEach(c -> c.destroy());
        last = this;
        CloudServer.get().clear();
        newProcess();
        if (Boolean.getBoolean("log"))
            org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /**
     * Robolectric keeps static fields from one test to the next; a new process of the app starts
     * without them: no module is created yet and the starter has not run.
     */
    private static void newProcess() throws Exception {
        File dir = new File("target/classes/uk/co/elrator/proeposcloud");
        for (String f : dir.list()) {
            if (!f.endsWith(".class") || f.contains("$"))
                continue;
            Class<?> c = Class.forName("uk.co.elrator.proeposcloud." + f.substring(0, f.length() - 6));
            if (!Service.class.isAssignableFrom(c) && c != main.class)
                continue;
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
                        && List.of("processBA", "mostCurrent", "previousOne").contains(field.getName())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        for (String flag : new String[] {"isFirst", "processGlobalsRun", "afterFirstLayout"}) {
            java.lang.reflect.Field f = main.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, flag.equals("isFirst"));
        }
        anywheresoftware.b4a.BA.applicationContext = null;
        java.lang.reflect.Field shared = anywheresoftware.b4a.BA.class.getDeclaredField("shared");
        shared.setAccessible(true);
        java.lang.reflect.Field waits = shared.getType().getDeclaredField("waits");
        waits.setAccessible(true);
        ((List<?>) waits.get(shared.get(null))).clear();
        java.lang.reflect.Field started = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class.getDeclaredField("starterCreated");
        started.setAccessible(true);
        started.set(null, false);
    }

    /** Puts an employee into the cloud as the back office would have. */
    public AppHost withEmployee(int loginId, String pin, String... rights) throws Exception {
        main._employee e = new main._employee();
        e.Initialize();
        e.Id = "EMP" + loginId;
        e.LoginId = loginId;
        e.Name = "EMPLOYEE " + loginId;
        e.Password = pin;
        e.Rights.Initialize();
        for (String r : rights)
            e.Rights.Add(r);
        put(mid, "EMPLOYEE", e.Id, e);
        return this;
    }

    /** Puts a record in the cloud as the back office or another terminal of the store would. */
    public static void put(String user, String type, String key, Object record) throws Exception {
        CloudServer.get().add(new clientkvs()._createitem(user, type, key, record));
    }

    /** Waits for the login prompt, types the id and PIN into it and presses Enter twice. */
    public void logIn(int loginId, String pin) {
        // the first sync, then the login prompt
        for (int i = 0; i < 100 && views(Button.class).stream().noneMatch(b -> b.getText().toString().equals("Enter")); i++)
            run(Duration.ofMillis(100));
        List<EditText> fields = views(EditText.class);
        fields.get(0).setText(String.valueOf(loginId));
        fields.get(1).setText(pin);
        button("Enter").performClick();
        run(Duration.ofMillis(200));
        button("Enter").performClick();
        run(Duration.ofMillis(500));
    }

    /** The shown views of a type, in the order of the view tree, the topmost page's last. */
    public <T extends View> List<T> views(Class<T> type) {
        List<T> l = new ArrayList<>();
        collect(activity.get().getWindow().getDecorView(), type, l);
        return l;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> l) {
        if (!v.isShown())
            return;
        if (type.isInstance(v))
            l.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), type, l);
    }

    /** Chooses an item of the action bar's menu, by its title. */
    public void menu(String title) throws Exception {
        android.view.Menu menu = shadowOf(activity.get()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                menu.getClass().getMethod("performItemAction", android.view.MenuItem.class, int.class).invoke(menu, menu.getItem(i), 0);
                run(Duration.ofMillis(300));
                return;
            }
        throw new AssertionError("No menu item " + title);
    }

    /** A paired Bluetooth device of that name (scanner, printer, pole display); its RFCOMM socket (one for all devices in Robolectric). */
    public BluetoothSocket pairedDevice(String mac, String name) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice d = adapter.getRemoteDevice(mac);
        shadowOf(d).setName(name);
        shadowOf(adapter).setBondedDevices(java.util.Set.of(d));
        return d.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Presses the Back key. */
    public void back() {
        activity.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        run(Duration.ofMillis(300));
    }

    /** The page that shows. */
    public Object topPage() throws Exception {
        return b4xpages._getmanager(activity.get().activityBA)._gettoppage().B4XPage;
    }

    /** Each view of the layout is bound to the page's field of its name, and shows. */
    public void assertLayoutBound(Object page, String layout) throws Exception {
        String json = new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/" + layout.toLowerCase() + ".bal").toPath()));
        org.json.JSONArray views = new org.json.JSONObject(json).getJSONArray("views");
        for (int i = 0; i < views.length(); i++) {
            String name = views.getJSONObject(i).getString("name").toLowerCase();
            java.lang.reflect.Field f;
            try {
                f = page.getClass().getField("_" + name);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Object v = f.get(page);
            if (v instanceof anywheresoftware.b4a.AbsObjectWrapper)
                v = ((anywheresoftware.b4a.AbsObjectWrapper<?>) v).getObjectOrNull();
            if (v == null)
                throw new AssertionError(layout + ": " + name + " not bound");
        }
    }

    /** Presses the button of that text on the message box shown last. */
    public void answer(String text) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE})
            if (d.getButton(which) != null && d.getButton(which).getText().toString().equalsIgnoreCase(text)) {
                d.getButton(which).performClick();
                run(Duration.ofMillis(300));
                return;
            }
        throw new AssertionError("No button " + text + " on the message box");
    }

    /** Clicks the last shown table cell (a text view's parent) that shows this text. */
    public void cell(String text) {
        TextView found = null;
        for (TextView t : views(TextView.class))
            if (t.getText().toString().equals(text))
                found = t;
        if (found == null)
            throw new AssertionError("No cell " + text);
        ((View) found.getParent()).performClick();
        run(Duration.ofMillis(300));
    }

    /** The last shown button with this text. */
    public Button button(String text) {
        Button found = null;
        for (Button b : views(Button.class))
            if (b.getText().toString().equalsIgnoreCase(text))
                found = b;
        if (found == null)
            throw new AssertionError("No button " + text);
        return found;
    }

    public main start() {
        activity = Robolectric.buildActivity(main.class).setup();
        run(Duration.ofMillis(100));
        return activity.get();
    }

    /**
     * Runs posted work and started services for the given time, the device's clock kept in step
     * with real time so that work on other threads (HTTP, sockets) can answer.
     */
    public void run(Duration time) {
        long step = 20;
        for (long left = time.toMillis(); ; left -= step) {
            startServices();
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            if (left <= 0)
                break;
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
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
        // a stopped service is destroyed, as the OS does
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            String name = i.getComponent().getClassName();
            services.entrySet().removeIf(e -> {
                if (!e.getKey().getName().equals(name))
                    return false;
                e.getValue().destroy();
                return true;
            });
        }
    }
}
