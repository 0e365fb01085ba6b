// Stand-in for the B4A runtime's Msgbox: keeps the dialogs that are showing so that a pause can
// dismiss them.
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> showing = new ArrayList<>();

    public static void register(Dialog d) {
        showing.add(d);
        d.setOnDismissListener(x -> showing.remove(d));
    }

    public static void dismiss(boolean onlyNonCancelable) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(showing))
            d.dismiss();
        isDismissing = false;
    }
}
