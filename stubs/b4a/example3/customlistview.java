// Stand-in for the B4X CustomListView library class (b4a.example3.customlistview): a layout-created vertical list of item panels in a ScrollView.
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;

/**
 * Each item is a panel given by the caller, shown at its own height, with a value kept beside it.
 * A tap on an item raises ItemClick(index, value) on the callback.
 */
public class customlistview extends B4AClass.ImplB4AClass {
    /** The ScrollView. */
    public B4XViewWrapper _sv;
    private ViewGroup base;
    private LinearLayout items;
    private final ArrayList<Object> values = new ArrayList<>();
    private BA callbackBA;
    private String eventName;

    public String _initialize(BA parentBA, Object callback, String eventName) {
        ba = new BA(parentBA, this, null, "b4a.example3.customlistview");
        callbackBA = callback instanceof B4AClass && ((B4AClass) callback).getBA() != null ? ((B4AClass) callback).getBA() : parentBA;
        this.eventName = eventName.toLowerCase(BA.cul);
        return "";
    }

    /**
     * This stub ignores the designer properties in props, so items get no divider and no pressed
     * colour, unlike the library's CustomListView, which reads its divider and colour settings
     * from them.
     */
    public void _designercreateview(Object base, LabelWrapper lbl, Map props) {
        this.base = (ViewGroup) base;
        ScrollView sv = new ScrollView(this.base.getContext());
        items = new LinearLayout(this.base.getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        sv.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.base.addView(sv, new BALayout.LayoutParams(0, 0, size(this.base, true), size(this.base, false)));
        // The ScrollView keeps the size of the base, in pixels, so callers can read its width at once.
        this.base.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            ViewGroup.LayoutParams lp = sv.getLayoutParams();
            if (lp.width != r - l || lp.height != b - t) {
                lp.width = r - l;
                lp.height = b - t;
                BA.handler.post(sv::requestLayout);
            }
        });
        _sv = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sv);
    }

    private static int size(View v, boolean width) {
        int s = width ? v.getWidth() : v.getHeight();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (s <= 0 && lp != null)
            s = width ? lp.width : lp.height;
        return s > 0 ? s : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void _add(B4XViewWrapper panel, Object value) {
        _insertat(values.size(), panel, value);
    }

    /** Inserts the panel at the index; its height is the height it was given (50dip when none). */
    public void _insertat(int index, B4XViewWrapper panel, Object value) {
        View p = (View) panel.getObject();
        if (p.getParent() != null)
            ((ViewGroup) p.getParent()).removeView(p);
        ViewGroup.LayoutParams lp = p.getLayoutParams();
        int h = lp != null && lp.height > 0 ? lp.height : Common.DipToCurrent(50);
        int w = lp != null && lp.width > 0 ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
        BALayout item = new BALayout(base.getContext());
        item.addView(p, new BALayout.LayoutParams(0, 0, w, h));
        item.setOnClickListener(v -> {
            int i = items.indexOfChild(v);
            callbackBA.raiseEvent(this, eventName + "_itemclick", i, values.get(i));
        });
        items.addView(item, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        values.add(index, value);
    }

    public void _clear() {
        items.removeAllViews();
        values.clear();
    }

    public int _getsize() {
        return values.size();
    }

    public B4XViewWrapper _getpanel(int index) {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), ((ViewGroup) items.getChildAt(index)).getChildAt(0));
    }

    public Object _getvalue(int index) {
        return values.get(index);
    }

    public void _removeat(int index) {
        items.removeViewAt(index);
        values.remove(index);
    }

    public void _scrolltoitem(int index) {
        if (index < 0 || index >= values.size())
            return;
        ((ScrollView) _sv.getObject()).smoothScrollTo(0, items.getChildAt(index).getTop());
    }

    public B4XViewWrapper _asview() {
        return _getbase();
    }

    public B4XViewWrapper _getbase() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
    }
}
