// Stand-in for the B4A runtime's LayoutBuilder: what the designer scripts call (auto scale of the
// views of a layout).
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.util.Map;

public class LayoutBuilder {
    private static double scaleRate;

    /** A view of a layout, and which of its left, top, width, height were given in %x/%y. */
    public static class ViewWrapperAndAnchor {
        public final View view;
        public final boolean[] percent;

        public ViewWrapperAndAnchor(View view, boolean[] percent) {
            this.view = view;
            this.percent = percent;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales sizes given in dip, and text, by 1 + rate * (screen diagonal / phone diagonal - 1),
     * the phone being 320 x 430 dip.
     */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        double delta = (dm.widthPixels + dm.heightPixels) / (750.0 * dm.density) - 1;
        float scale = (float) (1 + scaleRate * delta);
        for (ViewWrapperAndAnchor v : views.values()) {
            if (!(v.view.getLayoutParams() instanceof BALayout.LayoutParams))
                continue;
            BALayout.LayoutParams lp = (BALayout.LayoutParams) v.view.getLayoutParams();
            if (!v.percent[0])
                lp.left = Math.round(lp.left * scale);
            if (!v.percent[1])
                lp.top = Math.round(lp.top * scale);
            if (!v.percent[2] && lp.width > 0)
                lp.width = Math.round(lp.width * scale);
            if (!v.percent[3] && lp.height > 0)
                lp.height = Math.round(lp.height * scale);
            v.view.setLayoutParams(lp);
            if (v.view instanceof TextView) {
                TextView t = (TextView) v.view;
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getTextSize() * scale);
            }
        }
    }
}
