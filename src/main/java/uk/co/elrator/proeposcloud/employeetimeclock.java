/*
 * Tracks clock-in and clock-out entries for one employee and keeps them in the key-value store
 * under the employee's id. _initialize loads the stored record, or makes an empty one, and must
 * run before anything else. An entry is open while its EndTime is 0 and its SID matches the
 * current _main._sid. _clockin adds an entry only when none is open, and _clockout closes the
 * first open one. After each change the whole record is written back through _savetimeclock.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class employeetimeclock extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The loaded record: the employee's id and the list of all entries.
 */
public uk.co.elrator.proeposcloud.main._timeclock _timeclock = null;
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
private void innerInitialize(BA _ba) throws Exception{
if (this.ba == null) {
this.ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.employeetimeclock");
if (htSubs == null) {
this.ba.loadHtSubs(this.getClass());
htSubs = this.ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(this.ba)) {
this.getClass().getMethod("_class_globals", employeetimeclock.class).invoke(this, new Object[] {null});
return;
}
this.ba.raiseEvent2(null, true, "class_globals", false);
}
public String  _class_globals() throws Exception{
_timeclock = new uk.co.elrator.proeposcloud.main._timeclock();
return "";
}
/**
 * Returns false and changes nothing when an entry is already open for this SID, so entries can't
 * overlap.
 */
public boolean  _clockin() throws Exception{
uk.co.elrator.proeposcloud.main._timeclockentry _tce = null;
if (_isemployeeworking()) { 
return false;};
_tce = new uk.co.elrator.proeposcloud.main._timeclockentry();
_tce.Initialize();
// Each entry gets a new UUID as its Id.
_tce.Id = _ruf._createuuid(getActivityBA());
_tce.SID = _main._sid;
_tce.StartTime = __c.DateTime.getNow();
// An open entry has no end time yet
_tce.EndTime = (long)(0);
_timeclock.Entries.Add((Object)(_tce));
_savetimeclock();
return true;
}
/**
 * Closes only the first matching open entry and returns at once. Returns false when none is open.
 * The slip is printed only after the save, and only when the store option TimeClockSlipsEnabled is
 * set.
 */
public boolean  _clockout() throws Exception{
uk.co.elrator.proeposcloud.main._timeclockentry _tce = null;
{
final anywheresoftware.b4a.BA.IterableList group2 = _timeclock.Entries;
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_tce = (uk.co.elrator.proeposcloud.main._timeclockentry)(group2.Get(index2));
if (_tce.SID==_main._sid && _tce.EndTime==0) { 
_tce.EndTime = __c.DateTime.getNow();
_savetimeclock();
if (_ruf._storespecificconfigurationoptionset(getActivityBA(),"TimeClockSlipsEnabled")) { 
_posfunctions._printclockoutslip(getActivityBA(),_timeclock,_tce);
 };
return true;
 }
 }
};
return false;
}
/**
 * Looks up the record by _main._mid, the key TIMECLOCK and the employee's id.
 */
public String  _initialize(anywheresoftware.b4a.BA ba,uk.co.elrator.proeposcloud.main._employee _employee) throws Exception{
innerInitialize(ba);
uk.co.elrator.proeposcloud.main._timeclock _tc = null;
_tc = (uk.co.elrator.proeposcloud.main._timeclock)(_starter._ckvs._get(_main._mid,"TIMECLOCK",_employee.Id));
// A null result means nothing is stored yet, so a fresh record with an empty, initialized entry
// list is built. It is saved only on the first clock-in or clock-out.
if (_tc== null) { 
_tc = new uk.co.elrator.proeposcloud.main._timeclock();
_tc.Initialize();
_tc.EmployeeId = _employee.Id;
_tc.Entries.Initialize();
 };
_timeclock = _tc;
return "";
}
/**
 * Uses the same open-entry test as _clockout, so the two stay consistent.
 */
public boolean  _isemployeeworking() throws Exception{
uk.co.elrator.proeposcloud.main._timeclockentry _tce = null;
{
final anywheresoftware.b4a.BA.IterableList group2 = _timeclock.Entries;
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_tce = (uk.co.elrator.proeposcloud.main._timeclockentry)(group2.Get(index2));
if (_tce.SID==_main._sid && _tce.EndTime==0) { 
return true;};
 }
};
return false;
}
/**
 * Writes the whole record under the same keys that _initialize reads, replacing whatever was
 * stored.
 */
public String  _savetimeclock() throws Exception{
_starter._ckvs._put(_main._mid,"TIMECLOCK",_timeclock.EmployeeId,(Object)(_timeclock));
return "";
}
/**
 * Records the sender and returns SubNotFound for every name.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
