/*
 * Exposes an Android DisplayMetrics object to B4A under the name DisplayMetrics. The object is
 * either created empty by Initialize or filled and wrapped by displaywrapper.getMetrics. Each
 * getter reads the wrapped object's field at call time, and the density values are plain
 * per-instance copies of dots-per-inch figures.
 */
package smm.expackage;

import android.util.DisplayMetrics;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("DisplayMetrics")
public class DisplayMetricswrapper extends AbsObjectWrapper<DisplayMetrics> {
    public int   DENSITY_280=280;
    public int   DENSITY_360=360;
    public int   DENSITY_400=400;
    public int   DENSITY_420=420;
    public int   DENSITY_560=560;
    /**
     * 160 dpi is both the default and the medium density, so DENSITY_DEFAULT and DENSITY_MEDIUM
     * hold the same value.
     */
    public int   DENSITY_DEFAULT=160;
    public int   DENSITY_HIGH=240;
    public int   DENSITY_LOW=120;
    public int   DENSITY_MEDIUM=160;
    public int   DENSITY_TV=213;
    public int   DENSITY_XHIGH=320;
    public int   DENSITY_XXHIGH=480;
    public int   DENSITY_XXXHIGH=640;

    public void Initialize() {
        this.setObject(new DisplayMetrics());
    }
    public boolean equals (Object obj){
         return getObject().equals(obj);
    }
    /**
     * Compares the two wrapped DisplayMetrics objects rather than the wrappers, so two wrappers
     * over equal metrics are equal.
     */
    public boolean equals (DisplayMetricswrapper obj){
         return getObject().equals(obj.getObject());
    }
    public int  hashCode(){
        return getObject().hashCode();
    }
    public void  setToDefaults(){
        getObject().setToDefaults();
     }
     /**
      * Copies every field of the other wrapper's metrics into this one's, so both wrappers must
      * already hold an object.
      */
     public void  setTo(DisplayMetricswrapper other){
        getObject().setTo(other.getObject());
     }
    public String  toString(){
        return getObject().toString();
    }
    public int densityDpi(){
        return getObject().densityDpi;
    }
    public int widthPixels(){
        return getObject().widthPixels;
    }
    public int heightPixels(){
        return getObject().heightPixels;
    }
    public float scaledDensity(){
        return getObject().scaledDensity;
    }
    public float density(){
        return getObject().density;
    }
    public float xdpi(){
        return getObject().xdpi;
    }
    public float ydpi(){
        return getObject().ydpi;
    }
   
}
