/*
 * Wraps an Android Display for B4A under the name Display, as handed out by
 * ExternalDisplayWrapper. It reports the display's name, flags, rotation and vsync offset, and
 * builds separate wrappers for its current mode and its metrics.
 */
package smm.expackage;

import android.util.DisplayMetrics;
import android.view.Display;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("Display")

public class displaywrapper extends AbsObjectWrapper<Display> {
  

      public long  getAppVsyncOffsetNanos(){
           return getObject().getAppVsyncOffsetNanos();
       }

      public int getFlags(){
           return getObject().getFlags();
       }

      public String  getName(){
           return getObject().getName();
       }

      public int getRotation(){
           return getObject().getRotation();
       }

      public displaymodewrapper getMode(){
          displaymodewrapper ww = new displaymodewrapper ();
           ww.setObject(getObject().getMode());
           return ww;
       }
    
    /**
     * Fills a fresh DisplayMetrics on each call, so the result is a snapshot that later changes to
     * the display do not update.
     */
    public DisplayMetricswrapper getMetrics(){
           DisplayMetrics DM = new DisplayMetrics();
           getObject().getMetrics(DM);
           DisplayMetricswrapper ww = new DisplayMetricswrapper ();
           ww.setObject(DM);
           return ww;
    }
}
