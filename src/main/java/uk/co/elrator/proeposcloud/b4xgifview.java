/*
 * Loads an image file into an ImageView that fills the panel a layout provides.
 * _designercreateview must run first: _setgif decodes the file either way but shows the result
 * only once the view exists. The bitmap decoder reads a GIF as a single still image.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

/** Image view created by layouts that shows a GIF file (its first frame), scaled to fit. */
public class b4xgifview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xgifview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xgifview.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public B4XViewWrapper _mbase = null;
public ImageView _imageview = null;

public String  _class_globals() throws Exception{
_mbase = new B4XViewWrapper();
return "";
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
// Only prepares the BA; this class raises no events.
innerInitialize(_ba);
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
ViewGroup base = (ViewGroup) _base;
// Wraps the base so the panel can be reached as a B4X view.
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
_imageview = new ImageView(base.getContext());
// FIT_CENTER keeps the aspect ratio and centres the image in the view.
_imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
base.addView(_imageview, new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
return "";
}
public String  _setgif(String _dir,String _filename) throws Exception{
Bitmap bmp;
// try-with-resources closes the stream even when decoding fails.
try (InputStream in = File.OpenInput(_dir, _filename).getObject()) {
bmp = BitmapFactory.decodeStream(in);
}
// The decoder returns null for data it cannot read, which becomes an IOException naming the file.
if (bmp == null) throw new java.io.IOException("Not an image: " + _filename);
// Before the view exists the decoded bitmap is discarded.
if (_imageview != null) _imageview.setImageBitmap(bmp);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
