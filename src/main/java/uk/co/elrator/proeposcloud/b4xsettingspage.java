package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page "B4XSettingsPage" (the settings GUI page's "Advanced" item): one row per CONFIG setting that
 * the app reads and no other page writes, each at the scope it is read from (estate = mid, store =
 * mid_sid, terminal = mid_sid_tid), edited as text and written back through ruf when Save is
 * pressed. Yes/no settings take anything ruf._affirmativevalue accepts (true, yes, y, 1).
 */
public class b4xsettingspage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;
	/**
	 * Scope, then the key that is read and shown, then any further keys written with the same value.
	 * The receipt switches are also read with the receipt type in capitals (tidypay), so both
	 * spellings are kept in step.
	 */
	public static final String[][] _settings = {
		{"E","DiscountMode"},{"E","StandardVatRate"},{"E","VatOnReceipts"},{"E","GiftAidEnabled"},{"E","GiftCardBarcode1"},
		{"E","LoyaltySchemeType"},{"E","LoyaltyPointValue"},{"E","LoyaltyPointCostOfReward"},{"E","CustomPaymentType5"},
		{"E","PriceEmbeddedBarcode4"},{"E","PriceEmbeddedBarcode5"},{"E","PriceEmbeddedBarcode6"},{"E","PriceEmbeddedBarcode7"},
		{"E","PriceEmbeddedBarcode8"},{"E","PriceEmbeddedBarcode9"},{"E","PriceEmbeddedBarcode10"},
		{"S","PinOnlyAuth"},{"S","SkipAuthChecksUsingId"},{"S","IncludeBarcodesOnReceipts"},{"S","SuppressBarcodesOnReceipts"},
		{"S","IncludeNotesOnReceipts"},{"S","KeepDrawerClosedOnCardPayment"},{"S","EventSlipsEnabled"},{"S","TimeClockSlipsEnabled"},
		{"S","OrderSlipsDoubleWidthText"},{"S","DoNotAddSimilarProductsToPromos"},{"S","ShopGuardianEmail"},
		{"T","CardReceiptPrompt"},{"T","DisableMerchantReceipts","DisableMERCHANTReceipts"},{"T","DisableCustomerReceipts","DisableCUSTOMERReceipts"},
		{"T","CloverTestMode"},{"T","CloverAccessToken"},{"T","DisplayName"},{"T","DisplayMacAddress"},
		{"T","DivertKitchenReceipts"},{"T","DivertBarReceipts"},{"T","ExtraKitchenCopies"},{"T","ExtraBarCopies"},
		{"T","SimplifiedTillReadings"},{"T","SuppressPoundSignOnReceipts"},
		{"T","DeliverappyLicenceNumber"},{"T","DeliverappyIgnoreStock"},{"T","DeliverappyForcePrintOrders"}};
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public b4a.example3.customlistview _settingslistview = null;
public anywheresoftware.b4a.objects.collections.List _fields = null;

private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xsettingspage");
        if (htSubs == null) {
            this.ba.loadHtSubs(getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        getClass().getMethod("_class_globals", b4xsettingspage.class).invoke(this, new Object[]{null});
        return;
    }
    this.ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * The values are read again each time the page appears, so edits made elsewhere show up.
 */
public String  _b4xpage_appear() throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.EditTextWrapper _e = null;
b4xpages._settitle(ba,this,"Advanced settings");
for (_i = 0; _i < _settings.length; _i++) {
_e = (anywheresoftware.b4a.objects.EditTextWrapper) _fields.Get(_i);
_e.setText(BA.ObjectToCharSequence(_getvalue(_settings[_i][0],_settings[_i][1])));
}
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
int _i = 0;
int _w = 0;
int _h = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
anywheresoftware.b4a.objects.EditTextWrapper _e = null;
_root = _root1;
_root.LoadLayout("SettingsPage",ba);
_w = _settingslistview._sv.getWidth();
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56));
// One row per setting: the name and its scope on the left, the value on the right.
for (_i = 0; _i < _settings.length; _i++) {
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"");
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_w,_h);
_l = new anywheresoftware.b4a.objects.LabelWrapper();
_l.Initialize(ba,"");
_l.setText(BA.ObjectToCharSequence(_settings[_i][1]+" ("+_scopename(_settings[_i][0])+")"));
_l.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_p.AddView((android.view.View)(_l.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8)),(int) (0),(int) (_w*0.5-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8))),_h);
_e = new anywheresoftware.b4a.objects.EditTextWrapper();
_e.Initialize(ba,"");
_e.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
_p.AddView((android.view.View)(_e.getObject()),(int) (_w*0.5),(int) (0),(int) (_w*0.5-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8))),_h);
_fields.Add((Object)(_e));
_settingslistview._add((anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(_p.getObject()))),(Object)(_settings[_i][1]));
}
return "";
}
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
_settingslistview = new b4a.example3.customlistview();
_fields = new anywheresoftware.b4a.objects.collections.List();
_fields.Initialize();
return "";
}
public String  _getvalue(String _scope,String _key) throws Exception{
switch (BA.switchObjectToInt(_scope,"E","S")) {
case 0:
return ruf._getestatewideconfigurationoptionvalue(ba,_key);
case 1:
return ruf._getstorespecificconfigurationoptionvalue(ba,_key);
default:
return ruf._getterminalspecificconfigurationoptionvalue(ba,_key);
}
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
/**
 * Writes each key whose value was changed (unchanged ones are not written, so no empty records
 * are made) and closes the page.
 */
public String  _savebutton_click() throws Exception{
int _i = 0;
int _k = 0;
String _value = "";
for (_i = 0; _i < _settings.length; _i++) {
_value = ((anywheresoftware.b4a.objects.EditTextWrapper) _fields.Get(_i)).getText().trim();
for (_k = 1; _k < _settings[_i].length; _k++) {
if ((_getvalue(_settings[_i][0],_settings[_i][_k])).equals(_value) == false) { 
_setvalue(_settings[_i][0],_settings[_i][_k],_value);};
}
}
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Settings saved"),anywheresoftware.b4a.keywords.Common.False);
b4xpages._closepage(ba,this);
return "";
}
public String  _scopename(String _scope) throws Exception{
switch (BA.switchObjectToInt(_scope,"E","S")) {
case 0:
return "estate";
case 1:
return "store";
default:
return "terminal";
}
}
public String  _setvalue(String _scope,String _key,String _value) throws Exception{
switch (BA.switchObjectToInt(_scope,"E","S")) {
case 0:
ruf._setestatewideconfigurationoptionvalue(ba,_key,_value);
break;
case 1:
ruf._setstorespecificconfigurationoptionvalue(ba,_key,_value);
break;
default:
ruf._setterminalspecificconfigurationoptionvalue(ba,_key,_value);
break;
}
return "";
}
}
