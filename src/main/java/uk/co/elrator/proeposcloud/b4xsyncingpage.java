/*
 * Shows a cloud-sync waiting screen and then hands over to the main page once the sync has
 * finished or waiting is given up. When the page appears, a 2-second timer starts and records the
 * start time. Each tick copies the sync store's last error, or its progress message, into the
 * label and decides whether to keep polling. When the page is ready to move on, the resumable
 * sequence applies data patches, waits for a valid login, passes the employee and any parked visit
 * to "MainPage", and then shows it.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xsyncingpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;

	/**
	 * Runs DisplayMainPage as a state machine: each WaitFor stores the state to resume at and
	 * returns, and the later resume call with the awaited result continues from that case.
	 */
	public static class ResumableSub_DisplayMainPage extends BA.ResumableSub {
		public ResumableSub_DisplayMainPage(uk.co.elrator.proeposcloud.b4xsyncingpage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xsyncingpage parent;
		boolean _unusedresult = false;
		uk.co.elrator.proeposcloud.securitymanager _sm = null;
		uk.co.elrator.proeposcloud.main._employee _employee = null;
		uk.co.elrator.proeposcloud.b4xmainpage _page = null;
		uk.co.elrator.proeposcloud.main._savedvisit _s = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

while (true) {
    switch (state) {
        case -1:
return;

        case 0:
//C
this.state = 1;
// State is already 1 here, but the return below means the sequence resumes at case 7 once the
// patches complete.
parent._errorlabel.setText(BA.ObjectToCharSequence("Applying data patches..."));
// Wait for the data patches to be applied before continuing
Common.WaitFor("complete", ba, this, starter._ckvs._applydatapatches());
this.state = 7;
return;
case 7:
//C
this.state = 1;
// The patch result is read but does not change the flow.
_unusedresult = (Boolean) result[0];
;
// Deletes the marker file, so the fullsyncrequired check need not see an earlier request again.
File.Delete(File.getDirInternal(),"FullSyncRequired");
_sm = new uk.co.elrator.proeposcloud.securitymanager();
_sm._initialize(ba,parent._root,"",Common.False);
// Wait until a valid login has been entered
Common.WaitFor("complete", ba, this, _sm._showuntilvalid());
this.state = 8;
return;
case 8:
//C
this.state = 1;
// The awaited employee is stored, but the current employee is taken from the security manager's
// getemployee on the line after it is fetched.
_employee = (uk.co.elrator.proeposcloud.main._employee) result[0];
;
_page = (uk.co.elrator.proeposcloud.b4xmainpage) b4xpages._getpage(ba,"MainPage");
_page._currentemployee = _sm._getemployee();
// After this break the loop moves on to case 1, which decides whether a parked visit has to be
// attached.
_s = posfunctions._parkedvisitforemployee(ba,_page._currentemployee);
break;
case 1:
//if
this.state = 6;
// With no parked visit for the employee, state 3 is skipped and control goes straight to showing
// the page.
if (_s!=null) {
this.state = 3;
}
;
break;
case 3:
//C
this.state = 6;
_page._parkedvisit = _s;
break;

case 6:
//C
this.state = -1;
;
// State is already -1, so the next pass through the loop returns and ends the sequence.
b4xpages._showpageandremovepreviouspages(ba,"MainPage");
break;
default:
break;
}
}
		}

	}
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public uk.co.elrator.proeposcloud.b4xgifview _b4xgifview1 = null;
/**
 * Polls every 2000 ms; each tick disables it and re-enables it only when it has to wait again.
 */
public anywheresoftware.b4a.objects.Timer _synctimer = null;
public anywheresoftware.b4a.objects.LabelWrapper _errorlabel = null;
/**
 * Time in milliseconds when the page last appeared, used by the one-minute give-up check.
 */
public long _starttime = 0L;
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
 * Builds the BA once per instance and loads the sub table once for the class; the table is kept in
 * a static field and shared by later instances.
 */
private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xsyncingpage");
        if (htSubs == null) {
            this.ba.loadHtSubs(getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        getClass().getMethod("_class_globals", b4xsyncingpage.class).invoke(this, new Object[]{null});
        return;
    }
    // Raising class_globals runs _class_globals, which creates the views, timer and label before
    // the layout is loaded into them.
    this.ba.raiseEvent2(null, true, "class_globals", false);
}
public String  _b4xpage_appear() throws Exception{
b4xpages._settitle(ba,this,"Cloud sync");
// Re-initialised on every appear, so each visit to the page polls again and restarts the
// one-minute window.
_synctimer.Initialize(ba,"SyncTimer",(long) (2000));
_starttime = DateTime.getNow();
_synctimer.setEnabled(Common.True);
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("SyncingPage",ba);
_b4xgifview1._setgif(File.getDirAssets(),"Cloud-Syncing-Icon.gif");
return "";
}
public String  _b4xpage_disappear() throws Exception{
return "";
}
/**
 * Only B4XPAGE_CREATED is sent directly; any other name returns SubNotFound.
 */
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
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_b4xgifview1 = new uk.co.elrator.proeposcloud.b4xgifview();
_synctimer = new anywheresoftware.b4a.objects.Timer();
_errorlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_starttime = 0L;
return "";
}
public void  _complete(boolean _res) throws Exception{
}
public void  _displaymainpage() throws Exception{
ResumableSub_DisplayMainPage rsub = new ResumableSub_DisplayMainPage(this);
rsub.resume(ba, null);
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
public String  _synctimer_tick() throws Exception{
_synctimer.setEnabled(Common.False);
// An empty last error means no failure, so the progress message is shown instead.
_errorlabel.setText(BA.ObjectToCharSequence((starter._ckvs._lasterror).equals("") ? starter._ckvs._progressmessage : starter._ckvs._lasterror));
// Once the initial sync has been done, the main page is shown at once, whatever time has passed.
if (starter._ckvs._initialsyncperformed()) { 
_displaymainpage();
 }else {
// Give up waiting after one minute unless a full sync is required
if (Common.Not(starter._ckvs._fullsyncrequired()) && DateTime.getNow()>_starttime+1*60*1000) { 
_displaymainpage();
if (true) return "";
 }else {
// Polling continues only on this path; the other two paths leave the timer off.
_synctimer.setEnabled(Common.True);
 };
 };
return "";
}
}
