/*
 * Forwards the host activity's lifecycle, key, permission, menu and resize events to the B4XPages
 * manager, so that pages receive them without handling the activity themselves. Each handler looks
 * the manager up again through b4xpages._getmanager(getActivityBA()) on every call and keeps no
 * state of its own. The only state is the BA runtime object and a handler table shared by every
 * instance; both are set up by _initialize, which goes through innerInitialize.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xpagesdelegator extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Handler table shared by every instance. The first instance to initialize fills it, and later
     * instances pass it into their BA constructor instead of scanning the class again.
     */
    private static HashMap<String, Method> htSubs;
    
        /**
         * Builds the BA only when none exists yet, so a repeated _initialize keeps the same
         * runtime object. It then always runs class_globals: by reflection in shell mode, or
         * otherwise as a raised event.
         */
        private void innerInitialize(BA _ba) throws Exception {
            if (ba == null) {
                ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpagesdelegator");
                // Only the first initialization in the process reaches this branch, because htSubs
                // is static and is assigned right after loading.
                if (htSubs == null) {
                    ba.loadHtSubs(this.getClass());
                    htSubs = ba.htSubs;
                }
                
            }
            if (BA.isShellModeRuntimeCheck(ba)) 
                this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpagesdelegator.class).invoke(this, new Object[] {null});
            else
                ba.raiseEvent2(null, true, "class_globals", false);
        }

 public Common __c = null;
public dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
public uk.co.elrator.proeposcloud.bestwaygatewaypromos _bestwaygatewaypromos = null;
public uk.co.elrator.proeposcloud.bookergatewayproducts _bookergatewayproducts = null;
public uk.co.elrator.proeposcloud.customerdisplay _customerdisplay = null;
public uk.co.elrator.proeposcloud.customervfd _customervfd = null;
public uk.co.elrator.proeposcloud.defaultentities _defaultentities = null;
public uk.co.elrator.proeposcloud.deliverappy _deliverappy = null;
public uk.co.elrator.proeposcloud.evotables _evotables = null;
public uk.co.elrator.proeposcloud.hhtservice _hhtservice = null;
public uk.co.elrator.proeposcloud.kitchenprinter _kitchenprinter = null;
public uk.co.elrator.proeposcloud.labelprinter _labelprinter = null;
public uk.co.elrator.proeposcloud.parfettsgatewayproducts _parfettsgatewayproducts = null;
public uk.co.elrator.proeposcloud.paymentsensetables _paymentsensetables = null;
public uk.co.elrator.proeposcloud.posfunctions _posfunctions = null;
public uk.co.elrator.proeposcloud.receiptprinter _receiptprinter = null;
public uk.co.elrator.proeposcloud.remotelylauncher _remotelylauncher = null;
public uk.co.elrator.proeposcloud.shopguardian _shopguardian = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
/**
 * Returns the manager's boolean to the caller unchanged; this is the only forwarder whose result
 * is not a constant.
 */
public boolean  _activity_keypress(int _keycode) throws Exception{
return uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._activity_keypress(_keycode);
}
/**
 * Like the other void-style forwarders below, it returns an empty string because the runtime
 * expects subs to return a value.
 */
public String  _activity_pause() throws Exception{
uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._activity_pause();
return "";
}
public String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
// forwards the permission result to the page currently on top
uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._raiseevent(uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._gettoppage(),"B4XPage_PermissionResult",new Object[]{(Object)(_permission),(Object)(_result)});
return "";
}
public String  _activity_resume() throws Exception{
uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._activity_resume();
return "";
}
public String  _activity_actionbarhomeclick() throws Exception{
uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._activity_actionbarhomeclick();
return "";
}
public String  _create_menu(Object _args) throws Exception{
uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._createmenu(_args);
return "";
}
public String  _mainform_resize(double _width,double _height) throws Exception{
uk.co.elrator.proeposcloud.b4xpages._getmanager(getActivityBA())._mainform_resize(_width,_height);
return "";
}
/**
 * Empty because this class declares no globals that need creating; the module reference fields
 * stay null.
 */
public String  _class_globals() throws Exception{
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}

/**
 * Stores the sender in BA.senderHolder and then reports SubNotFound for every name, so no sub in
 * this class is dispatched through callSub.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
