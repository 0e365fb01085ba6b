package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

/**
 * Code module: the static face of the B4XPages manager that main's activity_create makes. Pages are
 * registered, shown, stacked and closed by key through it; the delegate relays the activity's
 * events to the manager.
 */
public class b4xpages {
public Common __c = null;
/** Set by the manager when main's activity_create initializes it; one per activity. */
public static uk.co.elrator.proeposcloud.b4xpagesmanager _mmanager = null;
/** Main calls the activity events on it; the manager initializes it with the activity's BA. */
public static uk.co.elrator.proeposcloud.b4xpagesdelegator _delegate = null;
public static String  _addpage(BA _ba,String _id,Object _page) throws Exception{
_mmanager._addpage(_id,_page);
return "";
}
public static uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem  _addmenuitem(BA _ba,Object _page,Object _title) throws Exception{
return _mmanager._addmenuitem(_page,_title);
}
/**
 * Closes the page: when it is on top the page below it appears, otherwise it only leaves the stack.
 */
public static String  _closepage(BA _ba,Object _page) throws Exception{
_mmanager._closepage(_page);
return "";
}
public static uk.co.elrator.proeposcloud.b4xpagesmanager  _getmanager(BA _ba) throws Exception{
return _mmanager;
}
/**
 * The activity that hosts every page, for views that move across the whole screen.
 */
public static ActivityWrapper  _getnativeparent(BA _ba,Object _page) throws Exception{
return _mmanager._mactivity;
}
/**
 * The registered page object, or Null (logged) when no page has that key (or no activity has
 * made the manager yet). Keys ignore case.
 */
public static Object  _getpage(BA _ba,String _id) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4xpageinfo _pi = _mmanager == null ? null : _mmanager._findpage(_id);
if (_pi == null) {
BA.LogError("B4XPages: no page with key " + _id);
return null;
}
return _pi.B4XPage;
}
public static String  _process_globals() throws Exception{
_mmanager = null;
_delegate = new uk.co.elrator.proeposcloud.b4xpagesdelegator();
return "";
}
/**
 * Title is a String or a CharSequence (CSBuilder); the action bar shows it while the page is on top.
 */
public static String  _settitle(BA _ba,Object _page,Object _title) throws Exception{
_mmanager._settitle(_page,_title);
return "";
}
public static String  _showpage(BA _ba,String _id) throws Exception{
_mmanager._showpage(_id);
return "";
}
/**
 * Shows the page and drops every other page from the stack, so Back cannot return to them.
 */
public static String  _showpageandremovepreviouspages(BA _ba,String _id) throws Exception{
_mmanager._showpage(_id);
_mmanager._removeallbuttop();
return "";
}
}
