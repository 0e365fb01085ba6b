// Stand-in for the B4X BitmapCreator class: a pixel buffer read and written as ARGB colours, turned back into a bitmap.
package b4a.example;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class bitmapcreator extends B4AClass.ImplB4AClass {
    /** One colour, each channel 0..255. */
    public static class _argbcolor {
        public int a, r, g, b;
    }

    public int _mwidth;
    public int _mheight;
    private int[] pixels;

    /** A width x height buffer, all pixels transparent. */
    public String _initialize(BA ba, int width, int height) {
        this.ba = ba;
        _mwidth = width;
        _mheight = height;
        pixels = new int[width * height];
        return "";
    }

    /** Copies the bitmap's pixels from its top left corner (as much as fits). */
    public String _copypixelsfrombitmap(B4XViewWrapper.B4XBitmapWrapper bitmap) {
        Bitmap b = (Bitmap) (Object) bitmap.getObject();
        int w = Math.min(_mwidth, b.getWidth()), h = Math.min(_mheight, b.getHeight());
        b.getPixels(pixels, 0, _mwidth, 0, 0, w, h);
        return "";
    }

    public String _getargb(int x, int y, _argbcolor c) {
        int p = pixels[y * _mwidth + x];
        c.a = p >>> 24;
        c.r = (p >> 16) & 0xff;
        c.g = (p >> 8) & 0xff;
        c.b = p & 0xff;
        return "";
    }

    public String _setargb(int x, int y, _argbcolor c) {
        pixels[y * _mwidth + x] = (c.a & 0xff) << 24 | (c.r & 0xff) << 16 | (c.g & 0xff) << 8 | (c.b & 0xff);
        return "";
    }

    /** A new bitmap of the buffer. */
    public B4XViewWrapper.B4XBitmapWrapper _getbitmap() {
        Bitmap b = Bitmap.createBitmap(pixels, _mwidth, _mheight, Bitmap.Config.ARGB_8888);
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), b);
    }
}
