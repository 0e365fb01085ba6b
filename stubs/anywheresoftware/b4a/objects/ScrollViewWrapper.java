// Stand-in for the B4A runtime's ScrollViewWrapper: a vertical ScrollView holding one panel
// (a BALayout as wide as the scroll view; its height is set by the code or the layout).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    @Override
    public ScrollView newView(Context context) {
        ScrollView s = new ScrollView(context);
        s.addView(new BALayout(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        return s;
    }

    /** The inner panel (set its Height to the height of what it holds). */
    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((BALayout) getObject().getChildAt(0));
        return p;
    }

}
