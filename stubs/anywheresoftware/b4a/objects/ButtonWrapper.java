// Stand-in for the B4A runtime's ButtonWrapper: a Button; raises <event>_click / _longclick.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;

public class ButtonWrapper extends ViewWrapper.TextViewWrapper<Button> {
    @Override
    public Button newView(Context context) {
        return new Button(context);
    }

    /** Sets the bitmap as the background and returns that drawable. */
    public BitmapDrawable SetBackgroundImageNew(Bitmap bitmap) {
        android.graphics.drawable.BitmapDrawable d = new android.graphics.drawable.BitmapDrawable(getObject().getResources(), bitmap);
        getObject().setBackground(d);
        return AbsObjectWrapper.ConvertToWrapper(new BitmapDrawable(), d);
    }
}
