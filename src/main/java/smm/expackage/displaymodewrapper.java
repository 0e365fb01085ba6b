/*
 * Gives B4A read access, under the name DisplayMode, to one Display.Mode: its id, its refresh rate
 * and its physical size in pixels. displaywrapper.getMode sets the wrapped mode, and each getter
 * reads it when called.
 */
package smm.expackage;

import android.view.Display;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("DisplayMode")

public class displaymodewrapper extends AbsObjectWrapper<Display.Mode> {


        
      public int getModeId(){
         return getObject().getModeId();
      }
      
      public float getRefreshRate(){
         return getObject().getRefreshRate();
      }
      
      public int getPhysicalHeight(){
         return getObject().getPhysicalHeight    ();
      }
      
      public String toString(){
         return getObject().toString    ();
      }

      public int getPhysicalWidth(){
         return getObject().getPhysicalWidth    ();
       }

      public int hashCode(){
         return getObject().hashCode    ();
       }
}
