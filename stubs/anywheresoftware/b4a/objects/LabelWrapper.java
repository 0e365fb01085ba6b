// Stand-in for the B4A runtime's LabelWrapper: a TextView; raises <event>_click / _longclick.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.TextView;

public class LabelWrapper extends ViewWrapper.TextViewWrapper<TextView> {
    @Override
    public TextView newView(Context context) {
        return new TextView(context);
    }
}
