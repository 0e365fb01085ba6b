/*
 * Shows a full-screen age-check overlay and reports whether the user chose to proceed. Initialize
 * stores the host view and minimum age, and must run before Show, which reads both. Show builds a
 * white panel from the "CheckAge" layout and appends to the message the date exactly minAge years
 * before now. It adds the panel over the host view, then polls the finished flag with
 * one-millisecond sleeps. Either button click calls CloseDialog, which removes the panel and sets
 * the cancelled and finished fields that end the poll.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class checkagedialog extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by every instance: the sub table is loaded by reflection only for
     * the first instance and reused afterwards.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.checkagedialog");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run Class_Globals, so every call to innerInitialize resets the fields,
        // including on a second Initialize of the same instance.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.checkagedialog.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _p = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _parent = null;
/**
 * Number of years subtracted from the current time to get the cutoff date shown in the message.
 */
public int _minage = 0;
/**
 * Set only by CloseDialog; the Show loop keeps sleeping until this is true.
 */
public boolean _finished = false;
/**
 * Read by Show only after finished becomes true; true means the Cancel button closed the dialog.
 */
public boolean _cancelled = false;
public anywheresoftware.b4a.objects.LabelWrapper _messagelabel = null;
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
 * Builds a Period with only Years set. Show passes a negative count to step back in time, e.g.
 * minAge 18 gives Years = -18.
 */
public b4a.example.dateutils._period  _periodofyears(int _ayears) throws Exception{
 //BA.debugLineNum = 52;BA.debugLine="Sub PeriodOfYears(aYears As Int) As Period";
 //BA.debugLineNum = 54;BA.debugLine="Dim result As Period";
b4a.example.dateutils._period _result = new b4a.example.dateutils._period ();
 //BA.debugLineNum = 55;BA.debugLine="result.Years = aYears";
_result.Years = _ayears;
 //BA.debugLineNum = 57;BA.debugLine="Return result";
if (true) return _result;
 //BA.debugLineNum = 58;BA.debugLine="End Sub";
return null;
}
/**
 * Closes with cancel false, so Show resolves to true.
 */
public String  _proceedbutton_click() throws Exception{
 //BA.debugLineNum = 32;BA.debugLine="Private Sub ProceedButton_Click";
 //BA.debugLineNum = 34;BA.debugLine="CloseDialog(False)";
_closedialog(__c.False);
 //BA.debugLineNum = 35;BA.debugLine="End Sub";
return "";
}
/**
 * The first resume runs synchronously up to the first Sleep, so the panel is on screen before the
 * caller gets the wrapper it can wait on.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _show() throws Exception{
ResumableSub_Show rsub = new ResumableSub_Show(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Show extends BA.ResumableSub {
public ResumableSub_Show(uk.co.elrator.proeposcloud.checkagedialog parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.checkagedialog parent;

public void resume(BA ba, Object[] result) throws Exception{

    // State 0 builds the panel, 1 tests finished, 3 sleeps, 5 is where the sleep resumes and loops
    // back to 1, and 4 returns the result.
    while (true) {
        switch (state) {
            case -1:

parent.__c.ReturnFromResumableSub(this,null);
return;
// LoadLayout must come before MessageLabel is read and written. The label gets the date of now
// plus a Period of -minAge years, e.g. minAge 18 shows the date 18 years ago. The panel is added
// only after it is sized to the host view.
case 0:
//C
this.state = 1;
 //BA.debugLineNum = 40;BA.debugLine="p.Initialize(\"Panel\")";
parent._p.Initialize(ba,"Panel");
 //BA.debugLineNum = 41;BA.debugLine="p.Top = 0";
parent._p.setTop((int) (0));
 //BA.debugLineNum = 42;BA.debugLine="p.Left = 0";
parent._p.setLeft((int) (0));
 //BA.debugLineNum = 43;BA.debugLine="p.Width = parent.Width";
parent._p.setWidth(parent._parent.getWidth());
 //BA.debugLineNum = 44;BA.debugLine="p.Height = parent.Height";
parent._p.setHeight(parent._parent.getHeight());
 //BA.debugLineNum = 46;BA.debugLine="p.LoadLayout(\"CheckAge\")";
parent._p.LoadLayout("CheckAge",ba);
 //BA.debugLineNum = 47;BA.debugLine="p.Elevation = 50dip";
parent._p.setElevation((float) (parent.__c.DipToCurrent((int) (50))));
 //BA.debugLineNum = 48;BA.debugLine="p.Color = Colors.White";
parent._p.setColor(parent.__c.Colors.White);
 //BA.debugLineNum = 49;BA.debugLine="MessageLabel.Text = MessageLabel.Text & RUF.Tick";
parent._messagelabel.setText(BA.ObjectToCharSequence(parent._messagelabel.getText()+parent._ruf._tickstodate(ba,parent._dateutils._addperiod(ba,parent.__c.DateTime.getNow(),parent._periodofyears((int) (0-parent._minage))))));
 //BA.debugLineNum = 50;BA.debugLine="parent.AddView(p,0,0,parent.Width, parent.Height)";
parent._parent.AddView((android.view.View)(parent._p.getObject()),(int) (0),(int) (0),parent._parent.getWidth(),parent._parent.getHeight());
 //BA.debugLineNum = 51;BA.debugLine="End Sub";
if (true) break;

case 1:
//if
this.state = 4;
// If the dialog is already closed, skip the sleep and go straight to returning.
if (parent.__c.Not(parent._finished)) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 1;
// Sleeping yields to the message loop so the button click events can run and set finished; after
// resuming, state 5 returns to the check in state 1.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 5;
return;
case 5:
//C
this.state = 1;
;
 if (true) break;
case 4:
//C
this.state = -1;
// Resolves to true when Proceed was pressed and to false when Cancel was pressed.
parent.__c.ReturnFromResumableSub(this,(Object)(parent.__c.Not(parent._cancelled)));
return;

            }
        }
    }
}
/**
 * Runs from innerInitialize and replaces the view wrappers and clears both flags, so a reused
 * instance starts unfinished and not cancelled.
 */
public String  _class_globals() throws Exception{
 //BA.debugLineNum = 1;BA.debugLine="Sub Class_Globals";
 //BA.debugLineNum = 2;BA.debugLine="Private p As Panel 'ignore";
_p = new anywheresoftware.b4a.objects.PanelWrapper();
 //BA.debugLineNum = 3;BA.debugLine="Private parent As B4XView";
_parent = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 4;BA.debugLine="Dim minAge As Int";
_minage = 0;
 //BA.debugLineNum = 5;BA.debugLine="Dim finished As Boolean";
_finished = false;
 //BA.debugLineNum = 6;BA.debugLine="Dim cancelled As Boolean";
_cancelled = false;
 //BA.debugLineNum = 7;BA.debugLine="Dim MessageLabel As Label";
_messagelabel = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLineNum = 8;BA.debugLine="End Sub";
return "";
}
/**
 * Closes with cancel true, so Show resolves to false.
 */
public String  _cancelbutton_click() throws Exception{
 //BA.debugLineNum = 28;BA.debugLine="Private Sub CancelButton_Click";
 //BA.debugLineNum = 30;BA.debugLine="CloseDialog(True)";
_closedialog(__c.True);
 //BA.debugLineNum = 31;BA.debugLine="End Sub";
return "";
}
/**
 * Removes the overlay, then records the outcome before setting finished. Show reads cancelled only
 * after it sees finished, so the result is already in place when the loop ends.
 */
public String  _closedialog(boolean _cancel) throws Exception{
 //BA.debugLineNum = 60;BA.debugLine="Private Sub CloseDialog(Cancel As Boolean)";
 //BA.debugLineNum = 61;BA.debugLine="p.RemoveView";
_p.RemoveView();
 //BA.debugLineNum = 62;BA.debugLine="cancelled = cancel";
_cancelled = _cancel;
 //BA.debugLineNum = 63;BA.debugLine="finished = True";
_finished = __c.True;
 //BA.debugLineNum = 64;BA.debugLine="End Sub";
return "";
}
/**
 * innerInitialize runs first because it resets the globals; assigning parent and minAge before it
 * would have them wiped back to empty and 0.
 */
public String  _initialize(anywheresoftware.b4a.BA ba,anywheresoftware.b4a.objects.B4XViewWrapper _parentview,int _aminage) throws Exception{
innerInitialize(ba);
 //BA.debugLineNum = 10;BA.debugLine="Public Sub Initialize(parentview As B4XView,aMinAg";
 //BA.debugLineNum = 11;BA.debugLine="parent = parentview";
_parent = _parentview;
 //BA.debugLineNum = 12;BA.debugLine="minAge = aMinAge";
_minage = _aminage;
 //BA.debugLineNum = 13;BA.debugLine="End Sub";
return "";
}
  /**
   * Records the sender and reports that no sub is found for any name, so no call is dispatched
   * through this method.
   */
  public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
