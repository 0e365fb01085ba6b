// Stand-in for the B4A BitmapDrawable: wraps android's BitmapDrawable (made by ButtonWrapper.SetBackgroundImageNew).
package anywheresoftware.b4a.objects.drawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class BitmapDrawable extends AbsObjectWrapper<android.graphics.drawable.BitmapDrawable> {
    /** How the image sits in the view: Gravity.FILL stretches it, Gravity.CENTER keeps its size. */
    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }
}
