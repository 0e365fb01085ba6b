package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Makes square QR code bitmaps for the reports page. The zxing encoder gives the module matrix,
 * which is drawn black on white, so every dark pixel has red 0 (b4xreportspage._addsomecolors
 * recolours by that test).
 */
public class qrgenerator extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.qrgenerator");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.qrgenerator.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public int _size = 0;
public String  _class_globals() throws Exception{
_size = 0;
return "";
}
/**
 * Size is the side of the bitmap in pixels. The caller passes the width of its image view, which
 * is 0 before the view has been laid out; 200 dip is used then.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,int _sizepx) throws Exception{
innerInitialize(_ba);
_size = (_sizepx>0) ? _sizepx : anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200));
return "";
}
/**
 * Encodes the text (UTF-8, medium error correction, a quiet zone of 2 modules) and scales the
 * matrix to the size given at Initialize.
 */
public anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper  _create(String _text) throws Exception{
java.util.Map<com.google.zxing.EncodeHintType, Object> _hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
_hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
_hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
_hints.put(com.google.zxing.EncodeHintType.MARGIN, 2);
com.google.zxing.common.BitMatrix _m = new com.google.zxing.qrcode.QRCodeWriter().encode(_text, com.google.zxing.BarcodeFormat.QR_CODE, _size, _size, _hints);
int _w = _m.getWidth();
int _h = _m.getHeight();
int[] _pixels = new int[_w*_h];
for (int _y = 0; _y < _h; _y++) {
for (int _x = 0; _x < _w; _x++) {
_pixels[_y*_w+_x] = _m.get(_x,_y) ? 0xFF000000 : 0xFFFFFFFF;
}
}
android.graphics.Bitmap _bmp = android.graphics.Bitmap.createBitmap(_pixels,_w,_h,android.graphics.Bitmap.Config.ARGB_8888);
return (anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper(), _bmp);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
