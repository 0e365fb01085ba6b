/*
 * A settings page for the PayPoint Site ID and Terminal ID. When the page is created it loads its
 * layout and progress GIF, and each time it appears it fills both fields from stored
 * configuration. On save, both values are checked to be eight characters and numeric, then stored,
 * and the stored PayPoint username and password are blanked. After that it starts a resumable sub
 * that shows the GIF panel and waits for a "complete" event from
 * paypointconnectcardtransaction._authoriseterminal. Depending on the boolean result, it either
 * confirms and closes the page, or reports an error and leaves the page open for correction.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xpaypointconfigpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    
        /**
         * Same one-time BA setup as the other page classes: the BA and the static handler table
         * are created once, then class_globals runs on every call.
         */
        private void innerInitialize(BA _ba) throws Exception {
            if (ba == null) {
                ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xpaypointconfigpage");
                if (htSubs == null) {
                    ba.loadHtSubs(this.getClass());
                    htSubs = ba.htSubs;
                }
                
            }
            if (BA.isShellModeRuntimeCheck(ba)) 
                this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xpaypointconfigpage.class).invoke(this, new Object[] {null});
            else
                ba.raiseEvent2(null, true, "class_globals", false);
        }

 public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public EditTextWrapper _sidedittext = null;
public EditTextWrapper _tidedittext = null;
public ButtonWrapper _savebutton = null;
public PanelWrapper _gifpanel = null;
public uk.co.elrator.proeposcloud.b4xgifview _gifview = null;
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
 * Coroutine for the authorisation call, driven by the state field. It goes 0 → (wait) → 7 → 1 → 3
 * on success or 5 on failure → 6 → -1, where returning at -1 ends it.
 */
public static class  ResumableSub_CreateUserAccount extends BA.ResumableSub {
public ResumableSub_CreateUserAccount(uk.co.elrator.proeposcloud.b4xpaypointconfigpage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xpaypointconfigpage parent;
/**
 * Kept as a field rather than a local so it survives the return that suspends the sub while
 * waiting.
 */
uk.co.elrator.proeposcloud.paypointconnectcardtransaction _cardtransaction = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// The GIF panel is made visible before the transaction object is created and authorisation starts,
// so the progress indicator shows for the whole wait.
case 0:
this.state = 1;
parent._gifpanel.setVisible(parent.__c.True);
_cardtransaction = new uk.co.elrator.proeposcloud.paypointconnectcardtransaction();
_cardtransaction._initialize(ba,(int) (0),parent.__c.False);
// resumes in state 7 once the terminal authorisation completes
parent.__c.WaitFor("complete", ba, this, (Object)(_cardtransaction._authoriseterminal()));
// Returning here suspends the sub. The runtime calls resume again with the event's arguments in
// result, and execution continues at state 7.
this.state = 7;
return;
case 7:
this.state = 1;
// result[0] holds the boolean delivered with the complete event. Hiding the panel comes after the
// result is read, whichever way it went.
_success = (Boolean) result[0];
parent._gifpanel.setVisible(parent.__c.False);
 // The "if (true) break" idiom leaves the switch so the while loop runs again with the newly set
 // state.
 if (true) break;

case 1:
this.state = 6;
if (_success) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Configuration successfully saved."),BA.ObjectToCharSequence("Success!"),ba);
// MsgboxAsync does not block, so the page closes right after the success message is queued.
parent._b4xpages._closepage(ba,parent);
 if (true) break;

// On failure the page stays open and the entered IDs remain saved, so the user can edit them and
// press save again.
case 5:
this.state = 6;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("There was a problem with the provided credentials and/or accessing the PayPoint service. Please check the details provided and try again."),BA.ObjectToCharSequence("Error"),ba);
 if (true) break;

case 6:
this.state = -1;
 if (true) break;

            }
        }
    }
}
public void  _complete(boolean _p1) throws Exception{
}
/**
 * Runs every time the page is shown, so the fields always reflect stored values. The SID is read
 * from store-level options and the TID from terminal-level options.
 */
public String  _b4xpage_appear() throws Exception{
uk.co.elrator.proeposcloud.b4xpages._settitle(ba,this,"PayPoint Mini Configuration");
_sidedittext.setText(BA.ObjectToCharSequence(uk.co.elrator.proeposcloud.ruf._getstorespecificconfigurationoptionvalue(ba,"PayPointSid")));
_tidedittext.setText(BA.ObjectToCharSequence(uk.co.elrator.proeposcloud.ruf._getterminalspecificconfigurationoptionvalue(ba,"PayPointTid")));
return "";
}
/**
 * The title set here is replaced by the one set in _b4xpage_appear once the page is shown.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("PayPointConfigPage",ba);
_gifview._setgif(File.getDirAssets(),"progess-bar2.gif");
uk.co.elrator.proeposcloud.b4xpages._settitle(ba,this,"Cancel");
return "";
}
/**
 * Allocates the view wrappers so the fields are not null before _b4xpage_created loads the layout.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_sidedittext = new EditTextWrapper();
_tidedittext = new EditTextWrapper();
_savebutton = new ButtonWrapper();
_gifpanel = new PanelWrapper();
_gifview = new uk.co.elrator.proeposcloud.b4xgifview();
return "";
}
/**
 * Returns once the sub reaches its first WaitFor; the remaining steps run later, when the complete
 * event arrives.
 */
public void  _createuseraccount() throws Exception{
new ResumableSub_CreateUserAccount(this).resume(ba, null);
}
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Example: SID "1234567" (7 characters) fails the length test; "1234567A" passes the length test
 * but fails IsNumber. Either way a message is shown and nothing is stored.
 */
public String  _savebutton_click() throws Exception{
String _sidstringval = "";
String _tidstringval = "";
_sidstringval = _sidedittext.getText();
_tidstringval = _tidedittext.getText();
if (_sidstringval.length()==8 && _tidstringval.length()==8) { 
if (__c.Not(__c.IsNumber(_sidstringval)) || __c.Not(__c.IsNumber(_tidstringval))) { 
__c.MsgboxAsync(BA.ObjectToCharSequence("Site ID and Terminal ID must both be 8 digits (numbers only)"),BA.ObjectToCharSequence("Input error"),ba);
return "";
 }
 }else {
__c.MsgboxAsync(BA.ObjectToCharSequence("Site ID and Terminal ID must be 8 digits in length"),BA.ObjectToCharSequence("Input error"),ba);
return "";
 }
// The order matters: the IDs are saved and the old credentials blanked before authorisation
// starts.
uk.co.elrator.proeposcloud.ruf._setstorespecificconfigurationoptionvalue(ba,"PayPointSid",_sidstringval);
uk.co.elrator.proeposcloud.ruf._setterminalspecificconfigurationoptionvalue(ba,"PayPointTid",_tidstringval);
// stored credentials are cleared so the terminal is authorised afresh
uk.co.elrator.proeposcloud.ruf._setterminalspecificconfigurationoptionvalue(ba,"PayPointUsername","");
uk.co.elrator.proeposcloud.ruf._setterminalspecificconfigurationoptionvalue(ba,"PayPointPassword","");
_createuseraccount();
return "";
}

/**
 * Only B4XPAGE_CREATED is dispatched directly; every other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
