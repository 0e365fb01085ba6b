package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * Numeric entry dialog shown over a parent view. Callers set it up, Wait For Show, then read Input
 * and the IsAltButton*Pressed flags.
 */
public class numerickeypad extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.numerickeypad");
            // htSubs is static, so the sub table is loaded once per class and shared by every
            // later instance.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode Class_Globals is invoked by reflection. Otherwise it is raised as an
        // event. Either way every field below is reset.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.numerickeypad.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _p = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _parent = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button10 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button11 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button12 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button13 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button14 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button4 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button5 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button6 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button7 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button8 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button9 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittext = null;
public anywheresoftware.b4a.objects.ButtonWrapper _altbutton = null;
public anywheresoftware.b4a.objects.ButtonWrapper _altbutton2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _altbutton3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _altbutton4 = null;
public String _instructionmessage = "";
/**
 * Entered number. When ismonetary is set it holds pence and is only formatted as pounds for
 * display.
 */
public int _value = 0;
public boolean _finished = false;
public boolean _cancelled = false;
public boolean _ismonetary = false;
public boolean _allownegative = false;
public anywheresoftware.b4a.objects.LabelWrapper _instructionlabel = null;
/**
 * Set by SetValue so that the first digit tapped replaces the preset value instead of being
 * appended to it.
 */
public boolean _zerooutonfirsttap = false;
public String _altbuttontext = "";
public boolean _altbuttonpressed = false;
public String _altbutton2text = "";
public boolean _altbutton2pressed = false;
public String _altbutton3text = "";
public boolean _altbutton3pressed = false;
public String _altbutton4text = "";
public boolean _altbutton4pressed = false;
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
 * Appends one digit by joining the decimal strings and parsing them back. For example 12 then 5
 * gives "125", so 125, and -12 then 5 gives -125. A zero value is replaced, so leading zeros never
 * build up. The double-to-int cast clamps rather than wraps, so past 2147483647 further digits
 * leave the value pinned there.
 */
public String  _addtovalue(int _newnumber) throws Exception{
String _oldvalue = "";
 //BA.debugLine="Private Sub AddToValue(newnumber As Int)";
 //BA.debugLine="If value = 0 Then";
if (_value==0) { 
 //BA.debugLine="value = newnumber";
_value = _newnumber;
 }else {
 //BA.debugLine="Dim oldvalue As String = value";
_oldvalue = BA.NumberToString(_value);
 //BA.debugLine="value = (oldvalue & newnumber)";
_value = (int)(Double.parseDouble((_oldvalue+BA.NumberToString(_newnumber))));
 };
 //BA.debugLine="UpdateValueField";
_updatevaluefield();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Alt buttons close without cancelling, so Show completes with True. The value is zeroed first, so
 * Input reads 0 and callers must check the matching IsAltButton*Pressed flag.
 */
public String  _altbutton_click() throws Exception{
 //BA.debugLine="Private Sub altbutton_Click";
 //BA.debugLine="value = 0";
_value = (int) (0);
 //BA.debugLine="altbuttonpressed = True";
_altbuttonpressed = __c.True;
 //BA.debugLine="CloseDialog(False)";
_closedialog(__c.False);
 //BA.debugLine="End Sub";
return "";
}
public String  _altbutton2_click() throws Exception{
 //BA.debugLine="Private Sub altbutton2_Click";
 //BA.debugLine="value = 0";
_value = (int) (0);
 //BA.debugLine="altbutton2pressed = True";
_altbutton2pressed = __c.True;
 //BA.debugLine="CloseDialog(False)";
_closedialog(__c.False);
 //BA.debugLine="End Sub";
return "";
}
public String  _altbutton3_click() throws Exception{
 //BA.debugLine="Private Sub altbutton3_Click";
 //BA.debugLine="value = 0";
_value = (int) (0);
 //BA.debugLine="altbutton3pressed = True";
_altbutton3pressed = __c.True;
 //BA.debugLine="CloseDialog(False)";
_closedialog(__c.False);
 //BA.debugLine="End Sub";
return "";
}
public String  _altbutton4_click() throws Exception{
 //BA.debugLine="Private Sub altbutton4_Click";
 //BA.debugLine="value = 0";
_value = (int) (0);
 //BA.debugLine="altbutton4pressed = True";
_altbutton4pressed = __c.True;
 //BA.debugLine="CloseDialog(False)";
_closedialog(__c.False);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Shared handler for the digit buttons. The sender's text must parse as a number, or the parse
 * throws.
 */
public String  _button_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
int _keypressed = 0;
 //BA.debugLine="Private Sub Button_Click";
 //BA.debugLine="Dim b As Button = Sender";
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
// Sender is cast to Button, so only buttons may be wired to this event name.
_b.setObject((android.widget.Button)(__c.Sender(ba)));
 //BA.debugLine="Dim keypressed As Int = b.Text";
_keypressed = (int)(Double.parseDouble(_b.getText()));
 //BA.debugLine="If zerooutonfirsttap Then";
if (_zerooutonfirsttap) { 
 //BA.debugLine="value = 0";
_value = (int) (0);
 //BA.debugLine="zerooutonfirsttap = False";
_zerooutonfirsttap = __c.False;
 };
 //BA.debugLine="AddToValue(keypressed)";
_addtovalue(_keypressed);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Double-zero key. On a zero value both calls leave 0, otherwise it multiplies by 100, e.g. 12
 * becomes 1200.
 */
public String  _button10_click() throws Exception{
 //BA.debugLine="Private Sub Button10_Click";
 //BA.debugLine="AddToValue(0)";
_addtovalue((int) (0));
 //BA.debugLine="AddToValue(0)";
_addtovalue((int) (0));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Confirm key. It closes as cancelled only when the field text is empty. Show skips filling the
 * field while value is 0.
 */
public String  _button12_click() throws Exception{
 //BA.debugLine="Private Sub Button12_Click";
 //BA.debugLine="CloseDialog(edittext.Text.Length = 0)";
_closedialog(_edittext.getText().length()==0);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Backspace key that doubles as cancel. When the value is already 0 the dialog closes as
 * cancelled.
 */
public String  _button13_click() throws Exception{
String _oldcurrentvalue = "";
 //BA.debugLine="Private Sub Button13_Click";
 //BA.debugLine="Dim oldcurrentvalue As String = value";
_oldcurrentvalue = BA.NumberToString(_value);
 //BA.debugLine="If value = 0 Then 'the equals zero button has been".";
if (_value==0) { 
 //BA.debugLine="CloseDialog(True)";
_closedialog(__c.True);
 }else {
 //BA.debugLine="If oldcurrentvalue.Length = 1 Then";
if (_oldcurrentvalue.length()==1) { 
 //BA.debugLine="value = 0";
_value = (int) (0);
 }else {
 //BA.debugLine="value = ruf.StringToInt(oldcurrentvalue.SubSt".";
_value = _ruf._stringtoint(ba,_oldcurrentvalue.substring((int) (0),_oldcurrentvalue.length()-1));
 };
 //BA.debugLine="UpdateValueField";
_updatevaluefield();
 };
 //BA.debugLine="End Sub";
return "";
}
/**
 * Sign toggle. Show makes this key visible only when negatives are allowed. Negating
 * Integer.MIN_VALUE leaves it unchanged.
 */
public String  _button14_click() throws Exception{
 //BA.debugLine="Private Sub Button14_Click";
 //BA.debugLine="value = 0 - value";
_value = (int) (0-_value);
 //BA.debugLine="UpdateValueField";
_updatevaluefield();
 //BA.debugLine="End Sub";
return "";
}
public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_parent = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLine="Private button1 As Button";
_button1 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button10 As Button";
_button10 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button11 As Button";
_button11 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button12 As Button";
_button12 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button13 As Button";
_button13 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button14 As Button";
_button14 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button2 As Button";
_button2 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button3 As Button";
_button3 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button4 As Button";
_button4 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button5 As Button";
_button5 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button6 As Button";
_button6 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button7 As Button";
_button7 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button8 As Button";
_button8 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private button9 As Button";
_button9 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private edittext As EditText";
_edittext = new anywheresoftware.b4a.objects.EditTextWrapper();
 //BA.debugLine="Private altbutton As Button";
_altbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private altbutton2 As Button";
_altbutton2 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private altbutton3 As Button";
_altbutton3 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private altbutton4 As Button";
_altbutton4 = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Private instructionmessage As String";
_instructionmessage = "";
 //BA.debugLine="Private value As Int";
_value = 0;
 //BA.debugLine="Private finished As Boolean";
_finished = false;
 //BA.debugLine="Private cancelled As Boolean";
_cancelled = false;
 //BA.debugLine="Private ismonetary As Boolean";
_ismonetary = false;
 //BA.debugLine="Private allownegative As Boolean";
_allownegative = false;
 //BA.debugLine="Private instructionlabel As Label";
_instructionlabel = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLine="Private zerooutonfirsttap As Boolean";
_zerooutonfirsttap = false;
 //BA.debugLine="Private altbuttontext As String";
_altbuttontext = "";
 //BA.debugLine="Private altbuttonpressed As Boolean";
_altbuttonpressed = false;
 //BA.debugLine="Private altbutton2text As String";
_altbutton2text = "";
 //BA.debugLine="Private altbutton2pressed As Boolean";
_altbutton2pressed = false;
 //BA.debugLine="Private altbutton3text As String";
_altbutton3text = "";
 //BA.debugLine="Private altbutton3pressed As Boolean";
_altbutton3pressed = false;
 //BA.debugLine="Private altbutton4text As String";
_altbutton4text = "";
 //BA.debugLine="Private altbutton4pressed As Boolean";
_altbutton4pressed = false;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Setting finished ends the polling loop in Show on its next wake-up. cancelled decides the result
 * Show returns.
 */
public String  _closedialog(boolean _wascancelled) throws Exception{
 //BA.debugLine="Private Sub CloseDialog(wascancelled As Boolean)";
 //BA.debugLine="p.RemoveView";
_p.RemoveView();
 //BA.debugLine="cancelled = wascancelled";
_cancelled = _wascancelled;
 //BA.debugLine="finished = True";
_finished = __c.True;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Must be called before Show, which reads the text once. An empty text leaves the button as the
 * layout sets it.
 */
public String  _enablealtbutton(String _newtext) throws Exception{
 //BA.debugLine="Public Sub EnableAltButton(newtext As String)";
 //BA.debugLine="altbuttontext = newtext";
_altbuttontext = _newtext;
 //BA.debugLine="End Sub";
return "";
}
public String  _enablealtbutton2(String _newtext) throws Exception{
 //BA.debugLine="Public Sub EnableAltButton2(newtext As String)";
 //BA.debugLine="altbutton2text = newtext";
_altbutton2text = _newtext;
 //BA.debugLine="End Sub";
return "";
}
public String  _enablealtbutton3(String _newtext) throws Exception{
 //BA.debugLine="Public Sub EnableAltButton3(newtext As String)";
 //BA.debugLine="altbutton3text = newtext";
_altbutton3text = _newtext;
 //BA.debugLine="End Sub";
return "";
}
public String  _enablealtbutton4(String _newtext) throws Exception{
 //BA.debugLine="Public Sub EnableAltButton4(newtext As String)";
 //BA.debugLine="altbutton4text = newtext";
_altbutton4text = _newtext;
 //BA.debugLine="End Sub";
return "";
}
/**
 * innerInitialize must come first so that ba exists and Class_Globals has reset the fields. Only
 * then are the arguments stored over them.
 */
public String  _initialize(BA _ba,String _message,anywheresoftware.b4a.objects.B4XViewWrapper _parentview,boolean _allow_monetary_values,boolean _allow_negative_values) throws Exception{
innerInitialize(_ba);
 //BA.debugLine="Public Sub Initialize(message As String, parentvie".";
 //BA.debugLine="parent = parentview";
_parent = _parentview;
 //BA.debugLine="instructionmessage = message";
_instructionmessage = _message;
 //BA.debugLine="ismonetary = allow_monetary_values";
_ismonetary = _allow_monetary_values;
 //BA.debugLine="allownegative = allow_negative_values";
_allownegative = _allow_negative_values;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Meaningful after Show completes. It is 0 after an alt button or after cancelling with an empty
 * value.
 */
public int  _input() throws Exception{
 //BA.debugLine="Sub Input As Int";
 //BA.debugLine="Return value";
if (true) return _value;
 //BA.debugLine="End Sub";
return 0;
}
public boolean  _isaltbutton2pressed() throws Exception{
 //BA.debugLine="Public Sub IsAltButton2Pressed As Boolean";
 //BA.debugLine="Return altbutton2pressed";
if (true) return _altbutton2pressed;
 //BA.debugLine="End Sub";
return false;
}
public boolean  _isaltbutton3pressed() throws Exception{
 //BA.debugLine="Public Sub IsAltButton3Pressed As Boolean";
 //BA.debugLine="Return altbutton3pressed";
if (true) return _altbutton3pressed;
 //BA.debugLine="End Sub";
return false;
}
public boolean  _isaltbutton4pressed() throws Exception{
 //BA.debugLine="Public Sub IsAltButton4Pressed As Boolean";
 //BA.debugLine="Return altbutton4pressed";
if (true) return _altbutton4pressed;
 //BA.debugLine="End Sub";
return false;
}
public boolean  _isaltbuttonpressed() throws Exception{
 //BA.debugLine="Public Sub IsAltButtonPressed As Boolean";
 //BA.debugLine="Return altbuttonpressed";
if (true) return _altbuttonpressed;
 //BA.debugLine="End Sub";
return false;
}
/**
 * A tap on the backdrop panel itself closes the dialog as cancelled.
 */
public String  _panel_click() throws Exception{
 //BA.debugLine="Private Sub Panel_Click";
 //BA.debugLine="CloseDialog(True)";
_closedialog(__c.True);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Call before Show so the preset is displayed. It also arms zerooutonfirsttap, so typing starts
 * fresh.
 */
public String  _setvalue(int _newvalue) throws Exception{
 //BA.debugLine="Public Sub SetValue(newvalue As Int)";
 //BA.debugLine="value = newvalue";
_value = _newvalue;
 //BA.debugLine="zerooutonfirsttap = True";
_zerooutonfirsttap = __c.True;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Starts the resumable sub and returns a wrapper the caller can Wait For. The result is True when
 * confirmed, False when cancelled.
 */
public Common.ResumableSubWrapper  _show() throws Exception{
ResumableSub_Show rsub = new ResumableSub_Show(this);rsub.resume(ba, null);return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Show extends BA.ResumableSub {
public ResumableSub_Show(uk.co.elrator.proeposcloud.numerickeypad parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.numerickeypad parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
// The panel is sized to the parent and added at 0,0, so it covers the whole parent. The elevation
// keeps it above sibling views.
this.state = 1;
 //BA.debugLine="p.Initialize(\"Panel\")";
parent._p.Initialize(ba,"Panel");
 //BA.debugLine="p.Top = 0";
parent._p.setTop((int) (0));
 //BA.debugLine="p.Left = 0";
parent._p.setLeft((int) (0));
 //BA.debugLine="p.Width = parent.Width";
parent._p.setWidth(parent._parent.getWidth());
 //BA.debugLine="p.Height = parent.Height";
parent._p.setHeight(parent._parent.getHeight());
 //BA.debugLine="p.LoadLayout(\"NumericKeypad\")";
parent._p.LoadLayout("NumericKeypad",ba);
 //BA.debugLine="instructionlabel.Text = instructionmessage";
parent._instructionlabel.setText(BA.ObjectToCharSequence(parent._instructionmessage));
 //BA.debugLine="button14.Visible = allownegative";
parent._button14.setVisible(parent._allownegative);
 //BA.debugLine="p.Elevation = 50dip";
parent._p.setElevation(parent.__c.DipToCurrent((int) (50)));
 //BA.debugLine="p.Color = Colors.White";
parent._p.setColor(parent.__c.Colors.White);
 //BA.debugLine="parent.AddView(p,0,0,parent.Width, parent.Height)";
parent._parent.AddView((android.view.View)(parent._p.getObject()),(int) (0),(int) (0),parent._parent.getWidth(),parent._parent.getHeight());
 //BA.debugLine="If value <> 0 Then";
if (true) break;

case 1:
//if
this.state = 6;
// A zero value leaves the field as the layout loads it, which the confirm key's empty-text check
// depends on.
if (parent._value!=0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
 //BA.debugLine="UpdateValueField";
parent._updatevaluefield();
 if (true) break;

case 6:
this.state = 7;
;
 //BA.debugLine="If altbuttontext <> \"\" Then";

case 7:
//if
this.state = 10;
// Each alt button is shown only when its text was set before Show.
if ((parent._altbuttontext).equals("") == false) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
 //BA.debugLine="altbutton.Visible = True";
parent._altbutton.setVisible(parent.__c.True);
 //BA.debugLine="altbutton.Text = altbuttontext";
parent._altbutton.setText(BA.ObjectToCharSequence(parent._altbuttontext));
 if (true) break;

case 10:
this.state = 13;
;
 //BA.debugLine="If altbutton2text <> \"\" Then";

case 13:
//if
this.state = 16;
if ((parent._altbutton2text).equals("") == false) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
 //BA.debugLine="altbutton2.Visible = True";
parent._altbutton2.setVisible(parent.__c.True);
 //BA.debugLine="altbutton2.Text = altbutton2text";
parent._altbutton2.setText(BA.ObjectToCharSequence(parent._altbutton2text));
 if (true) break;

case 16:
this.state = 19;
;
 //BA.debugLine="If altbutton3text <> \"\" Then";

case 19:
//if
this.state = 22;
if ((parent._altbutton3text).equals("") == false) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 22;
 //BA.debugLine="altbutton3.Visible = True";
parent._altbutton3.setVisible(parent.__c.True);
 //BA.debugLine="altbutton3.Text = altbutton3text";
parent._altbutton3.setText(BA.ObjectToCharSequence(parent._altbutton3text));
 if (true) break;

case 22:
this.state = 25;
;
 //BA.debugLine="If altbutton4text <> \"\" Then";

case 25:
//if
this.state = 28;
if ((parent._altbutton4text).equals("") == false) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 28;
 //BA.debugLine="altbutton4.Visible = True";
parent._altbutton4.setVisible(parent.__c.True);
 //BA.debugLine="altbutton4.Text = altbutton4text";
parent._altbutton4.setText(BA.ObjectToCharSequence(parent._altbutton4text));
 if (true) break;

case 28:
this.state = 29;
;
 //BA.debugLine="Do While finished = False";

case 29:
//do while
this.state = 32;
// The dialog is modal by polling. Each Sleep(1) returns to the message loop so the button clicks
// can run, and the loop exits once CloseDialog sets finished.
while (parent.__c.Not(parent._finished)) {
this.state = 31;
if (true) break;
}
if (true) break;

case 31:
this.state = 29;
 //BA.debugLine="Sleep(1)";
parent.__c.Sleep(ba,this,(int) (1));
// State 33 is resumed after the sleep and goes back to the loop test.
this.state = 33;
return;
case 33:
this.state = 29;
;
 if (true) break;

case 32:
this.state = -1;
;
 //BA.debugLine="Return cancelled = False";
if (true) {
// Result is the inverse of cancelled, so True means the value was confirmed or an alt button was
// pressed.
parent.__c.ReturnFromResumableSub(this,parent.__c.Not(parent._cancelled));return;};
 //BA.debugLine="End Sub";
if (true) break;

            }
        }
    }
}
/**
 * In monetary mode value is treated as pence and formatted by ruf.PenceIntoPounds. Otherwise the
 * plain integer is shown.
 */
public String  _updatevaluefield() throws Exception{
 //BA.debugLine="Private Sub UpdateValueField";
 //BA.debugLine="If ismonetary Then";
if (_ismonetary) { 
 //BA.debugLine="edittext.Text = ruf.PenceIntoPounds(value)";
_edittext.setText(BA.ObjectToCharSequence(_ruf._penceintopounds(ba,_value)));
 }else {
 //BA.debugLine="edittext.Text = value";
_edittext.setText(BA.ObjectToCharSequence(_value));
 };
 //BA.debugLine="End Sub";
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender before reporting no direct match, so a handler found through htSubs can still
// read it through Sender.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
