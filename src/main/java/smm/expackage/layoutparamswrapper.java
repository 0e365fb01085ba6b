/*
 * Wraps WindowManager.LayoutParams for B4A so a window's position and size can be set before
 * ExternalDisplayWrapper.addViewToDisplay uses it. Initialize must create the object before any
 * setter runs.
 */
package smm.expackage;

import android.view.ViewGroup;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("WindowManagerLayoutParams")

public class layoutparamswrapper extends AbsObjectWrapper<WindowManager.LayoutParams> {
  /**
   * FILL_PARENT holds the same value as MATCH_PARENT; either one, or WRAP_CONTENT, can be passed
   * to setwidth or setheight.
   */
  public static int FILL_PARENT=ViewGroup.LayoutParams.MATCH_PARENT;
   public static int MATCH_PARENT =ViewGroup.LayoutParams.MATCH_PARENT;
   public static int WRAP_CONTENT =ViewGroup.LayoutParams.WRAP_CONTENT;
  
  
  public void Initialize(){
    this.setObject(new WindowManager.LayoutParams());
  }

  public void setX(int i){
      getObject().x =i;
  }
  
  public void setheight(int i){
      getObject().height =i;
  }

  public void setwidth(int i){
      getObject().width =i;
  }

  public void setY(int i){
      getObject().y =i;
  }
}
