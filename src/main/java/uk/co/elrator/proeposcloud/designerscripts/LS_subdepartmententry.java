/*
 * Performs this layout's general script step: it sets the LayoutBuilder scale rate to 0.3, then
 * scales every wrapper in the given map.
 */
package uk.co.elrator.proeposcloud.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_subdepartmententry
{
public LS_subdepartmententry()
{
}
public static void LS_general(BA ba,View rootPanel,LayoutValues LV,Map PS,Map<String,LayoutBuilder.ViewWrapperAndAnchor> nameToWrapper,int scaleType,int customWidth,float userScale) throws Exception
{
// The order matters: the static rate is reset first so scaleAll does not pick up a value from
// another layout's script.
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(nameToWrapper);
}
}
