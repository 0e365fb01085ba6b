/*
 * Runs a reports page. Two date dialogs fill the start and end text boxes, a spinner picks one of
 * thirty report names, and the run action hands that choice, the dates and an output format to a
 * reportrunner, then waits for it. On success the page shows the report HTML in a web view and a
 * recoloured QR code built from the report URL, and a wait panel covers the page while the runner
 * works. _initialize creates the page fields through _class_globals, and _b4xpage_created binds
 * them to views when the layout loads; both must happen before any click handler runs. A close
 * request dismisses an open report before the page itself may close.
 */
package uk.co.elrator.proeposcloud;

import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.bitmapcreator;
import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xreportspage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub lookup table is built by reflection once per process and shared by every
     * instance of this page.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA context is made only on the first call. A later _initialize reuses it but still
        // runs the globals step below again, which replaces every view wrapper.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xreportspage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run _class_globals: shell mode calls it by reflection, and otherwise it
        // goes through the event mechanism.
        if (BA.isShellModeRuntimeCheck(ba)) 	{
			this.getClass().getMethod("_class_globals", b4xreportspage.class).invoke(this, new Object[] {null});
		}
        else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
/**
 * One dialog and one date template serve both date buttons. Each click initialises them again, so
 * the dialog shown last sets their state.
 */
public b4xdialog _dialog = null;
public b4xdatetemplate _datetemplate = null;
/**
 * Hold the period bounds as formatted date text. _runbutton_click checks them, and RunReport
 * passes them to the runner as they are.
 */
public EditTextWrapper _startedittext = null;
public EditTextWrapper _endedittext = null;
/**
 * Its selected item text chooses the report, so every entry must match a name in the RunReport
 * switch exactly, character for character.
 */
public SpinnerWrapper _reportspinner = null;
public b4xgifview _gifview = null;
/**
 * Shown at the start of RunReport and hidden in its final state.
 */
public PanelWrapper _waitpanel = null;
public B4XViewWrapper _qrimage = null;
public LabelWrapper _instructionlabel = null;
public PanelWrapper _reportwebpanel = null;
public WebViewWrapper _reportwebview = null;
public ButtonWrapper _startbutton = null;
public ButtonWrapper _endbutton = null;
/**
 * Its selected text, "HTML" or "PDF", goes to the runner when the runner is created, not to the
 * individual report call.
 */
public SpinnerWrapper _formatspinner = null;
public dateutils _dateutils = null;
public main _main = null;
public ruf _ruf = null;
public barcodescanner _barcodescanner = null;
public barprinter _barprinter = null;
public bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public bestwaygatewayproducts _bestwaygatewayproducts = null;
public bestwaygatewaypromos _bestwaygatewaypromos = null;
public bookergatewayproducts _bookergatewayproducts = null;
public customerdisplay _customerdisplay = null;
public customervfd _customervfd = null;
public defaultentities _defaultentities = null;
public deliverappy _deliverappy = null;
public evotables _evotables = null;
public hhtservice _hhtservice = null;
public kitchenprinter _kitchenprinter = null;
public labelprinter _labelprinter = null;
public parfettsgatewayproducts _parfettsgatewayproducts = null;
public paymentsensetables _paymentsensetables = null;
public posfunctions _posfunctions = null;
public receiptprinter _receiptprinter = null;
public remotelylauncher _remotelylauncher = null;
public shopguardian _shopguardian = null;
public starter _starter = null;
public wholesalercommon _wholesalercommon = null;
public wholesalergatewaypromos _wholesalergatewaypromos = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * Resumable handler for the end date button. State 0 opens the dialog and suspends, state 5 stores
 * the response, state 1 tests it, state 3 writes the date, and state 4 ends.
 */
public static class ResumableSub_EndButton_Click extends BA.ResumableSub {
public ResumableSub_EndButton_Click(b4xreportspage parent) {
this.parent = parent;
}
b4xreportspage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
// Initialising again on each click gives a fresh dialog attached to the root view. The template
// limits the picker to the years 2021 to 2050.
parent._dialog._initialize(ba,parent._root);
parent._dialog._title = "Enter end date";
parent._datetemplate._initialize(ba);
parent._datetemplate._minyear = 2021;
parent._datetemplate._maxyear = 2050;
// Suspends until the dialog closes. Execution resumes in state 5 with the dialog response as
// result[0].
Common.WaitFor("complete", ba, this, parent._dialog._showtemplate(parent._datetemplate,"","","CANCEL"));
this.state = 5;
return;
case 5:
//C
this.state = 1;
_result = (int) (((Number)result[0]).intValue());
;
 if (true) break;

case 1:
//if
this.state = 4;
// Any response other than positive, such as cancel, skips to state 4 and leaves the end text
// unchanged.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
// A new date means any QR code on screen belongs to an older run, so the code and its label are
// hidden.
parent._qrimage.setVisible(Common.False);
parent._instructionlabel.setVisible(Common.False);
// The picked date comes back as ticks, and ruf._tickstodate turns it into the text shown in the
// box.
parent._endedittext.setText(BA.ObjectToCharSequence(ruf._tickstodate(ba,parent._datetemplate._getdate())));
 if (true) break;

case 4:
//C
this.state = -1;
;
 if (true) break;

default:
 if (true) break;

            }
        }
    }
}
/**
 * Resumable report run. State 0 shows the wait panel, state 66 builds the runner, and state 1
 * branches by report name into one of thirty call states. Each call state suspends until its
 * runner sub completes and resumes in its own state between 67 and 96. Every path then goes
 * through state 62 and ends in state 65.
 */
public static class ResumableSub_RunReport extends BA.ResumableSub {
public ResumableSub_RunReport(b4xreportspage parent) {
this.parent = parent;
}
b4xreportspage parent;
String _report = "";
reportrunner _runner = null;
boolean _done = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
parent._waitpanel.setVisible(Common.True);
parent._qrimage.setVisible(Common.False);
parent._instructionlabel.setVisible(Common.False);
// A 5 ms sleep yields to the message loop, so the wait panel and hidden QR code are drawn before
// the runner work starts.
Common.Sleep(ba,this,(int) (5));
this.state = 66;
return;
case 66:
//C
this.state = 1;
_report = parent._reportspinner.getSelectedItem();
_runner = new reportrunner();
// The runner gets main._mid, main._sid as text and the chosen format. The report name is not
// passed here; it only decides which runner method is called below.
_runner._initialize(ba,main._mid,BA.NumberToString(main._sid),parent._formatspinner.getSelectedItem());
if (true) break;

case 1:
//select
this.state = 62;
// switchObjectToInt returns the index of the matching name, and index k moves to state 3 + 2k. For
// example, "Void Lines" is index 19 and goes to state 41. A name that matches none leaves the
// state at 62, so no runner method is called and only the new runner's success flag is checked.
switch (BA.switchObjectToInt(_report,"Sales Summary","Sales Summary (by supplier)","VAT Breakdown","Sales by Weekday","Gift Aid Sales","Stock Value","Negative Stock","Hourly Analysis","Monetary Donations","Petty Cash","Sales Journal","Stock Levels","Visit Stats","Audit Roll","Product List","Takings Breakdown","Refund Audit","Time Clock","POS Events","Void Lines","Void Visits","Price Overrides","Age Refusals","Eat In / Out","Wastage","Bookings","Kitchen / Bar Orders","Sales Journal (by supplier)","Concession Sales","Takings Detail")) {
case 0: {
this.state = 3;
if (true) break;
}
case 1: {
this.state = 5;
if (true) break;
}
case 2: {
this.state = 7;
if (true) break;
}
case 3: {
this.state = 9;
if (true) break;
}
case 4: {
this.state = 11;
if (true) break;
}
case 5: {
this.state = 13;
if (true) break;
}
case 6: {
this.state = 15;
if (true) break;
}
case 7: {
this.state = 17;
if (true) break;
}
case 8: {
this.state = 19;
if (true) break;
}
case 9: {
this.state = 21;
if (true) break;
}
case 10: {
this.state = 23;
if (true) break;
}
case 11: {
this.state = 25;
if (true) break;
}
case 12: {
this.state = 27;
if (true) break;
}
case 13: {
this.state = 29;
if (true) break;
}
case 14: {
this.state = 31;
if (true) break;
}
case 15: {
this.state = 33;
if (true) break;
}
case 16: {
this.state = 35;
if (true) break;
}
case 17: {
this.state = 37;
if (true) break;
}
case 18: {
this.state = 39;
if (true) break;
}
case 19: {
this.state = 41;
if (true) break;
}
case 20: {
this.state = 43;
if (true) break;
}
case 21: {
this.state = 45;
if (true) break;
}
case 22: {
this.state = 47;
if (true) break;
}
case 23: {
this.state = 49;
if (true) break;
}
case 24: {
this.state = 51;
if (true) break;
}
case 25: {
this.state = 53;
if (true) break;
}
case 26: {
this.state = 55;
if (true) break;
}
case 27: {
this.state = 57;
if (true) break;
}
case 28: {
this.state = 59;
if (true) break;
}
case 29: {
this.state = 61;
if (true) break;
}
}
if (true) break;

case 3:
//C
this.state = 62;
// Dated reports pass the raw start and end text. The runner sub's return value is awaited and
// arrives in result[0] when this resumes.
Common.WaitFor("complete", ba, this, (Object)(_runner._producesalessummaryreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 67;
return;
case 67:
//C
this.state = 62;
// The runner sub returns a Boolean, but what the page shows below depends on
// _runner._reportsuccess, not on this value.
_done = (Boolean) result[0];
;
 if (true) break;

case 5:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producesalessummarybysupplierreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 68;
return;
case 68:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 7:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producevatbreakdownreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 69;
return;
case 69:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 9:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producesalesbydayreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 70;
return;
case 70:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 11:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producegiftaidsalesreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 71;
return;
case 71:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 13:
//C
this.state = 62;
// Stock Value takes no dates, which matches _reportspinner_itemclick disabling both date buttons
// for it.
Common.WaitFor("complete", ba, this, (Object)(_runner._producestockvaluereport()));
this.state = 72;
return;
case 72:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 15:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producenegativestockreport()));
this.state = 73;
return;
case 73:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 17:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producehourlyanalysisreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 74;
return;
case 74:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 19:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producemonetarydonationsreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 75;
return;
case 75:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 21:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producepettycashreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 76;
return;
case 76:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 23:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producesalesjournalreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 77;
return;
case 77:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 25:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producestocklevelsreport()));
this.state = 78;
return;
case 78:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 27:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producevisitstatsreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 79;
return;
case 79:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 29:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceauditrollreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 80;
return;
case 80:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 31:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceproductlistreport()));
this.state = 81;
return;
case 81:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 33:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producetakingsbreakdownreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 82;
return;
case 82:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 35:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producerefundauditreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 83;
return;
case 83:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 37:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producetimeclockreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 84;
return;
case 84:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 39:
//C
this.state = 62;
// POS Events, Void Lines, Void Visits, Price Overrides and Age Refusals all use this one runner
// method, each passing its own title and pattern string.
Common.WaitFor("complete", ba, this, (Object)(_runner._produceposeventreport("POS Events",".*",parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 85;
return;
case 85:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 41:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceposeventreport("Void Lines","^VOID LINE.*",parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 86;
return;
case 86:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 43:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceposeventreport("Void Visits","^VOID VISIT.*",parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 87;
return;
case 87:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 45:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceposeventreport("Price Overrides","^OVERRIDE.*",parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 88;
return;
case 88:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 47:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceposeventreport("Age Refusals","^AGE REFUSAL.*",parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 89;
return;
case 89:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 49:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceeatinoutreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 90;
return;
case 90:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 51:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producewastagereport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 91;
return;
case 91:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 53:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producebookingsreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 92;
return;
case 92:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 55:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producekitchenbarordersreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 93;
return;
case 93:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 57:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producesalesjournalbysupplierreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 94;
return;
case 94:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 59:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._produceconcessionsalesreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 95;
return;
case 95:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 61:
//C
this.state = 62;
Common.WaitFor("complete", ba, this, (Object)(_runner._producetakingsdetailreport(parent._startedittext.getText(),parent._endedittext.getText())));
this.state = 96;
return;
case 96:
//C
this.state = 62;
_done = (Boolean) result[0];
;
 if (true) break;

case 62:
//if
this.state = 65;
// Output appears only when the runner reports success. On failure no QR code or report is shown,
// because state 0 already hid the QR code.
if (_runner._reportsuccess) { 
this.state = 64;
}if (true) break;

case 64:
//C
this.state = 65;
// The QR code encodes the report URL, and the web view loads the report HTML. Both come from
// fields the runner set during the call.
parent._displayqrcode(_runner._reporturl);
parent._displayreport(_runner._reporthtml);
 if (true) break;

case 65:
//C
this.state = -1;
// Reached after both success and failure, so the wait panel clears whenever the runner call
// completes.
parent._waitpanel.setVisible(Common.False);
 if (true) break;

default:
 if (true) break;

            }
        }
    }
}
/**
 * Resumable close handler whose Boolean result tells the page framework whether closing may go
 * ahead. It returns false while the report panel is open and true otherwise.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4xreportspage parent) {
this.parent = parent;
}
b4xreportspage parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
//C
this.state = 1;
 if (true) break;

case 1:
//if
this.state = 4;
if (parent._reportwebpanel.getVisible()) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
// an open report is closed first instead of leaving the page
parent._reportwebpanel.setVisible(Common.False);
// False keeps the page open. The next close request finds the panel hidden and returns true.
Common.ReturnFromResumableSub(this,false);
return;

case 4:
//C
this.state = -1;
// The report panel is hidden or was never shown, so the page is allowed to close.
Common.ReturnFromResumableSub(this,true);
return;

default:
 if (true) break;

            }
        }
    }
}
/**
 * Start date counterpart of ResumableSub_EndButton_Click, with the same states; only the dialog
 * title and the target text box differ.
 */
public static class ResumableSub_StartButton_Click extends BA.ResumableSub {
public ResumableSub_StartButton_Click(b4xreportspage parent) {
this.parent = parent;
}
b4xreportspage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
parent._dialog._initialize(ba,parent._root);
parent._dialog._title = "Enter start date";
parent._datetemplate._initialize(ba);
parent._datetemplate._minyear = 2021;
parent._datetemplate._maxyear = 2050;
Common.WaitFor("complete", ba, this, parent._dialog._showtemplate(parent._datetemplate,"","","CANCEL"));
this.state = 5;
return;
case 5:
//C
this.state = 1;
_result = (int) (((Number)result[0]).intValue());
;
 if (true) break;

case 1:
//if
this.state = 4;
// A cancelled or dismissed dialog skips state 3, so the start text keeps its last value.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent._qrimage.setVisible(Common.False);
parent._instructionlabel.setVisible(Common.False);
// ruf._tickstodate formats the picked ticks, and runbutton_click later checks this text against
// the end text.
parent._startedittext.setText(BA.ObjectToCharSequence(ruf._tickstodate(ba,parent._datetemplate._getdate())));
 if (true) break;

case 4:
//C
this.state = -1;
;
 if (true) break;

default:
 if (true) break;

            }
        }
    }
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Only the page-created event is dispatched here; any other name returns SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
// The handler runs at once. The returned wrapper lets the caller wait for the Boolean that the
// handler passes to ReturnFromResumableSub.
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
b4xpages._settitle(ba,this,"Reports");
_root = _root1;
// Loading the layout binds the view fields, so _setgif and _populatespinner must come after it.
_root.LoadLayout("ReportsPage",ba);
_gifview._setgif(File.getDirAssets(),"progess-bar2.gif");
_populatespinner();
return "";
}
/**
 * Recolours a bitmap one pixel at a time with two diagonal gradients, chosen by each pixel's red
 * value, and returns a new bitmap the same size as the input.
 */
public B4XViewWrapper.B4XBitmapWrapper  _addsomecolors(B4XViewWrapper.B4XBitmapWrapper _b) throws Exception{
bitmapcreator _bc = null;
bitmapcreator._argbcolor _first_start = null;
bitmapcreator._argbcolor _first_end = null;
bitmapcreator._argbcolor _second_start = null;
bitmapcreator._argbcolor _second_end = null;
int _max_index = 0;
bitmapcreator._argbcolor _c = null;
bitmapcreator._argbcolor _fs = null;
bitmapcreator._argbcolor _fe = null;
int _x = 0;
int _y = 0;
_bc = new bitmapcreator();
_bc._initialize(ba,(int) (_b.getWidth()),(int) (_b.getHeight()));
_bc._copypixelsfrombitmap(_b);
_first_start = _createargbcolor(17,0,215);
_first_end = _createargbcolor(215,9,0);
_second_start = _createargbcolor(255,205,215);
_second_end = _createargbcolor(205,255,233);
// The divisor width + height is larger than the biggest x + y, which is width + height - 2, so a
// gradient never quite reaches its end colour.
_max_index = (int) (_bc._mwidth+_bc._mheight);
_c = new bitmapcreator._argbcolor();
_fs = new bitmapcreator._argbcolor();
_fe = new bitmapcreator._argbcolor();
{
final int step20 = 1;
final int limit20 = (int) (_bc._mwidth-1);
_x = (int) (0) ;
for (;_x <= limit20 ;_x = _x + step20 ) {
{
final int step21 = 1;
final int limit21 = (int) (_bc._mheight-1);
_y = (int) (0) ;
for (;_y <= limit21 ;_y = _y + step21 ) {
// getargb fills the reused _c, so the pixel's alpha carries over to setargb unchanged; only red,
// green and blue are replaced.
_bc._getargb(_x,_y,_c);
// dark pixels get the first gradient, light pixels the second
if (_c.r==0) { 
_fs = _first_start;_fe = _first_end;}
else {
_fs = _second_start;_fe = _second_end;};
// colour along the diagonal x + y
_c.r = (int) (_fs.r+(_fe.r-_fs.r)*(_x+_y)/(double)_max_index);
_c.g = (int) (_fs.g+(_fe.g-_fs.g)*(_x+_y)/(double)_max_index);
_c.b = (int) (_fs.b+(_fe.b-_fs.b)*(_x+_y)/(double)_max_index);
_bc._setargb(_x,_y,_c);
 }
};
 }
};
if (true) return _bc._getbitmap();
return null;
}
/**
 * Creates fresh wrappers for every view and helper field. The view wrappers stay unattached until
 * LoadLayout in _b4xpage_created binds them.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_dialog = new b4xdialog();
_datetemplate = new b4xdatetemplate();
_startedittext = new EditTextWrapper();
_endedittext = new EditTextWrapper();
_reportspinner = new SpinnerWrapper();
_gifview = new b4xgifview();
_waitpanel = new PanelWrapper();
_qrimage = new B4XViewWrapper();
_instructionlabel = new LabelWrapper();
_reportwebpanel = new PanelWrapper();
_reportwebview = new WebViewWrapper();
_startbutton = new ButtonWrapper();
_endbutton = new ButtonWrapper();
_formatspinner = new SpinnerWrapper();
return "";
}
/**
 * Builds a fully opaque colour with alpha 255 and passes the red, green and blue values through
 * unchanged.
 */
public bitmapcreator._argbcolor  _createargbcolor(int _r,int _g,int _b) throws Exception{
bitmapcreator._argbcolor _c = null;
_c = new bitmapcreator._argbcolor();
_c.a = (int) (255);
_c.r = _r;
_c.g = _g;
_c.b = _b;
if (true) return _c;
return null;
}
/**
 * Sizes the generator to the image view's width so the QR bitmap matches it, recolours the bitmap,
 * fits it to the view, and then shows it with its instruction label.
 */
public String  _displayqrcode(String _theqrcode) throws Exception{
qrgenerator _thegenerator = null;
_thegenerator = new qrgenerator();
_thegenerator._initialize(ba,_qrimage.getWidth());
_qrimage.SetBitmap((android.graphics.Bitmap)(_addsomecolors(_thegenerator._create(_theqrcode)).getObject()));
ruf._fitimagetoview(ba,(ImageViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (ImageView)(_qrimage.getObject()))));
_qrimage.setVisible(Common.True);
_instructionlabel.setVisible(Common.True);
return "";
}
public String  _displayreport(String _thereport) throws Exception{
_reportwebpanel.setVisible(Common.True);
// The web panel is made visible before the HTML loads and stays up until a close request hides it.
_reportwebview.LoadHtml(_thereport);
return "";
}
public void  _endbutton_click() throws Exception{
new ResumableSub_EndButton_Click(this).resume(ba, null);
}
/**
 * Must be called before the page is used, because it builds the BA context and every field object.
 */
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
/**
 * Clears both spinners before filling them, so calling again adds no duplicates. Each of the
 * thirty report names here has a branch in RunReport; a new report needs an entry in both places.
 */
public String  _populatespinner() throws Exception{
_reportspinner.Clear();
_reportspinner.Add("Audit Roll");
_reportspinner.Add("Age Refusals");
_reportspinner.Add("Bookings");
_reportspinner.Add("Concession Sales");
_reportspinner.Add("Eat In / Out");
_reportspinner.Add("Gift Aid Sales");
_reportspinner.Add("Hourly Analysis");
_reportspinner.Add("Kitchen / Bar Orders");
_reportspinner.Add("Monetary Donations");
_reportspinner.Add("Negative Stock");
_reportspinner.Add("Petty Cash");
_reportspinner.Add("POS Events");
_reportspinner.Add("Price Overrides");
_reportspinner.Add("Product List");
_reportspinner.Add("Refund Audit");
_reportspinner.Add("Sales by Weekday");
_reportspinner.Add("Sales Journal");
_reportspinner.Add("Sales Journal (by supplier)");
_reportspinner.Add("Sales Summary");
_reportspinner.Add("Sales Summary (by supplier)");
_reportspinner.Add("Stock Levels");
_reportspinner.Add("Stock Value");
_reportspinner.Add("Takings Breakdown");
_reportspinner.Add("Takings Detail");
_reportspinner.Add("Time Clock");
_reportspinner.Add("VAT Breakdown");
_reportspinner.Add("Visit Stats");
_reportspinner.Add("Void Lines");
_reportspinner.Add("Void Visits");
_reportspinner.Add("Wastage");
_formatspinner.Clear();
_formatspinner.Add("HTML");
_formatspinner.Add("PDF");
return "";
}
/**
 * Runs when a different report is chosen. The QR code from an earlier run no longer matches that
 * choice, so it and its label are hidden.
 */
public String  _reportspinner_itemclick(int _position,Object _value) throws Exception{
String _selected = "";
_qrimage.setVisible(Common.False);
_instructionlabel.setVisible(Common.False);
_selected = _reportspinner.getSelectedItem();
// stock and product reports take no date range
_startbutton.setEnabled(Common.Not((_selected.equals("Stock Value")) || (_selected.equals("Negative Stock")) || (_selected.equals("Stock Levels")) || (_selected.equals("Product List"))));
// Uses the same test as the start button, so the two date buttons are always enabled or disabled
// together.
_endbutton.setEnabled(Common.Not((_selected.equals("Stock Value")) || (_selected.equals("Negative Stock")) || (_selected.equals("Stock Levels")) || (_selected.equals("Product List"))));
return "";
}
public String  _runbutton_click() throws Exception{
// The date checks run only while the start button is enabled, so the four undated reports skip
// them entirely.
if (_startbutton.getEnabled()) { 
// An empty start or end text shows a message and stops before any report is run.
if ((_startedittext.getText()).equals("") || (_endedittext.getText()).equals("")) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("Please select a start and end date for the report period."),BA.ObjectToCharSequence("Dates required"));
if (true) return "";
 };
// The two texts are compared as strings, and a start text that sorts after the end text is
// rejected with a message.
if (_startedittext.getText().compareTo(_endedittext.getText())>0) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,BA.ObjectToCharSequence("The end date must fall on or after the start date."),BA.ObjectToCharSequence("Invalid date range"));
if (true) return "";
 };
 };
// RunReport is resumable, so this returns at its first suspension, the 5 ms sleep, while the
// report continues afterwards.
_runreport();
return "";
}
public void  _runreport() throws Exception{
new ResumableSub_RunReport(this).resume(ba, null);
}
public void  _startbutton_click() throws Exception{
new ResumableSub_StartButton_Click(this).resume(ba, null);
}
public void _complete(int result) throws Exception{
}
}
