// Stand-in for the B4A runtime's ActivityWrapper: the activity's root panel (BA.vg); raises
// activity_click when that sub exists. The other activity events are raised by the activity itself.
package anywheresoftware.b4a.objects;

import android.content.Context;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper.ViewGroupWrapper<BALayout> {
    public ActivityWrapper() {
    }

    public ActivityWrapper(BA ba, String eventName) {
        reinitializeForShell(ba, eventName);
    }

    /** Wraps the activity's root panel and wires its events (also used by the constructor). */
    public void reinitializeForShell(BA ba, String eventName) {
        setObject(ba.vg);
        innerInitialize(ba, eventName.toLowerCase(BA.cul));
    }

    @Override
    public BALayout newView(Context context) {
        return new BALayout(context);
    }
}
