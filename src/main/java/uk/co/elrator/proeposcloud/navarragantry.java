/*
 * Wraps a native Java object, created by reflection from the class
 * uk.co.elrator.navarragantry.NavarraGantry, and forwards each call to it through a JavaObject.
 * _initialize must run first: it sets up the framework context, relaxes the thread policy and only
 * then constructs the native instance in _nativegantry, which every other method uses. Arguments
 * cross in native form (ints, or a list of ints built from strings), and results come back
 * converted to B4A booleans, ints or List wrappers.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class navarragantry extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the framework context once per instance. The sub lookup table htSubs is static, so
     * it is filled from the first instance's class and reused by later ones. It then runs
     * class_globals to reset the fields, by reflection in shell mode and through the event system
     * otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.navarragantry");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.navarragantry.class).invoke(this, new Object[] {null});
		}else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4j.object.JavaObject _nativegantry = null;
    public b4a.example.dateutils _dateutils = null;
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
public String  _class_globals() throws Exception{
// This gives a fresh wrapper that does not yet hold a native object; the native object itself is
// only created in _initialize.
_nativegantry = new anywheresoftware.b4j.object.JavaObject();
return "";
}
/**
 * Looks up android.os.Build.VERSION.SDK_INT statically. On versions above 9 it builds a StrictMode
 * thread policy with permitAll and installs it, which lifts that policy's checks on the calling
 * thread. On version 9 or lower nothing changes.
 */
public String  _disablestrictmode() throws Exception{
anywheresoftware.b4j.object.JavaObject _sdk = null;
anywheresoftware.b4j.object.JavaObject _strictmode = null;
anywheresoftware.b4j.object.JavaObject _td = null;
anywheresoftware.b4j.object.JavaObject _tpb = null;
_sdk = new anywheresoftware.b4j.object.JavaObject();
_sdk.InitializeStatic("android.os.Build.VERSION");
// Above API level 9, install a thread policy that permits everything
if (BA.ObjectToNumber(_sdk.GetField("SDK_INT"))>9) { 
_tpb = new anywheresoftware.b4j.object.JavaObject();
_tpb = _tpb.InitializeNewInstance("android.os.StrictMode.ThreadPolicy.Builder",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_tpb = _tpb.RunMethodJO("permitAll",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_td = _tpb.RunMethodJO("build",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_strictmode = new anywheresoftware.b4j.object.JavaObject();
_strictmode.InitializeStatic("android.os.StrictMode");
_strictmode.RunMethod("setThreadPolicy",new Object[]{(Object)(_td.getObject())});
 };
return "";
}
/**
 * Converts every channel string with ruf._stringtoint, keeping their order, and asks the native
 * object for the first available channel among them; the int it returns is passed back unchanged.
 * An empty list gives a limit of -1, so the loop is skipped and an empty list is sent.
 */
public int  _getfirstavailablechannel(anywheresoftware.b4a.objects.collections.List _channels) throws Exception{
anywheresoftware.b4a.objects.collections.List _jchannels = null;
int _i = 0;
String _ch = "";
_jchannels = new anywheresoftware.b4a.objects.collections.List();
_jchannels = uk.co.elrator.proeposcloud.ruf._emptylist(getActivityBA());
// Convert the channel strings to ints for the native library
{
final int step = 1;
final int limit = (int) (_channels.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_ch = BA.ObjectToString(_channels.Get(_i));
_jchannels.Add((Object)(uk.co.elrator.proeposcloud.ruf._stringtoint(getActivityBA(),_ch)));
 }
};
return (int)(BA.ObjectToNumber(_nativegantry.RunMethod("getFirstAvailableChannel",new Object[]{(Object)(_jchannels.getObject())})));
}
public anywheresoftware.b4a.objects.collections.List  _getlogentries() throws Exception{
// Wraps the java.util.List returned by getLogEntries in a B4A List, so callers can use the
// framework's list methods on it.
return (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_nativegantry.RunMethod("getLogEntries",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
}
public boolean  _getstatus(int _channel) throws Exception{
return BA.ObjectToBoolean(_nativegantry.RunMethod("getStatus",new Object[]{(Object)(_channel)}));
}
public anywheresoftware.b4a.objects.collections.List  _getstatuses() throws Exception{
return (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_nativegantry.RunMethod("getStatuses",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _address) throws Exception{
innerInitialize(_ba);
_disablestrictmode();
// Runs after _disablestrictmode, so the relaxed thread policy already applies when the native
// constructor executes. The constructor receives the address string and the fixed integer 50001 as
// its two arguments.
_nativegantry.InitializeNewInstance("uk.co.elrator.navarragantry.NavarraGantry",new Object[]{(Object)(_address),(Object)(50001)});
return "";
}
/**
 * Both motor calls pass the motor number as it is and return the native result converted with
 * ObjectToBoolean. They differ only in which native method is invoked, moveMotor or
 * serviceMoveMotor.
 */
public boolean  _movemotor(int _motor) throws Exception{
return BA.ObjectToBoolean(_nativegantry.RunMethod("moveMotor",new Object[]{(Object)(_motor)}));
}
public boolean  _servicemovemotor(int _motor) throws Exception{
return BA.ObjectToBoolean(_nativegantry.RunMethod("serviceMoveMotor",new Object[]{(Object)(_motor)}));
}
/**
 * No subs are dispatched by name here. The sender is stored for the framework, and SubNotFound is
 * always returned.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
