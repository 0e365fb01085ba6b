// Stand-in for the B4A runtime's PanelWrapper: a panel (BALayout) that holds views placed by
// left/top/width/height, and loads layouts.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.ViewGroup;

import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper.ViewGroupWrapper<ViewGroup> {
    @Override
    public ViewGroup newView(Context context) {
        return new BALayout(context);
    }
}
