// Stand-in for the B4A runtime's ConcreteViewWrapper: a wrapper of any Android view.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
    @Override
    public View newView(Context context) {
        return new View(context);
    }
}
