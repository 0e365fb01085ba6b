/*
 * Lets B4A code find secondary displays, watch them come and go, and place views on them.
 * Initialize must run first: it stores the BA context and fetches the system DisplayManager that
 * the other methods use. registerListener forwards display callbacks as B4A events. getDisplays
 * and GetDisplay wrap Display objects in displaywrapper, and addViewToDisplay takes one of those
 * wrappers.
 */
package smm.expackage;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import anywheresoftware.b4a.BA;

// STANDARD MetaData
@BA.Version(0.04f)
@BA.Author("Library Author")
// CUSTOM MetaData
@BA.ShortName("ExternalDisplaySMM")
 
public class ExternalDisplayWrapper {
    private BA ba;
    private DisplayManager dm;
    /**
     * Turns each DisplayManager callback into a B4A event named from the lowercased prefix plus
     * _displayadded, _displaychanged or _displayremoved, with the display id as its only argument.
     * For example, with prefix Screen, adding display 2 raises screen_displayadded(2).
     */
    private class MyDisplayListener implements DisplayManager.DisplayListener {
         private BA ba;
         private String eventName;
         
         public MyDisplayListener(BA ba, String EventName){
          this.ba = ba;
          this.eventName = EventName.toLowerCase(BA.cul);
        }
           public void onDisplayRemoved(int displayId){
              ba.raiseEventFromUI(this,eventName+"_displayremoved",displayId);
          }
          public void onDisplayChanged(int displayId){
              ba.raiseEventFromUI(this,eventName+"_displaychanged",displayId);
          }
          public void onDisplayAdded(int displayId){
              ba.raiseEventFromUI(this,eventName+"_displayadded",displayId);
          }
    }
    
    private Presentation  mPresentation;
    private MyDisplayListener  mListener = null;
    private String eventName;
    /**
     * Keeps at most one listener registered by removing the previous one before adding the new
     * one. Before Initialize no DisplayManager is held, so the call does nothing. The null handler
     * makes callbacks arrive on the calling thread's looper.
     */
    public void  registerListener(BA ba  , String EventName){
         if(dm!=null){
            if(mListener!=null){
                dm.unregisterDisplayListener(mListener);
            }
            mListener = new MyDisplayListener(ba,EventName);
            dm.registerDisplayListener(mListener,null);
        }
    }
    public void unregisterDisplayListener(){
        dm.unregisterDisplayListener(mListener);
    }
    public void Initialize(BA ba,String EventName) {
        _initialize(ba,EventName);
    }
    /**
     * idx is a display id, not a position in the array from getDisplays.
     */
    public displaywrapper GetDisplay(int idx){
          displaywrapper ww = new displaywrapper();
          ww.setObject(dm.getDisplay(idx));
          return ww;
    }
    public void _initialize(BA ba,String EventName) {
        this.ba = ba;
        this.eventName = EventName.toLowerCase(BA.cul);
        dm = (DisplayManager)BA.applicationContext.getSystemService(Context.DISPLAY_SERVICE);
    }
  
    /**
     * Lists only the displays the system places in the presentation category, and returns an empty
     * array when there are none.
     */
    public displaywrapper[] getDisplays(){
        String  category = DisplayManager.DISPLAY_CATEGORY_PRESENTATION;
        Display[] displays = dm.getDisplays(category);
        int i=0;
        displaywrapper[] ww = new displaywrapper[displays.length];
        for( Display d : displays){
            displaywrapper w= new displaywrapper();
			w.setObject(d);
            ww[i]=w;
			i++;
         }
         return ww;
     }
   
    public String DISPLAY_CATEGORY_PRESENTATION = DisplayManager.DISPLAY_CATEGORY_PRESENTATION;
    public   int VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;
    public   int VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;
    public   int VIRTUAL_DISPLAY_FLAG_PRESENTATION = DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
    
    /**
     * Passes the theme resource id i straight to Presentation.
     */
    public class MyPresentation extends Presentation {
        public MyPresentation(Context outerContext, Display display,int i) {
            super(outerContext, display,i);
        }
    }
    
    /**
     * Adding the view through a context built for the chosen display gives it a window there,
     * placed and sized by the wrapped WindowManager.LayoutParams.
     */
    public void addViewToDisplay(BA ba, displaywrapper w,layoutparamswrapper lpw,View v) {
        android.content.Context ctx = BA.applicationContext.createDisplayContext(w.getObject());
        // The window manager must come from the display context so the view lands on that display
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(v,(WindowManager.LayoutParams) lpw.getObject());
    }
}
