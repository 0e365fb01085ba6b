/*
 * Drives a setup page where the user enters a postcode and three terminal identifiers (MID, SID,
 * TID), and the app sends them to a remote deployment endpoint. Tapping the go button starts a
 * resumable routine that reads the four fields and waits on a second resumable routine. That
 * second routine checks the fields locally, posts them with a persistent installation ID and maps
 * the server's reply to an integer code; the first routine then branches on that code. For a MID
 * from 9900 to 9999 it also waits on a Yes/Cancel/No dialog before saving the config through the
 * starter module and moving to the syncing page. Each resumable routine is a state machine that
 * returns at every wait and is re-entered with the awaited result.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page object whose public fields hold the layout's views and references to the app's other
 * modules, reached by the framework through callSub.
 */
public class b4xonboardingpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Shared by all instances: the sub-name-to-method table is loaded by reflection only on the
	 * first initialization and reused by later BA objects.
	 */
	private static HashMap<String, Method> htSubs = null;

	private void innerInitialize(BA _ba) throws Exception {
		// ba is built only once per instance, so a repeated initialize call reuses it and just
		// reruns the globals setup below.
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xonboardingpage");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		// In shell mode class_globals is invoked directly through reflection instead of being
		// raised as an event; either path has to run before the views are touched so the wrapper
		// fields are not null.
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xonboardingpage.class).invoke(this, new Object[] {null});
			return;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * Shows a confirm dialog and completes with true only for the Yes button; Cancel, No or any
	 * other response completes with false.
	 */
	public static class ResumableSub_AskUser extends BA.ResumableSub {
		public ResumableSub_AskUser(uk.co.elrator.proeposcloud.b4xonboardingpage parent, String _question) {
			this.parent = parent;
			this._question = _question;
		}
		uk.co.elrator.proeposcloud.b4xonboardingpage parent;
		int _result = 0;
		String _question;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:

					Common.ReturnFromResumableSub(this,null);
					return;
				case 0:
					state = 1;
					Common.Msgbox2Async(BA.ObjectToCharSequence(_question),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),ba,false);
					// The dialog is asynchronous: WaitFor parks this routine on msgbox_result, and
					// state 5 is where resume continues, copying the button code into _result
					// before the comparison in state 1.
					Common.WaitFor("msgbox_result", ba, this, null);
					this.state = 5;
					return;
				case 1:
					state = 4;
					if (_result==DialogResponse.POSITIVE) { 
						state = 3;
					} ;
					break;
				case 3:
					state = 4;
					Common.ReturnFromResumableSub(this,true);
					return;
				case 4:
					state = -1;
					Common.ReturnFromResumableSub(this,false);
					return;
				case 5:
					state = 1;
					_result = (Integer) result[0];
				}
			}
		}
	}
	
	public void _msgbox_result(int result)throws Exception{
	}

	/**
	 * Handles the go button; nothing awaits it, so it has no completion value and state -1 simply
	 * returns.
	 */
	public static class ResumableSub_GoButton_Click extends BA.ResumableSub {
		public ResumableSub_GoButton_Click(uk.co.elrator.proeposcloud.b4xonboardingpage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xonboardingpage parent;
		String _postcode = "";
		String _mid = "";
		String _sid = "";
		String _tid = "";
		int _result = 0;
		boolean _usetestgateway = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:

					return;
				case 0:
					state = 1;
					_postcode = parent._postcodeedittext.getText();
					_mid = parent._midedittext.getText();
					_sid = parent._sidedittext.getText();
					_tid = parent._tidedittext.getText();
					// Validation runs as its own resumable routine; this one waits for its
					// complete event and resumes in state 24 with the integer code.
					Common.WaitFor("complete", ba, this, parent._validatedetails(_postcode,_mid,_sid,_tid));
					this.state = 24;
					return;
				case 1:
					state = 23;
					// switchObjectToInt gives the index of _result among 0 to 5, which here equals
					// the code itself; a value outside that list leaves state 23 and the routine
					// ends without a message.
					switch (BA.switchObjectToInt(_result,(int) (0),(int) (1),(int) (2),(int) (3),(int) (4),(int) (5))) {
					case 0:
						state = 3;
						break;
					case 1:
						state = 14;
						break;
					case 2:
						state = 16;
						break;
					case 3:
						state = 18;
						break;
					case 4:
						state = 20;
						break;
					case 5:
						state = 22;
						break;
					}
					break;
				case 3:
					state = 4;
					// The flag starts false so that a MID outside the test range, or a false
					// answer from the dialog, saves a live config.
					_usetestgateway = parent.__c.False;
					break;
				case 4:
					state = 7;
					// MIDs in the 9900-9999 range may use the test gateway
					if (parent.__c.IsNumber(_mid) && (double)(Double.parseDouble(_mid))>=9900 && (double)(Double.parseDouble(_mid))<=9999) { 
						state = 6;
					} ;
					break;
				case 6:
					state = 7;
					Common.WaitFor("complete", ba, this, parent._askuser("Use test gateway?"));
					this.state = 25;
					return;
				case 7:
					state = 12;
					// SID and TID reach these parses only after the validation routine accepted
					// both as numbers; initialisenewdeployment runs only if saveconfig returned
					// true.
					if (parent._starter._saveconfig(_mid,(int)(Double.parseDouble(_sid)),(int)(Double.parseDouble(_tid)),_usetestgateway) && parent._starter._initialisenewdeployment()) { 
						state = 9;
					} 
					else {
						state = 11;
					} ;
					break;
				case 9:
					state = 12;
					// The marker file is written before the page switch, and the previous pages,
					// this one included, are removed from the page stack.
					parent.__c.File.WriteString(parent.__c.File.getDirInternal(),"FullSyncRequired","True");
					parent._b4xpages._showpageandremovepreviouspages(ba, "B4XSyncingPage");
					break;
				case 11:
					state = 12;
					// The loading panel stays visible after a passed validation and is hidden only
					// here, on a failed save.
					parent._gifpanel.setVisible(parent.__c.False);
					parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Unable to save config."),BA.ObjectToCharSequence("Something went wrong"),ba);
					break;
				case 12:
					state = 23;
					break;
				case 14:
					state = 23;
					parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Those details could not be validated or verified against a live account."),BA.ObjectToCharSequence("Sorry!"),ba);
					break;
				case 16:
					state = 23;
					parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Unable to contact server. Please check your Internet connectivity and try again."),BA.ObjectToCharSequence("Sorry!"),ba);
					break;
				case 18:
					state = 23;
					parent.__c.MsgboxAsync(BA.ObjectToCharSequence("The details you provided are not valid. Please complete all fields and ensure that the MID, SID and TID are numeric."),BA.ObjectToCharSequence("Check your entries"),ba);
					break;
				case 20:
					state = 23;
					parent.__c.MsgboxAsync(BA.ObjectToCharSequence("An existing installation of the app is already using this MID/SID/TID combination. Please contact support to reset the client profile on the server."),BA.ObjectToCharSequence("Duplicate configuration"),ba);
					break;
				case 22:
					state = 23;
					parent.__c.MsgboxAsync(BA.ObjectToCharSequence("This terminal configuration has not been provisioned for deployment on the server."),BA.ObjectToCharSequence("Not provisioned"),ba);
					break;
				case 23:
					state = -1;
					;
					break;
				case 24:
					state = 1;
					// Entry point after the validation wait: the code is unboxed from the event
					// arguments, then state 1 branches on it.
					_result = (Integer) result[0];
					;
					break;
				case 25:
					state = 7;
					// The dialog's Boolean replaces the default false, then saving continues in
					// state 7.
					_usetestgateway = (Boolean) result[0];
				}
			}
		}
	}

	public Common __c = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
	public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
	public uk.co.elrator.proeposcloud.b4xgifview _gifview2 = null;
	public anywheresoftware.b4a.objects.EditTextWrapper _postcodeedittext = null;
	public anywheresoftware.b4a.objects.EditTextWrapper _midedittext = null;
	public anywheresoftware.b4a.objects.EditTextWrapper _sidedittext = null;
	public anywheresoftware.b4a.objects.EditTextWrapper _tidedittext = null;
	public anywheresoftware.b4a.objects.PanelWrapper _gifpanel = null;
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
	/**
	 * Called once the page's root view exists: loads the layout into it, starts the two asset
	 * animations and applies the ruf keyboard helper to the postcode field.
	 */
	public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("OnboardingPage",ba);
_gifview._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"rocket.gif");
_gifview2._setgif(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"progess-bar2.gif");
_ruf._forcecapsonkeyboard(ba,_postcodeedittext);
return "";
}
public String  _b4xpage_appear() throws Exception{
_b4xpages._settitle(ba,this,"Onboarding");
return "";
}
/**
 * Creates empty wrappers for the views so the fields are not null before the layout is loaded.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
_gifview2 = new uk.co.elrator.proeposcloud.b4xgifview();
_postcodeedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_midedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_sidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_tidedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_gifpanel = new anywheresoftware.b4a.objects.PanelWrapper();
return "";
}

public void  _complete(int _outcome) throws Exception{
}
/**
 * Runs the dialog routine up to its first wait and returns its wrapper at once; callers wait on
 * that wrapper for complete to get the Boolean.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _askuser(String _question) throws Exception{
ResumableSub_AskUser rsub = new ResumableSub_AskUser(this,_question);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * The routine is not awaited: it keeps running through later resume calls after this method
 * returns.
 */
public void  _gobutton_click() throws Exception{
ResumableSub_GoButton_Click rsub = new ResumableSub_GoButton_Click(this);
rsub.resume(ba, null);
}
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Creates ID.txt in internal storage with a UUID from ruf on the first call; a file that already
 * exists is read back unchanged, whatever it holds.
 */
public String  _installationid() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ID.txt"))) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ID.txt",_ruf._createuuid(ba));
 };
// The ID is created once and then always read back from disk so that it stays fixed.
return anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ID.txt");
}
public void  _jobdone(uk.co.elrator.proeposcloud.httpjob _job) throws Exception{
}
/**
 * Starts validation and returns a wrapper the caller waits on; the wrapper completes with one of
 * the six codes.
 */
public Common.ResumableSubWrapper  _validatedetails(String _postcode,String _mid,String _sid,String _tid) throws Exception{
ResumableSub_ValidateDetails rsub = new ResumableSub_ValidateDetails(this,_postcode,_mid,_sid,_tid);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only B4XPAGE_CREATED is matched by name; every other name returns SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}

// Result codes: 0 passed, 1 rejected, 2 no connection, 3 invalid input, 4 duplicate config, 5 not provisioned.
public static class ResumableSub_ValidateDetails extends BA.ResumableSub {
public ResumableSub_ValidateDetails(uk.co.elrator.proeposcloud.b4xonboardingpage parent,String _postcode,String _mid,String _sid,String _tid) {
this.parent = parent;
this._postcode = _postcode;
this._mid = _mid;
this._sid = _sid;
this._tid = _tid;
}
uk.co.elrator.proeposcloud.b4xonboardingpage parent;
String _postcode;
String _mid;
String _sid;
String _tid;
uk.co.elrator.proeposcloud.httpjob _j = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// Local checks come first, with no network call: a postcode shorter than six characters, a MID
// shorter than two, or a non-numeric SID or TID returns 3. For example "AB1 2C" passes the length
// test and "AB12C" fails it.
if (_postcode.length()<6 || _mid.length()<2 || anywheresoftware.b4a.keywords.Common.IsNumber(_sid)==anywheresoftware.b4a.keywords.Common.False || anywheresoftware.b4a.keywords.Common.IsNumber(_tid)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,3);return;

case 4:
this.state = 5;
// The loading panel is shown only after the input has passed the local checks.
parent._gifpanel.setVisible(anywheresoftware.b4a.keywords.Common.True);
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(ba,"",parent);
// The request carries the four fields and the installation ID as name/value pairs; the first call
// to _installationid also creates ID.txt.
_j._download2("https://provisioning.example/core/api/deploy.php",new String[]{"postcode",_postcode,"mid",_mid,"sid",_sid,"tid",_tid,"uid",parent._installationid()});
// This page is the job's target, so the jobdone event resumes this routine in state 26 with the
// finished job.
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 26;
return;
case 26:
this.state = 5;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
;
// _result starts at 0 here; the branches below then set it, with AUTH_PASS also giving 0.
_result = 0;
if (true) break;

case 5:
this.state = 20;
if (_j._success) { 
this.state = 7;
}else {
this.state = 19;
}if (true) break;

case 7:
this.state = 8;
// The raw reply is logged before any comparison.
anywheresoftware.b4a.keywords.Common.LogImpl("454722579",_j._getstring(),0);
 if (true) break;

case 8:
this.state = 17;
// Replies are compared exactly and case-sensitively; any other text, including an empty body,
// means rejected (1), while a failed job means no connection (2).
if ((_j._getstring()).equals("AUTH_PASS")) { 
this.state = 10;
}else if((_j._getstring()).equals("DUPLICATE_CONFIG")) { 
this.state = 12;
}else if((_j._getstring()).equals("NOT_PROVISIONED")) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 10:
this.state = 17;
_result = (int) (0);
 if (true) break;

case 12:
this.state = 17;
_result = (int) (4);
 if (true) break;

case 14:
this.state = 17;
_result = (int) (5);
 if (true) break;

case 16:
this.state = 17;
_result = (int) (1);
 if (true) break;

case 17:
this.state = 20;
;
 if (true) break;

case 19:
this.state = 20;
_result = (int) (2);
 if (true) break;

case 20:
this.state = 25;
// The job is released on every network path before returning, and the panel is hidden for any
// non-zero code so the form is usable again; on 0 it stays visible through the save step in the go
// button routine.
_j._release();
if (_result!=0) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 25;
parent._gifpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 25:
this.state = -1;
;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_result);return;

            }
        }
    }
}
}
