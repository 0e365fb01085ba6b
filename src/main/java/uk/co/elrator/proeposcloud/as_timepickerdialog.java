package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Time picker dialog built on a B4XDialog. It holds a clock picker (as_TimerPicker1) and a pair of
 * hour/minute views. Keyboard mode shows the text fields; otherwise it shows labels. ShowDialog
 * resolves to a _as_timepickerdialog_dialogresponse carrying the button result and the picked
 * time.
 */
public class as_timepickerdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA context once per instance. The sub table htSubs is static, so the reflective
     * scan of this class runs only for the first instance and later instances reuse it.
     * Class_Globals then runs to create every view wrapper and default field value.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.as_timepickerdialog");
            // htSubs is shared by all instances, so it must be filled before any later instance
            // passes it to the BA constructor above.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode Class_Globals is invoked by reflection; otherwise it is raised as an event
        // through the BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.as_timepickerdialog.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

	public anywheresoftware.b4a.keywords.Common __c = null;
	public uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_theming _g_theming = null;
	public uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xtf_hour = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xtf_minutes = null;
	public uk.co.elrator.proeposcloud.as_timerpicker _as_timerpicker1 = null;
	/**
	 * While True, the picker's SelectedHourChanged/SelectedMinuteChanged handlers do nothing. It
	 * starts True and stays True until ShowDialog has built and filled the view. It is also raised
	 * around each typed change so the picker's echo cannot rewrite the field being edited.
	 */
	public boolean _isignoretimepickerevent = false;
	public boolean _m_keyboardenabled = false;
	/**
	 * Forwarded to the picker only inside ShowDialog, so changes after the dialog is shown have no
	 * effect on it. No range check is made here.
	 */
	public int _m_minutesteps = 0;
	/**
	 * Holds "12h" or "24h". ShowDialog compares it case-sensitively against "12h", and any other
	 * value takes the 24-hour layout.
	 */
	public String _m_timeformat = "";
	public anywheresoftware.b4a.objects.B4XViewWrapper _xpnl_timepickerbackground = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xlbl_seperator = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xlbl_hour = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xlbl_minutes = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xpnl_ampm = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xlbl_am = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _xlbl_pm = null;
	/**
	 * Set by ShowDialog and the AM/PM labels. It is read only after the dialog closes, to add 12
	 * to the returned hour in 12h mode.
	 */
	public boolean _m_ispm = false;
	public boolean _m_hapticfeedback = false;
	/**
	 * Preset hour in 24-hour form. ShowDialog uses it to seed the picker and never writes the
	 * user's choice back here.
	 */
	public int _m_hour = 0;
	public int _m_minute = 0;
	/**
	 * The three texts are passed as the yes/no/cancel button captions of Dialog.ShowCustom.
	 */
	public String _m_dialogyestext = "";
	public String _m_dialognotext = "";
	public String _m_dialogcanceltext = "";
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
 * Colour set for the dialog, each value an ARGB int. Initialize zeroes every colour, which is
 * fully transparent, so SetLightMode or SetDarkMode must run after it; Initialize of the outer
 * class does this.
 */
public static class _as_timepickerdialog_theming{
public boolean IsInitialized;
public int BackgroundColor;
public int ThumbColor;
public int ClockTextColor;
public int DialogButtonTextColor;
public int EditTextColor;
public int EditTextFocusColor;
public int TimePickerBackgroundColor;
public void Initialize() {
IsInitialized = true;
BackgroundColor = 0;
ThumbColor = 0;
ClockTextColor = 0;
DialogButtonTextColor = 0;
EditTextColor = 0;
EditTextFocusColor = 0;
TimePickerBackgroundColor = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Value ShowDialog resolves to. Result is the B4XDialog response code. Hour is the picker hour,
 * plus 12 when the 12h format has PM selected. Minute is the picker minute.
 */
public static class _as_timepickerdialog_dialogresponse{
public boolean IsInitialized;
public int Result;
public int Hour;
public int Minute;
public void Initialize() {
IsInitialized = true;
Result = 0;
Hour = 0;
Minute = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Once an hour has been picked, the highlight moves to the minute views.
 */
public String  _as_timerpicker1_selectedhour(int _hour) throws Exception{
 //BA.debugLineNum = 209;BA.debugLine="Private Sub as_timerpicker1_SelectedHour(Hour As I";
 //BA.debugLineNum = 210;BA.debugLine="ColorChange(False)";
_colorchange(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 214;BA.debugLine="End Sub";
return "";
}
/**
 * Mirrors a picker hour into both the text field and the label, because only one of the two is
 * visible depending on keyboard mode. The keyboard is hidden so dragging the clock does not leave
 * an editor open.
 */
public String  _as_timerpicker1_selectedhourchanged(int _hour) throws Exception{
anywheresoftware.b4a.objects.IME _ime = null;
 //BA.debugLineNum = 201;BA.debugLine="Private Sub as_timerpicker1_SelectedHourChanged(Ho";
 //BA.debugLineNum = 202;BA.debugLine="If IsIgnoreTimePickerEvent = False Then";
if (_isignoretimepickerevent==anywheresoftware.b4a.keywords.Common.False) { 
 //BA.debugLineNum = 203;BA.debugLine="Dim IME As IME";
_ime = new anywheresoftware.b4a.objects.IME();
 //BA.debugLineNum = 204;BA.debugLine="IME.Initialize(\"\")";
_ime.Initialize("");
 //BA.debugLineNum = 205;BA.debugLine="IME.HideKeyboard";
_ime.HideKeyboard(ba);
 //BA.debugLineNum = 206;BA.debugLine="xtf_Hour.Text=NumberFormat(Hour,2,0)";
_xtf_hour.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat((double) (_hour),(int) (2),(int) (0))));
 //BA.debugLineNum = 207;BA.debugLine="xlbl_Hour.Text=NumberFormat(Hour,2,0)";
_xlbl_hour.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat((double) (_hour),(int) (2),(int) (0))));
 };
return "";
}
/**
 * Minute counterpart of the hour handler, with the same ignore flag and the same two-digit
 * formatting (5 gives "05").
 */
public String  _as_timerpicker1_selectedminutechanged(int _mins) throws Exception{
anywheresoftware.b4a.objects.IME _ime = null;
 //BA.debugLineNum = 193;BA.debugLine="Private Sub as_timerpicker1_SelectedMinuteChanged(";
 //BA.debugLineNum = 194;BA.debugLine="If IsIgnoreTimePickerEvent = False Then";
if (_isignoretimepickerevent==anywheresoftware.b4a.keywords.Common.False) { 
 //BA.debugLineNum = 195;BA.debugLine="Dim IME As IME";
_ime = new anywheresoftware.b4a.objects.IME();
 //BA.debugLineNum = 196;BA.debugLine="IME.Initialize(\"\")";
_ime.Initialize("");
 //BA.debugLineNum = 197;BA.debugLine="IME.HideKeyboard";
_ime.HideKeyboard(ba);
 //BA.debugLineNum = 198;BA.debugLine="xtf_Minutes.Text=NumberFormat(Mins,2,0)";
_xtf_minutes.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat((double) (_mins),(int) (2),(int) (0))));
 //BA.debugLineNum = 199;BA.debugLine="xlbl_Minutes.Text=NumberFormat(Mins,2,0)";
_xlbl_minutes.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat((double) (_mins),(int) (2),(int) (0))));
 };
return "";
}
/**
 * Runs once per instance from innerInitialize. It creates empty wrappers that
 * LoadLayout("frm_TimePickerDialog") later binds to the real views. The ignore flag starts True
 * and haptic feedback starts on.
 */
public String  _class_globals() throws Exception{
 //BA.debugLineNum = 1;BA.debugLine="Sub Class_Globals";
 //BA.debugLineNum = 3;BA.debugLine="Public Type as_TimepickerDialog_Theming (Backgroun";
;
 //BA.debugLineNum = 13;BA.debugLine="Public g_theming As as_TimepickerDialog_Theming";
_g_theming = new _as_timepickerdialog_theming();
 //BA.debugLineNum = 14;BA.debugLine="Public Dialog As B4XDialog";
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
 //BA.debugLineNum = 15;BA.debugLine="Private xui As XUI";
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
 //BA.debugLineNum = 16;BA.debugLine="Private xtf_Hour As B4XView";
_xtf_hour = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 17;BA.debugLine="Private xtf_Minutes As B4XView";
_xtf_minutes = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 18;BA.debugLine="Private as_TimerPicker1 As as_TimerPicker";
_as_timerpicker1 = new uk.co.elrator.proeposcloud.as_timerpicker();
 //BA.debugLineNum = 19;BA.debugLine="Private IsIgnoreTimePickerEvent As Boolean=True";
_isignoretimepickerevent = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 21;BA.debugLine="Private m_KeyboardEnabled As Boolean";
_m_keyboardenabled = false;
 //BA.debugLineNum = 22;BA.debugLine="Private m_MinuteSteps As Int";
_m_minutesteps = 0;
 //BA.debugLineNum = 23;BA.debugLine="Private m_TimeFormat As String";
_m_timeformat = "";
 //BA.debugLineNum = 25;BA.debugLine="Private xpnl_TimePickerBackground As B4XView";
_xpnl_timepickerbackground = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 26;BA.debugLine="Private xlbl_Seperator As B4XView";
_xlbl_seperator = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 27;BA.debugLine="Private xlbl_Hour As B4XView";
_xlbl_hour = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 28;BA.debugLine="Private xlbl_Minutes As B4XView";
_xlbl_minutes = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 29;BA.debugLine="Private xpnl_AMPM As B4XView";
_xpnl_ampm = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 30;BA.debugLine="Private xlbl_AM As B4XView";
_xlbl_am = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 31;BA.debugLine="Private xlbl_PM As B4XView";
_xlbl_pm = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLineNum = 33;BA.debugLine="Private m_IsPM As Boolean";
_m_ispm = false;
 //BA.debugLineNum = 34;BA.debugLine="Private m_HapticFeedback As Boolean = True";
_m_hapticfeedback = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 36;BA.debugLine="Private m_Hour As Int";
_m_hour = 0;
 //BA.debugLineNum = 37;BA.debugLine="Private m_Minute As Int";
_m_minute = 0;
 //BA.debugLineNum = 39;BA.debugLine="Private m_DialogYesText As String";
_m_dialogyestext = "";
 //BA.debugLineNum = 40;BA.debugLine="Private m_DialogNoText As String";
_m_dialognotext = "";
 //BA.debugLineNum = 41;BA.debugLine="Private m_DialogCancelText As String";
_m_dialogcanceltext = "";
 //BA.debugLineNum = 42;BA.debugLine="End Sub";
return "";
}
/**
 * Target of the "complete" Wait For in ShowDialog. The result reaches the resumable sub through
 * the event, so this body stays empty.
 */
public void  _complete(int _result) throws Exception{
}
/**
 * No sub is dispatched by name here. Every call returns SubNotFound after recording the sender, so
 * event routing relies on the htSubs method table.
 */
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Closes the dialog as if cancelled. A pending ShowDialog resumes with DialogResponse_Cancel as
 * its Result.
 */
public String  _close() throws Exception{
 //BA.debugLineNum = 256;BA.debugLine="Public Sub Close";
 //BA.debugLineNum = 257;BA.debugLine="Dialog.Close(xui.DialogResponse_Cancel)";
_dialog._close(_xui.DialogResponse_Cancel);
 //BA.debugLineNum = 258;BA.debugLine="End Sub";
return "";
}
/**
 * Highlights the hour views when isHour is True, otherwise the minute views. The active side gets
 * a 40/255-alpha tint of EditTextFocusColor and the focus text colour. The other side gets
 * TimePickerBackgroundColor and EditTextColor. Labels and text fields are both updated so the
 * visible pair is right in either keyboard mode. Corners are 10dip.
 */
public String  _colorchange(boolean _ishour) throws Exception{
 //BA.debugLineNum = 216;BA.debugLine="Private Sub ColorChange(isHour As Boolean)";
 //BA.debugLineNum = 217;BA.debugLine="If isHour = True Then";
if (_ishour==anywheresoftware.b4a.keywords.Common.True) { 
 //BA.debugLineNum = 218;BA.debugLine="xlbl_Hour.SetColorAndBorder(xui.Color_ARGB(40,g";
_xlbl_hour.SetColorAndBorder(_xui.Color_ARGB((int) (40),_getargb(_g_theming.EditTextFocusColor)[(int) (1)],_getargb(_g_theming.EditTextFocusColor)[(int) (2)],_getargb(_g_theming.EditTextFocusColor)[(int) (3)]),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 219;BA.debugLine="xlbl_Minutes.SetColorAndBorder(g_theming.TimePic";
_xlbl_minutes.SetColorAndBorder(_g_theming.TimePickerBackgroundColor,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 222;BA.debugLine="xtf_Hour.SetColorAndBorder(xui.Color_ARGB(40,g_t";
_xtf_hour.SetColorAndBorder(_xui.Color_ARGB((int) (40),_getargb(_g_theming.EditTextFocusColor)[(int) (1)],_getargb(_g_theming.EditTextFocusColor)[(int) (2)],_getargb(_g_theming.EditTextFocusColor)[(int) (3)]),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 223;BA.debugLine="xtf_Minutes.SetColorAndBorder(g_theming.TimePick";
_xtf_minutes.SetColorAndBorder(_g_theming.TimePickerBackgroundColor,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 226;BA.debugLine="xlbl_Hour.TextColor = g_theming.EditTextFocusCol";
_xlbl_hour.setTextColor(_g_theming.EditTextFocusColor);
 //BA.debugLineNum = 227;BA.debugLine="xlbl_Minutes.TextColor = g_theming.EditTextColor";
_xlbl_minutes.setTextColor(_g_theming.EditTextColor);
 //BA.debugLineNum = 230;BA.debugLine="xtf_Hour.TextColor = g_theming.EditTextFocusColo";
_xtf_hour.setTextColor(_g_theming.EditTextFocusColor);
 //BA.debugLineNum = 231;BA.debugLine="xtf_Minutes.TextColor = g_theming.EditTextColor";
_xtf_minutes.setTextColor(_g_theming.EditTextColor);
 }else {
 //BA.debugLineNum = 233;BA.debugLine="xlbl_Hour.SetColorAndBorder(g_theming.TimePicker";
_xlbl_hour.SetColorAndBorder(_g_theming.TimePickerBackgroundColor,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 234;BA.debugLine="xlbl_Minutes.SetColorAndBorder(xui.Color_ARGB(4";
_xlbl_minutes.SetColorAndBorder(_xui.Color_ARGB((int) (40),_getargb(_g_theming.EditTextFocusColor)[(int) (1)],_getargb(_g_theming.EditTextFocusColor)[(int) (2)],_getargb(_g_theming.EditTextFocusColor)[(int) (3)]),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 238;BA.debugLine="xtf_Hour.SetColorAndBorder(g_theming.TimePickerB";
_xtf_hour.SetColorAndBorder(_g_theming.TimePickerBackgroundColor,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 239;BA.debugLine="xtf_Minutes.SetColorAndBorder(xui.Color_ARGB(40";
_xtf_minutes.SetColorAndBorder(_xui.Color_ARGB((int) (40),_getargb(_g_theming.EditTextFocusColor)[(int) (1)],_getargb(_g_theming.EditTextFocusColor)[(int) (2)],_getargb(_g_theming.EditTextFocusColor)[(int) (3)]),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 241;BA.debugLine="xlbl_Hour.TextColor = g_theming.EditTextColor";
_xlbl_hour.setTextColor(_g_theming.EditTextColor);
 //BA.debugLineNum = 242;BA.debugLine="xlbl_Minutes.TextColor = g_theming.EditTextFocus";
_xlbl_minutes.setTextColor(_g_theming.EditTextFocusColor);
 //BA.debugLineNum = 244;BA.debugLine="xtf_Hour.TextColor = g_theming.EditTextColor";
_xtf_hour.setTextColor(_g_theming.EditTextColor);
 //BA.debugLineNum = 245;BA.debugLine="xtf_Minutes.TextColor = g_theming.EditTextFocusC";
_xtf_minutes.setTextColor(_g_theming.EditTextFocusColor);
 };
 //BA.debugLineNum = 250;BA.debugLine="End Sub";
return "";
}
/**
 * Splits a colour into {A, R, G, B}, each 0..255. Example: 0xFF14A082 gives {255, 20, 160, 130}.
 * The unsigned shift keeps alpha positive. A signed shift of 0xFF000000 by 24 would give -1.
 */
public int[]  _getargb(int _color) throws Exception{
int[] _rgb = null;
 //BA.debugLineNum = 305;BA.debugLine="Private Sub GetARGB (Color As Int) As Int()";
 //BA.debugLineNum = 306;BA.debugLine="Dim rgb(4) As Int";
_rgb = new int[(int) (4)];
;
 //BA.debugLineNum = 307;BA.debugLine="rgb(0) = Bit.UnsignedShiftRight(Bit.And(Color, 0x";
_rgb[(int) (0)] = anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color,(int) (0xff000000)),(int) (24));
 //BA.debugLineNum = 308;BA.debugLine="rgb(1) = Bit.UnsignedShiftRight(Bit.And(Color, 0x";
_rgb[(int) (1)] = anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color,(int) (0xff0000)),(int) (16));
 //BA.debugLineNum = 309;BA.debugLine="rgb(2) = Bit.UnsignedShiftRight(Bit.And(Color, 0x";
_rgb[(int) (2)] = anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color,(int) (0xff00)),(int) (8));
 //BA.debugLineNum = 310;BA.debugLine="rgb(3) = Bit.And(Color, 0xff)";
_rgb[(int) (3)] = anywheresoftware.b4a.keywords.Common.Bit.And(_color,(int) (0xff));
 //BA.debugLineNum = 311;BA.debugLine="Return rgb";
if (true) return _rgb;
 //BA.debugLineNum = 312;BA.debugLine="End Sub";
return null;
}
public String  _getdialogcanceltext() throws Exception{
 //BA.debugLineNum = 337;BA.debugLine="Private Sub GetDialogCancelText As String";
 //BA.debugLineNum = 338;BA.debugLine="Return m_DialogCancelText";
if (true) return _m_dialogcanceltext;
 //BA.debugLineNum = 339;BA.debugLine="End Sub";
return "";
}
public String  _getdialognotext() throws Exception{
 //BA.debugLineNum = 332;BA.debugLine="Private Sub GetDialogNoText As String";
 //BA.debugLineNum = 333;BA.debugLine="Return m_DialogNoText";
if (true) return _m_dialognotext;
 //BA.debugLineNum = 334;BA.debugLine="End Sub";
return "";
}
public String  _getdialogyestext() throws Exception{
 //BA.debugLineNum = 327;BA.debugLine="Private Sub GetDialogYesText As String";
 //BA.debugLineNum = 328;BA.debugLine="Return m_DialogYesText";
if (true) return _m_dialogyestext;
 //BA.debugLineNum = 329;BA.debugLine="End Sub";
return "";
}
/**
 * Returns the preset hour, not the one the user picked. The picked time comes only through the
 * ShowDialog response.
 */
public int  _gethour() throws Exception{
 //BA.debugLineNum = 351;BA.debugLine="Public Sub GetHour As Int";
 //BA.debugLineNum = 352;BA.debugLine="Return m_Hour";
if (true) return _m_hour;
 //BA.debugLineNum = 353;BA.debugLine="End Sub";
return 0;
}
public boolean  _getkeyboardenabled() throws Exception{
 //BA.debugLineNum = 356;BA.debugLine="Public Sub getKeyboardEnabled As Boolean";
 //BA.debugLineNum = 357;BA.debugLine="Return m_KeyboardEnabled";
if (true) return _m_keyboardenabled;
 //BA.debugLineNum = 358;BA.debugLine="End Sub";
return false;
}
public int  _getminute() throws Exception{
 //BA.debugLineNum = 361;BA.debugLine="Public Sub GetMinute As Int";
 //BA.debugLineNum = 362;BA.debugLine="Return m_Minute";
if (true) return _m_minute;
 //BA.debugLineNum = 363;BA.debugLine="End Sub";
return 0;
}
public int  _getminutesteps() throws Exception{
 //BA.debugLineNum = 366;BA.debugLine="Public Sub GetMinuteSteps As Int";
 //BA.debugLineNum = 367;BA.debugLine="Return m_MinuteSteps";
if (true) return _m_minutesteps;
 //BA.debugLineNum = 368;BA.debugLine="End Sub";
return 0;
}
public String  _gettimeformat() throws Exception{
 //BA.debugLineNum = 379;BA.debugLine="Public Sub GetTimeFormat As String";
 //BA.debugLineNum = 380;BA.debugLine="Return m_TimeFormat";
if (true) return _m_timeformat;
 //BA.debugLineNum = 381;BA.debugLine="End Sub";
return "";
}
/**
 * Token compared with m_TimeFormat to select the AM/PM layout and the +12 hour adjustment.
 */
public String  _gettimeformat_12h() throws Exception{
 //BA.debugLineNum = 371;BA.debugLine="Public Sub GetTimeFormat_12h As String";
 //BA.debugLineNum = 372;BA.debugLine="Return \"12h\"";
if (true) return "12h";
 //BA.debugLineNum = 373;BA.debugLine="End Sub";
return "";
}
/**
 * Default format token. Initialize stores it in m_TimeFormat.
 */
public String  _gettimeformat_24h() throws Exception{
 //BA.debugLineNum = 375;BA.debugLine="Public Sub GetTimeFormat_24h As String";
 //BA.debugLineNum = 376;BA.debugLine="Return \"24h\"";
if (true) return "24h";
 //BA.debugLineNum = 377;BA.debugLine="End Sub";
return "";
}
/**
 * Sets the defaults: 1-minute steps, 24h format, "OK"/"CANCEL" captions, and an empty cancel
 * caption. It applies the light theme and presets the picker to the current hour and minute.
 * g_theming.Initialize must precede SetLightMode because Initialize zeroes every colour.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.B4XViewWrapper _mparent) throws Exception{
innerInitialize(_ba);
 //BA.debugLineNum = 45;BA.debugLine="Public Sub Initialize(Host As Object, mParent As B";
 //BA.debugLineNum = 46;BA.debugLine="Dialog.Initialize(Host, mParent)";
_dialog._initialize(ba,_mparent);
 //BA.debugLineNum = 47;BA.debugLine="m_MinuteSteps=1";
_m_minutesteps = (int) (1);
 //BA.debugLineNum = 48;BA.debugLine="m_TimeFormat=gettimeformat_24h";
_m_timeformat = _gettimeformat_24h();
 //BA.debugLineNum = 50;BA.debugLine="m_DialogYesText = \"OK\"";
_m_dialogyestext = "OK";
 //BA.debugLineNum = 51;BA.debugLine="m_DialogNoText = \"CANCEL\"";
_m_dialognotext = "CANCEL";
 //BA.debugLineNum = 56;BA.debugLine="g_theming.Initialize";
_g_theming.Initialize();
 //BA.debugLineNum = 58;BA.debugLine="SetLightMode";
_setlightmode();
 //BA.debugLineNum = 63;BA.debugLine="m_Hour=DateTime.GetHour(DateTime.Now)";
_m_hour = anywheresoftware.b4a.keywords.Common.DateTime.GetHour(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 //BA.debugLineNum = 64;BA.debugLine="m_Minute=DateTime.GetMinute(DateTime.Now)";
_m_minute = anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 //BA.debugLineNum = 66;BA.debugLine="End Sub";
return "";
}
/**
 * Makes the native view clip its children to its outline. The existing colour is reapplied with
 * the given corner radius so that outline is rounded and children do not draw past the corners.
 */
public String  _setcircleclip(anywheresoftware.b4a.objects.B4XViewWrapper _xview,int _radius) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
 //BA.debugLineNum = 298;BA.debugLine="Private Sub SetCircleClip(xview As B4XView,Radius A";
 //BA.debugLineNum = 299;BA.debugLine="Dim jo As JavaObject";
_jo = new anywheresoftware.b4j.object.JavaObject();
 //BA.debugLineNum = 300;BA.debugLine="jo=xview";
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_xview.getObject()));
 //BA.debugLineNum = 301;BA.debugLine="jo.RunMethod(\"setClipToOutline\",Array(True))";
_jo.RunMethod("setClipToOutline",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.True)});
 //BA.debugLineNum = 302;BA.debugLine="xview.SetColorAndBorder(xview.Color,0,0,Radius)";
_xview.SetColorAndBorder(_xview.getColor(),(int) (0),(int) (0),_radius);
 //BA.debugLineNum = 303;BA.debugLine="End Sub";
return "";
}
/**
 * Overwrites every theme colour with the dark palette and returns the same g_theming object, so
 * the caller can adjust single colours afterwards. Colours take effect when ShowDialog builds the
 * view or ColorChange runs.
 */
public uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_theming  _setdarkmode() throws Exception{
 //BA.debugLineNum = 79;BA.debugLine="Public Sub SetDarkMode As as_TimepickerDialog_Them";
 //BA.debugLineNum = 80;BA.debugLine="g_theming.BackgroundColor=xui.Color_ARGB(255, 19,";
_g_theming.BackgroundColor = _xui.Color_ARGB((int) (255),(int) (19),(int) (20),(int) (22));
 //BA.debugLineNum = 81;BA.debugLine="g_theming.ClockTextColor=xui.Color_White";
_g_theming.ClockTextColor = _xui.Color_White;
 //BA.debugLineNum = 82;BA.debugLine="g_theming.DialogButtonTextColor=xui.Color_ARGB(25";
_g_theming.DialogButtonTextColor = _xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
 //BA.debugLineNum = 83;BA.debugLine="g_theming.EditTextColor=xui.Color_White";
_g_theming.EditTextColor = _xui.Color_White;
 //BA.debugLineNum = 84;BA.debugLine="g_theming.EditTextFocusColor=xui.Color_ARGB(255,";
_g_theming.EditTextFocusColor = _xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
 //BA.debugLineNum = 85;BA.debugLine="g_theming.ThumbColor=xui.Color_ARGB(255, 20, 160,";
_g_theming.ThumbColor = _xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
 //BA.debugLineNum = 86;BA.debugLine="g_theming.TimePickerBackgroundColor=xui.Color_ARG";
_g_theming.TimePickerBackgroundColor = _xui.Color_ARGB((int) (255),(int) (32),(int) (33),(int) (37));
 //BA.debugLineNum = 88;BA.debugLine="Return g_theming";
if (true) return _g_theming;
 //BA.debugLineNum = 89;BA.debugLine="End Sub";
return null;
}
public String  _setdialogcanceltext(String _text) throws Exception{
 //BA.debugLineNum = 118;BA.debugLine="Public Sub SetDialogCancelText (Text As String)";
 //BA.debugLineNum = 119;BA.debugLine="m_DialogCancelText=Text";
_m_dialogcanceltext = _text;
 //BA.debugLineNum = 120;BA.debugLine="End Sub";
return "";
}
public String  _setdialognotext(String _text) throws Exception{
 //BA.debugLineNum = 110;BA.debugLine="Public Sub SetDialogNoText (Text As String)";
 //BA.debugLineNum = 111;BA.debugLine="m_DialogNoText=Text";
_m_dialognotext = _text;
 //BA.debugLineNum = 112;BA.debugLine="End Sub";
return "";
}
public String  _setdialogyestext(String _text) throws Exception{
 //BA.debugLineNum = 102;BA.debugLine="Public Sub SetDialogYesText (Text As String)";
 //BA.debugLineNum = 103;BA.debugLine="m_DialogYesText=Text";
_m_dialogyestext = _text;
 //BA.debugLineNum = 104;BA.debugLine="End Sub";
return "";
}
/**
 * No range check. ShowDialog treats values above 12 as PM, e.g. 15 shows "03" with PM highlighted
 * in 12h format.
 */
public String  _sethour(int _Hour) throws Exception{
 //BA.debugLineNum = 347;BA.debugLine="Public Sub SetHour(Hour As Int)";
 //BA.debugLineNum = 348;BA.debugLine="m_Hour=Hour";
_m_hour = _Hour;
 //BA.debugLineNum = 349;BA.debugLine="End Sub";
return "";
}
public String  _setkeyboardenabled(boolean _enable) throws Exception{
 //BA.debugLineNum = 314;BA.debugLine="Public Sub setKeyboardEnabled(Enable As Boolean)";
 //BA.debugLineNum = 315;BA.debugLine="m_KeyboardEnabled=Enable";
_m_keyboardenabled = _enable;
 //BA.debugLineNum = 316;BA.debugLine="End Sub";
return "";
}
/**
 * Overwrites every theme colour with the light palette and returns the live g_theming object.
 * Initialize calls it, so a later SetDarkMode replaces these values.
 */
public uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_theming  _setlightmode() throws Exception{
 //BA.debugLineNum = 67;BA.debugLine="Public Sub SetLightMode As as_TimepickerDialog_The";
 //BA.debugLineNum = 68;BA.debugLine="g_theming.BackgroundColor=xui.Color_White";
_g_theming.BackgroundColor = _xui.Color_White;
 //BA.debugLineNum = 69;BA.debugLine="g_theming.ClockTextColor=xui.Color_Black";
_g_theming.ClockTextColor = _xui.Color_Black;
 //BA.debugLineNum = 70;BA.debugLine="g_theming.DialogButtonTextColor=xui.Color_ARGB(25";
_g_theming.DialogButtonTextColor = _xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
 //BA.debugLineNum = 71;BA.debugLine="g_theming.EditTextColor=xui.Color_Black";
_g_theming.EditTextColor = _xui.Color_Black;
 //BA.debugLineNum = 72;BA.debugLine="g_theming.EditTextFocusColor=xui.Color_ARGB(255,";
_g_theming.EditTextFocusColor = _xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
 //BA.debugLineNum = 73;BA.debugLine="g_theming.ThumbColor=xui.Color_ARGB(255, 20, 160,";
_g_theming.ThumbColor = _xui.Color_ARGB((int) (255),(int) (20),(int) (160),(int) (130));
 //BA.debugLineNum = 74;BA.debugLine="g_theming.TimePickerBackgroundColor=xui.Color_ARG";
_g_theming.TimePickerBackgroundColor = _xui.Color_ARGB((int) (255),(int) (245),(int) (246),(int) (247));
 //BA.debugLineNum = 76;BA.debugLine="Return g_theming";
if (true) return _g_theming;
 //BA.debugLineNum = 77;BA.debugLine="End Sub";
return null;
}
public String  _setminute(int _Minute) throws Exception{
 //BA.debugLineNum = 364;BA.debugLine="Public Sub SetMinute(Minute As Int)";
 //BA.debugLineNum = 365;BA.debugLine="m_Minute=Minute";
_m_minute = _Minute;
 //BA.debugLineNum = 366;BA.debugLine="End Sub";
return "";
}
/**
 * Stored only. ShowDialog passes it to the picker when the dialog is built.
 */
public String  _setminutesteps(int _MinuteSteps) throws Exception{
 //BA.debugLineNum = 350;BA.debugLine="Public Sub setMinuteSteps(MinuteSteps As Int)";
 //BA.debugLineNum = 351;BA.debugLine="m_MinuteSteps=MinuteSteps";
_m_minutesteps = _MinuteSteps;
 //BA.debugLineNum = 352;BA.debugLine="End Sub";
return "";
}
public String  _settimeformat(String _timeformat) throws Exception{
 //BA.debugLineNum = 370;BA.debugLine="Public Sub SetTimeFormat(TimeFormat As String)";
 //BA.debugLineNum = 371;BA.debugLine="m_TimeFormat=TimeFormat";
_m_timeformat = _timeformat;
 //BA.debugLineNum = 372;BA.debugLine="End Sub";
return "";
}
/**
 * Starts the dialog. The resumable sub runs synchronously up to its first Sleep and then hands
 * back a wrapper. Callers Wait For that wrapper to receive the
 * _as_timepickerdialog_dialogresponse.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _showdialog() throws Exception{
ResumableSub_ShowDialog rsub = new ResumableSub_ShowDialog(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ShowDialog extends BA.ResumableSub {
public ResumableSub_ShowDialog(uk.co.elrator.proeposcloud.as_timepickerdialog parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.as_timepickerdialog parent;
anywheresoftware.b4a.objects.B4XViewWrapper _xpnl_background = null;
int _result = 0;
uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_dialogresponse _pickerdialogresponse = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}
case 0:
//C
this.state = 1;
 //BA.debugLineNum = 94;BA.debugLine="Dim xpnl_Background As B4XView = xui.CreatePanel(\"\")";
_xpnl_background = new anywheresoftware.b4a.objects.B4XViewWrapper();
// The panel width is min(400dip, parent width - 40dip), leaving 20dip each side on narrow screens,
// and the height is fixed at 500dip. Example: a 360dip-wide parent gives a 320dip panel.
_xpnl_background = parent._xui.CreatePanel(ba,"");
 //BA.debugLineNum = 95;BA.debugLine="xpnl_Background.SetLayoutAnimated(0,0,0,Min(DipToCurrent(400),Dialog.mParent.Width-DipToCurrent(40)),DipToCurrent(500))";
_xpnl_background.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.Min(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400)),parent._dialog._mparent.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20+20)))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (500)));
 //BA.debugLineNum = 96;BA.debugLine="xpnl_Background.LoadLayout(\"frm_TimePickerDialog\"";
_xpnl_background.LoadLayout("frm_TimePickerDialog",ba);
 //BA.debugLineNum = 97;BA.debugLine="Dialog.BorderCornersRadius=DipToCurrent(20)";
parent._dialog._bordercornersradius = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20));
 //BA.debugLineNum = 98;BA.debugLine="Dialog.BorderWidth=0";
parent._dialog._borderwidth = (int) (0);
 //BA.debugLineNum = 99;BA.debugLine="xpnl_Background.Color=g_theming.BackgroundColor";
_xpnl_background.setColor(parent._g_theming.BackgroundColor);
 //BA.debugLineNum = 100;BA.debugLine="xpnl_TimePickerBackground.Color=g_theming.TimePi";
parent._xpnl_timepickerbackground.setColor(parent._g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 101;BA.debugLine="as_TimerPicker1.SetBackgroundColor(g_theming.Time";
parent._as_timerpicker1._setbackgroundcolor(parent._g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 102;BA.debugLine="as_TimerPicker1.SetThumbColor(g_theming.ThumbColo";
parent._as_timerpicker1._setthumbcolor(parent._g_theming.ThumbColor);
 //BA.debugLineNum = 103;BA.debugLine="as_TimerPicker1.SetThumbLineColor(g_theming.Thumb";
parent._as_timerpicker1._setthumblinecolor(parent._g_theming.ThumbColor);
 //BA.debugLineNum = 104;BA.debugLine="as_TimerPicker1.SetTextColor(g_theming.ClockTextC";
parent._as_timerpicker1._settextcolor(parent._g_theming.ClockTextColor);
 //BA.debugLineNum = 105;BA.debugLine="Dialog.ButtonsTextColor=g_theming.DialogButtonTex";
parent._dialog._buttonstextcolor = parent._g_theming.DialogButtonTextColor;
 //BA.debugLineNum = 106;BA.debugLine="Dialog.BackgroundColor=g_theming.BackgroundColor";
parent._dialog._backgroundcolor = parent._g_theming.BackgroundColor;
 //BA.debugLineNum = 107;BA.debugLine="Dialog.ButtonsColor=xui.Color_Transparent";
parent._dialog._buttonscolor = parent._xui.Color_Transparent;
 //BA.debugLineNum = 110;BA.debugLine="xtf_Hour.TextColor=g_theming.EditTextColor";
parent._xtf_hour.setTextColor(parent._g_theming.EditTextColor);
 //BA.debugLineNum = 111;BA.debugLine="xtf_Minutes.TextColor=g_theming.EditTextColor";
parent._xtf_minutes.setTextColor(parent._g_theming.EditTextColor);
 //BA.debugLineNum = 112;BA.debugLine="xtf_Minutes.Color=g_theming.TimePickerBackground";
parent._xtf_minutes.setColor(parent._g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 113;BA.debugLine="xtf_Hour.Color=g_theming.TimePickerBackgroundColo";
parent._xtf_hour.setColor(parent._g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 114;BA.debugLine="xlbl_Seperator.TextColor=g_theming.ClockTextColor";
parent._xlbl_seperator.setTextColor(parent._g_theming.ClockTextColor);
 //BA.debugLineNum = 115;BA.debugLine="xlbl_Hour.TextColor=g_theming.EditTextColor";
parent._xlbl_hour.setTextColor(parent._g_theming.EditTextColor);
 //BA.debugLineNum = 116;BA.debugLine="xlbl_Minutes.TextColor=g_theming.EditTextColor";
parent._xlbl_minutes.setTextColor(parent._g_theming.EditTextColor);
 //BA.debugLineNum = 117;BA.debugLine="xlbl_Hour.Color=g_theming.TimePickerBackgroundCol";
parent._xlbl_hour.setColor(parent._g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 118;BA.debugLine="xlbl_Minutes.Color=g_theming.TimePickerBackground";
parent._xlbl_minutes.setColor(parent._g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 120;BA.debugLine="xlbl_AM.TextColor=g_theming.EditTextColor";
parent._xlbl_am.setTextColor(parent._g_theming.EditTextColor);
 //BA.debugLineNum = 121;BA.debugLine="xlbl_PM.TextColor=g_theming.EditTextColor";
parent._xlbl_pm.setTextColor(parent._g_theming.EditTextColor);
 //BA.debugLineNum = 122;BA.debugLine="xpnl_AMPM.SetColorAndBorder(g_theming.TimePicker";
parent._xpnl_ampm.SetColorAndBorder(parent._g_theming.TimePickerBackgroundColor,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 123;BA.debugLine="SetCircleClip(xpnl_AMPM,DipToCurrent(10))";
parent._setcircleclip(parent._xpnl_ampm,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 //BA.debugLineNum = 125;BA.debugLine="as_TimerPicker1.SetMinuteSteps(m_MinuteSteps)";
parent._as_timerpicker1._setminutesteps(parent._m_minutesteps);
 //BA.debugLineNum = 126;BA.debugLine="as_TimerPicker1.SetTimeFormat(m_TimeFormat)";
parent._as_timerpicker1._settimeformat(parent._m_timeformat);
 //BA.debugLineNum = 128;BA.debugLine="If m_KeyboardEnabled=False Then";
if (parent._m_keyboardenabled==anywheresoftware.b4a.keywords.Common.False) { 
 //BA.debugLineNum = 129;BA.debugLine="xtf_Hour.Visible=False";
parent._xtf_hour.setVisible(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 130;BA.debugLine="xtf_Minutes.Visible=False";
parent._xtf_minutes.setVisible(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 131;BA.debugLine="xlbl_Hour.Visible=True";
parent._xlbl_hour.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 132;BA.debugLine="xlbl_Minutes.Visible=True";
parent._xlbl_minutes.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
 //BA.debugLineNum = 134;BA.debugLine="xtf_Hour.Visible=True";
parent._xtf_hour.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 135;BA.debugLine="xtf_Minutes.Visible=True";
parent._xtf_minutes.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 136;BA.debugLine="xlbl_Hour.Visible=False";
parent._xlbl_hour.setVisible(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 137;BA.debugLine="xlbl_Minutes.Visible=False";
parent._xlbl_minutes.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 //BA.debugLineNum = 138;BA.debugLine="ColorChange(True)";
parent._colorchange(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 139;BA.debugLine="If m_TimeFormat=gettimeformat_12h Then";
if (true) break;

// Only the exact string "12h" selects the AM/PM layout. "12H" or any other text falls through to
// the 24-hour branch.
case 1:
//if
this.state = 6;
if (parent._m_timeformat.equals(parent._gettimeformat_12h())) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

// The 12h row is laid out from the right edge: AM/PM panel 10dip in, minutes 10dip left of it,
// then separator and hour with 5dip gaps. Below 400dip each field gets (width - 40dip - separator
// - AM/PM)/2, e.g. (320 - 40 - 20 - 60)/2 = 100dip; otherwise 140dip. Positions depend on the
// widths just set, so the order matters. The hour text shows m_Hour - 12 above 12, e.g. 15 shows
// "03", and 12 or less shows as is.
case 3:
//C
this.state = 6;
 //BA.debugLineNum = 140;BA.debugLine="xpnl_AMPM.Visible=True";
parent._xpnl_ampm.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 142;BA.debugLine="xtf_Hour.Width=IIf(xpnl_Background.Width<DipToCu";
parent._xtf_hour.setWidth((int) (BA.ObjectToNumber(((_xpnl_background.getWidth()<anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400))) ? ((Object)((_xpnl_background.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))-parent._xlbl_seperator.getWidth()-parent._xpnl_ampm.getWidth())/(double)2)) : ((Object)(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (140))))))));
 //BA.debugLineNum = 143;BA.debugLine="xtf_Minutes.Width=IIf(xpnl_Background.Width<DipT";
parent._xtf_minutes.setWidth((int) (BA.ObjectToNumber(((_xpnl_background.getWidth()<anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400))) ? ((Object)((_xpnl_background.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))-parent._xlbl_seperator.getWidth()-parent._xpnl_ampm.getWidth())/(double)2)) : ((Object)(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (140))))))));
 //BA.debugLineNum = 145;BA.debugLine="xpnl_AMPM.Left = xpnl_Background.Width-DipToCurre";
parent._xpnl_ampm.setLeft((int) (_xpnl_background.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))-parent._xpnl_ampm.getWidth()));
 //BA.debugLineNum = 146;BA.debugLine="xtf_Minutes.Left=xpnl_AMPM.Left-DipToCurrent(10)";
parent._xtf_minutes.setLeft((int) (parent._xpnl_ampm.getLeft()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))-parent._xtf_minutes.getWidth()));
 //BA.debugLineNum = 147;BA.debugLine="xlbl_Seperator.Left=xtf_Minutes.Left-DipToCurren";
parent._xlbl_seperator.setLeft((int) (parent._xtf_minutes.getLeft()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))-parent._xlbl_seperator.getWidth()));
 //BA.debugLineNum = 148;BA.debugLine="xtf_Hour.Left=xlbl_Seperator.Left-DipToCurrent(5";
parent._xtf_hour.setLeft((int) (parent._xlbl_seperator.getLeft()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))-parent._xtf_hour.getWidth()));
 //BA.debugLineNum = 150;BA.debugLine="xtf_Hour.Text=NumberFormat(IIf(m_Hour>12,m_Hour-1";
parent._xtf_hour.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(((parent._m_hour>12)?parent._m_hour-12:parent._m_hour),(int) (2),(int) (0))));
 if (true) break;

// The 24h row centres the separator and places hour and minutes 5dip either side of it. Below
// 400dip each field gets (width - 40dip - separator)/2, e.g. (320 - 40 - 20)/2 = 130dip; otherwise
// 160dip. The separator must be placed before the fields because both are positioned from it.
case 5:
//C
this.state = 6;
 //BA.debugLineNum = 153;BA.debugLine="xpnl_AMPM.Visible=False";
parent._xpnl_ampm.setVisible(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 155;BA.debugLine="xtf_Hour.Width=IIf(xpnl_Background.Width<DipToCu";
parent._xtf_hour.setWidth((int) (BA.ObjectToNumber(((_xpnl_background.getWidth()<anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400))) ? ((Object)((_xpnl_background.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))-parent._xlbl_seperator.getWidth())/(double)2)) : ((Object)(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (160))))))));
 //BA.debugLineNum = 156;BA.debugLine="xtf_Minutes.Width=IIf(xpnl_Background.Width<DipT";
parent._xtf_minutes.setWidth((int) (BA.ObjectToNumber(((_xpnl_background.getWidth()<anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400))) ? ((Object)((_xpnl_background.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))-parent._xlbl_seperator.getWidth())/(double)2)) : ((Object)(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (160))))))));
 //BA.debugLineNum = 158;BA.debugLine="xlbl_Seperator.Left=xpnl_Background.Width/2-xlbl_";
parent._xlbl_seperator.setLeft((int) (_xpnl_background.getWidth()/(double)2-parent._xlbl_seperator.getWidth()/(double)2));
 //BA.debugLineNum = 159;BA.debugLine="xtf_Hour.Left=xlbl_Seperator.Left-DipToCurrent(5";
parent._xtf_hour.setLeft((int) (parent._xlbl_seperator.getLeft()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))-parent._xtf_hour.getWidth()));
 //BA.debugLineNum = 160;BA.debugLine="xtf_Minutes.Left=xlbl_Seperator.Left+xlbl_Separa";
parent._xtf_minutes.setLeft((int) (parent._xlbl_seperator.getLeft()+parent._xlbl_seperator.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
 //BA.debugLineNum = 162;BA.debugLine="xtf_Hour.Text=NumberFormat(m_Hour,2,0)";
parent._xtf_hour.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(parent._m_hour,(int) (2),(int) (0))));
 if (true) break;

// The picker is seeded with the full 24-hour m_Hour in both formats. The labels copy text, left
// edge and width from the text fields so both keyboard modes share one geometry. Both fields got
// the same width above, so either width can size the minute label.
case 6:
//C
this.state = 7;
 //BA.debugLineNum = 166;BA.debugLine="as_TimerPicker1.SetHours(m_Hour)";
parent._as_timerpicker1._sethours(parent._m_hour);
 //BA.debugLineNum = 167;BA.debugLine="as_TimerPicker1.SetMinutes(m_Minute)";
parent._as_timerpicker1._setminutes(parent._m_minute);
 //BA.debugLineNum = 169;BA.debugLine="xtf_Minutes.Text=NumberFormat(m_Minute,2,0)";
parent._xtf_minutes.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(parent._m_minute,(int) (2),(int) (0))));
 //BA.debugLineNum = 170;BA.debugLine="xlbl_Hour.Text=xtf_Hour.Text";
parent._xlbl_hour.setText(BA.ObjectToCharSequence(parent._xtf_hour.getText()));
 //BA.debugLineNum = 171;BA.debugLine="xlbl_Minutes.Text=xtf_Minutes.Text";
parent._xlbl_minutes.setText(BA.ObjectToCharSequence(parent._xtf_minutes.getText()));
 //BA.debugLineNum = 172;BA.debugLine="xlbl_Hour.Left=xtf_Hour.Left";
parent._xlbl_hour.setLeft(parent._xtf_hour.getLeft());
 //BA.debugLineNum = 173;BA.debugLine="xlbl_Minutes.Left=xtf_Minutes.Left";
parent._xlbl_minutes.setLeft(parent._xtf_minutes.getLeft());
 //BA.debugLineNum = 174;BA.debugLine="xlbl_Hour.Width=xtf_Hour.Width";
parent._xlbl_hour.setWidth(parent._xtf_hour.getWidth());
 //BA.debugLineNum = 175;BA.debugLine="xlbl_Minutes.Width=xtf_Hour.Width";
parent._xlbl_minutes.setWidth(parent._xtf_hour.getWidth());
 //BA.debugLineNum = 177;BA.debugLine="If m_Hour>12 Then";
if (true) break;

case 7:
//if
this.state = 12;
// Hours 13..23 mark PM. Hour 12 and below take the AM branch.
if (parent._m_hour>12) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
//C
this.state = 12;
 //BA.debugLineNum = 178;BA.debugLine="m_IsPM=True";
parent._m_ispm = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 179;BA.debugLine="xlbl_PM.Color=xui.Color_ARGB(40,GetARGB(g_theme";
parent._xlbl_pm.setColor(parent._xui.Color_ARGB((int) (40),parent._getargb(parent._g_theming.EditTextFocusColor)[(int) (1)],parent._getargb(parent._g_theming.EditTextFocusColor)[(int) (2)],parent._getargb(parent._g_theming.EditTextFocusColor)[(int) (3)]));
 if (true) break;

case 11:
//C
this.state = 12;
parent._m_ispm = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 181;BA.debugLine="xlbl_AM.Color=xui.Color_ARGB(40,GetARGB(g_theme";
parent._xlbl_am.setColor(parent._xui.Color_ARGB((int) (40),parent._getargb(parent._g_theming.EditTextFocusColor)[(int) (1)],parent._getargb(parent._g_theming.EditTextFocusColor)[(int) (2)],parent._getargb(parent._g_theming.EditTextFocusColor)[(int) (3)]));
 if (true) break;

// Waits one message-loop turn before letting picker events through, so the handlers do not act
// while the view is still being filled. The outline clip is applied after this turn, once the
// panel has its final colour and size.
case 12:
//C
this.state = 13;
 //BA.debugLineNum = 185;BA.debugLine="Sleep(0)";
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 23;
return;
case 23:
//C
this.state = 13;
;
 //BA.debugLineNum = 187;BA.debugLine="IsIgnoreTimePickerEvent = False";
parent._isignoretimepickerevent = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 188;BA.debugLine="SetCircleClip(xpnl_Background,DipToCurrent(20))";
parent._setcircleclip(_xpnl_background,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
 //BA.debugLineNum = 190;BA.debugLine="Wait For (Dialog.ShowCustom(xpnl_Background, m_Di";
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_xpnl_background,parent._m_dialogyestext,parent._m_dialognotext,parent._m_dialogcanceltext));
// Suspends until Dialog.ShowCustom raises "complete". The sub resumes at the next state with the
// B4XDialog response code as its only argument.
this.state = 24;
return;
case 24:
//C
this.state = 13;
// result[0] is the response code, e.g. xui.DialogResponse_Positive or DialogResponse_Cancel. It is
// copied as is into the response.
_result = (Integer) result[0];
;
 //BA.debugLineNum = 191;BA.debugLine="Dim PickerDialogResponse As as_TimepickerDialog_D";
_pickerdialogresponse = new uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_dialogresponse();
 //BA.debugLineNum = 192;BA.debugLine="PickerDialogResponse.Initialize";
_pickerdialogresponse.Initialize();
 //BA.debugLineNum = 193;BA.debugLine="PickerDialogResponse.Result=Result";
_pickerdialogresponse.Result = _result;
 //BA.debugLineNum = 194;BA.debugLine="PickerDialogResponse.Hour=as_TimerPicker1.GetHour";
_pickerdialogresponse.Hour = parent._as_timerpicker1._gethours();
 //BA.debugLineNum = 195;BA.debugLine="PickerDialogResponse.Minute=as_TimerPicker1.GetMi";
_pickerdialogresponse.Minute = parent._as_timerpicker1._getminutes();
 //BA.debugLineNum = 197;BA.debugLine="If m_TimeFormat=gettimeformat_12h Then";
if (true) break;

case 13:
//C
this.state = 22;
// In 24h format the picker hour is returned unchanged. Only the 12h format adjusts it.
if (parent._m_timeformat.equals(parent._gettimeformat_12h())) { 
this.state = 15;
}if (true) break;

case 15:
//C
this.state = 16;
 //BA.debugLineNum = 198;BA.debugLine="If m_IsPM=True Then";
if (true) break;

case 16:
//if
this.state = 21;
if (parent._m_ispm==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 18;
}if (true) break;

// In 12h format with PM selected, the picker hour is shifted to 24-hour form, e.g. 3 becomes 15.
case 18:
//C
this.state = 21;
 //BA.debugLineNum = 199;BA.debugLine="PickerDialogResponse.Hour=PickerDialogResponse.";
_pickerdialogresponse.Hour = (int) (_pickerdialogresponse.Hour+12);
 if (true) break;

case 21:
//C
this.state = 22;
;
 if (true) break;

case 22:
//C
this.state = -1;
;
 //BA.debugLineNum = 202;BA.debugLine="Return PickerDialogResponse";
if (true) {
// Resolves the caller's Wait For with the response. The response is built whatever button closed
// the dialog, so callers must check Result.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_pickerdialogresponse);return;};
 //BA.debugLineNum = 203;BA.debugLine="End Sub";
if (true) break;
}
}
}
}

/**
 * Returns the live theme object, not a copy. Colours changed through it apply the next time
 * ShowDialog builds the view or ColorChange runs.
 */
public uk.co.elrator.proeposcloud.as_timepickerdialog._as_timepickerdialog_theming  _theming() throws Exception{
 //BA.debugLineNum = 260;BA.debugLine="Public Sub Theming As as_TimepickerDialog_Theming";
 //BA.debugLineNum = 261;BA.debugLine="Return g_theming";
if (true) return _g_theming;
 //BA.debugLineNum = 262;BA.debugLine="End Sub";
return null;
}
/**
 * Selecting AM clears m_IsPM, which only affects the hour returned when the dialog closes. It then
 * switches the picker to hour selection and moves the tint from PM to AM.
 */
public String  _xlbl_am_click() throws Exception{
 //BA.debugLineNum = 284;BA.debugLine="Private Sub xlbl_AM_Click";
 //BA.debugLineNum = 285;BA.debugLine="m_IsPM=False";
_m_ispm = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 286;BA.debugLine="xlbl_Hour_Click";
_xlbl_hour_click();
 //BA.debugLineNum = 287;BA.debugLine="xlbl_AM.Color=xui.Color_ARGB(40,GetARGB(g_themin";
_xlbl_am.setColor(_xui.Color_ARGB((int) (40),_getargb(_g_theming.EditTextFocusColor)[(int) (1)],_getargb(_g_theming.EditTextFocusColor)[(int) (2)],_getargb(_g_theming.EditTextFocusColor)[(int) (3)]));
 //BA.debugLineNum = 288;BA.debugLine="xlbl_PM.Color=g_theming.TimePickerBackgroundColor";
_xlbl_pm.setColor(_g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 289;BA.debugLine="End Sub";
return "";
}
/**
 * Highlights the hour views and animates the picker into its hour-selection mode.
 */
public String  _xlbl_hour_click() throws Exception{
 //BA.debugLineNum = 271;BA.debugLine="Private Sub xlbl_Hour_Click";
 //BA.debugLineNum = 272;BA.debugLine="ColorChange(True)";
_colorchange(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 273;BA.debugLine="as_TimerPicker1.SmoothModeChange(as_TimerPicker1";
_as_timerpicker1._smoothmodechange(_as_timerpicker1._getcurrentmode_hourselection());
 //BA.debugLineNum = 275;BA.debugLine="End Sub";
return "";
}
/**
 * Highlights the minute views and animates the picker into its minute-selection mode.
 */
public String  _xlbl_minutes_click() throws Exception{
 //BA.debugLineNum = 276;BA.debugLine="Private Sub xlbl_Minutes_Click";
 //BA.debugLineNum = 277;BA.debugLine="ColorChange(False)";
_colorchange(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 278;BA.debugLine="as_TimerPicker1.SmoothModeChange(as_TimerPicker1";
_as_timerpicker1._smoothmodechange(_as_timerpicker1._getcurrentmode_minuteselection());
 //BA.debugLineNum = 280;BA.debugLine="End Sub";
return "";
}
/**
 * Selecting PM sets m_IsPM so 12 is added to the returned hour. It then switches to hour selection
 * and moves the tint from AM to PM.
 */
public String  _xlbl_pm_click() throws Exception{
 //BA.debugLineNum = 290;BA.debugLine="Private Sub xlbl_PM_Click";
 //BA.debugLineNum = 291;BA.debugLine="m_IsPM=True";
_m_ispm = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 292;BA.debugLine="xlbl_Hour_Click";
_xlbl_hour_click();
 //BA.debugLineNum = 293;BA.debugLine="xlbl_PM.Color=xui.Color_ARGB(40,GetARGB(g_themin";
_xlbl_pm.setColor(_xui.Color_ARGB((int) (40),_getargb(_g_theming.EditTextFocusColor)[(int) (1)],_getargb(_g_theming.EditTextFocusColor)[(int) (2)],_getargb(_g_theming.EditTextFocusColor)[(int) (3)]));
 //BA.debugLineNum = 294;BA.debugLine="xlbl_AM.Color=g_theming.TimePickerBackgroundColor";
_xlbl_am.setColor(_g_theming.TimePickerBackgroundColor);
 //BA.debugLineNum = 295;BA.debugLine="End Sub";
return "";
}
/**
 * Moving focus raises xtf_Minutes_FocusChanged, which highlights the minutes and selects their
 * text.
 */
public String  _xtf_hour_enterpressed() throws Exception{
 //BA.debugLineNum = 185;BA.debugLine="Private Sub xtf_Hour_EnterPressed";
 //BA.debugLineNum = 186;BA.debugLine="xtf_Minutes.RequestFocus";
_xtf_minutes.RequestFocus();
 //BA.debugLineNum = 187;BA.debugLine="End Sub";
return "";
}
/**
 * When an emptied hour field loses focus, it is refilled with "0" and the picker is set to 0, so
 * the field never stays blank. On gaining focus, SelectAll lets the next keystroke replace the
 * whole value.
 */
public String  _xtf_hour_focuschanged(boolean _hasfocus) throws Exception{
 //BA.debugLineNum = 189;BA.debugLine="Private Sub xtf_Hour_FocusChanged (HasFocus As Boo";
 //BA.debugLineNum = 190;BA.debugLine="If HasFocus=False Then";
if (_hasfocus==anywheresoftware.b4a.keywords.Common.False) { 
 //BA.debugLineNum = 191;BA.debugLine="If xtf_Hour.Text = \"\" Then";
if (_xtf_hour.getText().equals("")) { 
 //BA.debugLineNum = 192;BA.debugLine="as_TimerPicker1.SetHours(0)";
_as_timerpicker1._sethours((int) (0));
 //BA.debugLineNum = 193;BA.debugLine="xtf_Hour.Text = 0";
_xtf_hour.setText(BA.ObjectToCharSequence(0));
 };
 }else {
 //BA.debugLineNum = 196;BA.debugLine="ColorChange(True)";
_colorchange(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 197;BA.debugLine="as_TimerPicker1.SmoothModeChange(as_TimerPicker1";
_as_timerpicker1._smoothmodechange(_as_timerpicker1._getcurrentmode_hourselection());
 //BA.debugLineNum = 198;BA.debugLine="xtf_Hour.SelectAll";
_xtf_hour.SelectAll();
 };
 //BA.debugLineNum = 200;BA.debugLine="End Sub";
return "";
}
/**
 * Each text change starts its own resumable sub instance, so several can be pending across the
 * Sleep(0) below.
 */
public void  _xtf_hour_textchanged(String _old,String _new) throws Exception{
new ResumableSub_xtf_Hour_TextChanged(this,_old,_new).resume(ba, null);
}
public static class ResumableSub_xtf_Hour_TextChanged extends BA.ResumableSub {
public ResumableSub_xtf_Hour_TextChanged(uk.co.elrator.proeposcloud.as_timepickerdialog parent,String _old,String _new) {
this.parent = parent;
this._old = _old;
this._new = _new;
}
uk.co.elrator.proeposcloud.as_timepickerdialog parent;
String _old;
String _new;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Raised before pushing the typed value into the picker, so the picker's change event cannot
// rewrite the field while the user types.
case 0:
//C
this.state = 1;
 //BA.debugLineNum = 202;BA.debugLine="IsIgnoreTimePickerEvent=True";
parent._isignoretimepickerevent = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 204;BA.debugLine="If IsNumber(New) And New>=0 And New<=23 Then";
if (true) break;

case 1:
//if
this.state = 8;
// Accepts numeric text in 0..23. IsNumber passes decimals, and the cast truncates them, e.g. "7.9"
// sets hour 7. Empty text is left alone so the field can be cleared while typing. Anything else is
// reverted to the previous text.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_new)==anywheresoftware.b4a.keywords.Common.True && Double.parseDouble(_new)>=0 && Double.parseDouble(_new)<=23) { 
this.state = 3;
}else if(_new.equals("")) { 
this.state = 5;
}else {
this.state = 7;
}if (true) break;

case 3:
//C
this.state = 8;
 //BA.debugLineNum = 205;BA.debugLine="as_TimerPicker1.SetHours(New)";
parent._as_timerpicker1._sethours((int) (Double.parseDouble(_new)));
 if (true) break;

case 5:
//C
this.state = 8;
 if (true) break;

case 7:
//C
this.state = 8;
 //BA.debugLineNum = 209;BA.debugLine="as_TimerPicker1.SetHours(Old)";
// the previous text may be empty after the field was cleared
if (anywheresoftware.b4a.keywords.Common.IsNumber(_old)) {
parent._as_timerpicker1._sethours((int) (Double.parseDouble(_old)));
}
 //BA.debugLineNum = 210;BA.debugLine="xtf_Hour.Text=Old";
parent._xtf_hour.setText(BA.ObjectToCharSequence(_old));
 if (true) break;

// Waits one message-loop turn so the picker's events from SetHours arrive while the ignore flag is
// still raised. Only then is the flag cleared.
case 8:
//C
this.state = 9;
;
 //BA.debugLineNum = 213;BA.debugLine="Sleep(0)";
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 9;
return;
case 9:
//C
this.state = -1;
;
 //BA.debugLineNum = 214;BA.debugLine="IsIgnoreTimePickerEvent=False";
parent._isignoretimepickerevent = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 215;BA.debugLine="End Sub";
if (true) break;
}
}
}
}

/**
 * Losing focus does nothing here. Unlike the hour field, an emptied minute field is not refilled.
 * Gaining focus highlights the minutes, switches the picker to minute selection and selects the
 * text.
 */
public String  _xtf_minutes_focuschanged(boolean _hasfocus) throws Exception{
 //BA.debugLineNum = 177;BA.debugLine="Private Sub xtf_Minutes_FocusChanged (HasFocus As";
 //BA.debugLineNum = 178;BA.debugLine="If HasFocus=False Then";
if (_hasfocus==anywheresoftware.b4a.keywords.Common.False) { 
 }else {
 //BA.debugLineNum = 182;BA.debugLine="ColorChange(False)";
_colorchange(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 183;BA.debugLine="as_TimerPicker1.SmoothModeChange(as_TimerPicker1";
_as_timerpicker1._smoothmodechange(_as_timerpicker1._getcurrentmode_minuteselection());
 //BA.debugLineNum = 184;BA.debugLine="xtf_Minutes.SelectAll";
_xtf_minutes.SelectAll();
 };
 //BA.debugLineNum = 186;BA.debugLine="End Sub";
return "";
}
/**
 * Each text change starts its own resumable sub instance, just as for the hour field.
 */
public void  _xtf_minutes_textchanged(String _old,String _new) throws Exception{
new ResumableSub_xtf_Minutes_TextChanged(this,_old,_new).resume(ba, null);
}
public static class ResumableSub_xtf_Minutes_TextChanged extends BA.ResumableSub {
public ResumableSub_xtf_Minutes_TextChanged(uk.co.elrator.proeposcloud.as_timepickerdialog parent,String _old,String _new) {
this.parent = parent;
this._old = _old;
this._new = _new;
}
uk.co.elrator.proeposcloud.as_timepickerdialog parent;
String _old;
String _new;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Raised before pushing the typed value into the picker so its change event cannot overwrite the
// text being typed.
case 0:
//C
this.state = 1;
 //BA.debugLineNum = 219;BA.debugLine="IsIgnoreTimePickerEvent=True";
parent._isignoretimepickerevent = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 222;BA.debugLine="If IsNumber(New) And New>=0 And New<=59 Then";
if (true) break;

case 1:
//if
this.state = 8;
// Accepts numeric text in 0..59, truncating decimals, e.g. "30.5" sets 30. Empty text is tolerated
// while typing, and anything else restores the previous text, which re-enters this handler once.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_new)==anywheresoftware.b4a.keywords.Common.True && Double.parseDouble(_new)>=0 && Double.parseDouble(_new)<=59) { 
this.state = 3;
}else if(_new.equals("")) { 
this.state = 5;
}else {
this.state = 7;
}if (true) break;

case 3:
//C
this.state = 8;
 //BA.debugLineNum = 223;BA.debugLine="as_TimerPicker1.SetMinutes(New)";
parent._as_timerpicker1._setminutes((int) (Double.parseDouble(_new)));
 if (true) break;

case 5:
//C
this.state = 8;
 if (true) break;

case 7:
//C
this.state = 8;
 //BA.debugLineNum = 227;BA.debugLine="as_TimerPicker1.SetMinutes(Old)";
// the previous text may be empty after the field was cleared
if (anywheresoftware.b4a.keywords.Common.IsNumber(_old)) {
parent._as_timerpicker1._setminutes((int) (Double.parseDouble(_old)));
}
 //BA.debugLineNum = 228;BA.debugLine="xtf_Minutes.Text=Old";
parent._xtf_minutes.setText(BA.ObjectToCharSequence(_old));
 if (true) break;

// Waits one message-loop turn so the picker's events from SetMinutes are still ignored. Then the
// flag is cleared.
case 8:
//C
this.state = 9;
;
 //BA.debugLineNum = 231;BA.debugLine="Sleep(0)";
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 9;
return;
case 9:
//C
this.state = -1;
;
 //BA.debugLineNum = 232;BA.debugLine="IsIgnoreTimePickerEvent=False";
parent._isignoretimepickerevent = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 233;BA.debugLine="End Sub";
if (true) break;
}
}
}
}

}
