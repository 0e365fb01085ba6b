package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page "B4XWebViewPage": shows a web link in the WebView of layout "WebViewPage". The main page
 * opens it for a POS button whose input is an http(s) link, after handing the link to _showlink.
 */
public class b4xwebviewpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.WebViewWrapper _webview = null;
public String _link = "";

private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xwebviewpage");
        if (htSubs == null) {
            this.ba.loadHtSubs(getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        getClass().getMethod("_class_globals", b4xwebviewpage.class).invoke(this, new Object[]{null});
        return;
    }
    this.ba.raiseEvent2(null, true, "class_globals", false);
}
public String  _b4xpage_appear() throws Exception{
b4xpages._settitle(ba,this,_link);
// The link is loaded each time the page appears, so a new link given while the page was hidden
// replaces the old one.
if ((_link).equals("") == false) { 
_webview.LoadUrl(_link);};
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("WebViewPage",ba);
// Pages of the link open inside this view (not in a browser), with their scripts enabled.
_webview.getObject().getSettings().setJavaScriptEnabled(anywheresoftware.b4a.keywords.Common.True);
_webview.getObject().setWebViewClient(new android.webkit.WebViewClient());
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
            return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_webview = new anywheresoftware.b4a.objects.WebViewWrapper();
_link = "";
return "";
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
/**
 * Must run before the page is shown: the link is loaded when the page appears.
 */
public String  _showlink(String _url) throws Exception{
_link = _url.trim();
return "";
}
}
