package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

public class customergiftcard extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.customergiftcard");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.customergiftcard.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public String _barcode = "";
public anywheresoftware.b4a.objects.collections.Map _fields = null;
public String _lasterror = "";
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
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private barcode As String";
_barcode = "";
 //BA.debugLine="Private fields As Map";
_fields = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLine="Private lasterror As String";
_lasterror = "";
 //BA.debugLine="End Sub";
return "";
}
public int  _getbalance() throws Exception{
 //BA.debugLine="Public Sub getBalance As Int";
 //BA.debugLine="If fields.ContainsKey(\"Balance\") Then Return fie";
if (_fields.ContainsKey((Object)("Balance"))) { 
if (true) return (int)(BA.ObjectToNumber(_fields.Get((Object)("Balance"))));};
 //BA.debugLine="Return 0";
if (true) return (int)(0);
 //BA.debugLine="End Sub";
return 0;
}
public String  _getbarcode() throws Exception{
 //BA.debugLine="Public Sub getBarcode As String";
 //BA.debugLine="Return barcode";
if (true) return _barcode;
 //BA.debugLine="End Sub";
return "";
}
public uk.co.elrator.proeposcloud.main._giftcard  _getgiftcard() throws Exception{
uk.co.elrator.proeposcloud.main._giftcard _gc = null;
 //BA.debugLine="Public Sub getGiftcard As giftcard";
 //BA.debugLine="Dim gc As giftcard";
_gc = new uk.co.elrator.proeposcloud.main._giftcard();
 //BA.debugLine="gc.Initialize";
_gc.Initialize();
 //BA.debugLine="gc.Balance = fields.Get(\"Balance\")";
_gc.Balance = (int)(BA.ObjectToNumber(_fields.Get((Object)("Balance"))));
 //BA.debugLine="gc.Barcode = fields.Get(\"Barcode\")";
_gc.Barcode = BA.ObjectToString(_fields.Get((Object)("Barcode")));
 //BA.debugLine="gc.EmployeeId = fields.Get(\"EmployeeId\")";
_gc.EmployeeId = BA.ObjectToString(_fields.Get((Object)("EmployeeId")));
 //BA.debugLine="gc.Id = fields.Get(\"Id\")";
_gc.Id = BA.ObjectToString(_fields.Get((Object)("Id")));
 //BA.debugLine="gc.Issued = ruf.DateTimeToTicks(fields.Get(\"Issu";
_gc.Issued = _ruf._datetimetoticks(getActivityBA(),BA.ObjectToString(_fields.Get((Object)("Issued"))));
 //BA.debugLine="gc.LastUsed = ruf.DateTimeToTicks(fields.Get(\"Las";
_gc.LastUsed = _ruf._datetimetoticks(getActivityBA(),BA.ObjectToString(_fields.Get((Object)("LastUsed"))));
 //BA.debugLine="gc.SID = fields.Get(\"SID\")";
_gc.SID = (int)(BA.ObjectToNumber(_fields.Get((Object)("SID"))));
 //BA.debugLine="gc.TID = fields.Get(\"TID\")";
_gc.TID = (int)(BA.ObjectToNumber(_fields.Get((Object)("TID"))));
 //BA.debugLine="gc.Value = fields.Get(\"Value\")";
_gc.Value = (int)(BA.ObjectToNumber(_fields.Get((Object)("Value"))));
 //BA.debugLine="gc.Visits.Initialize";
_gc.Visits.Initialize();
 //BA.debugLine="Return gc";
if (true) return _gc;
 //BA.debugLine="End Sub";
return null;
}
public String  _getlasterror() throws Exception{
 //BA.debugLine="Public Sub getLastError As String";
 //BA.debugLine="Return lasterror";
if (true) return _lasterror;
 //BA.debugLine="End Sub";
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _b) throws Exception{
innerInitialize(_ba);
 //BA.debugLine="Public Sub Initialize(b As String)";
 //BA.debugLine="barcode = b";
_barcode = _b;
 //BA.debugLine="lasterror = \"\"";
_lasterror = "";
 //BA.debugLine="fields.Initialize";
_fields.Initialize();
 //BA.debugLine="End Sub";
return "";
}
public boolean  _isissued() throws Exception{
 //BA.debugLine="Public Sub isIssued As Boolean";
 //BA.debugLine="Return fields.ContainsKey(\"Issued\")";
if (true) return _fields.ContainsKey((Object)("Issued"));
 //BA.debugLine="End Sub";
return false;
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _issue(String _employeeid,int _value) throws Exception{
ResumableSub_Issue rsub = new ResumableSub_Issue(this,_employeeid,_value);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Issue extends BA.ResumableSub {
public ResumableSub_Issue(uk.co.elrator.proeposcloud.customergiftcard parent,String _employeeid,int _value) {
this.parent = parent;
this._employeeid = _employeeid;
this._value = _value;
}
uk.co.elrator.proeposcloud.customergiftcard parent;
String _employeeid;
int _value;
anywheresoftware.b4a.objects.collections.Map _payload = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _json = null;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _success = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Public Sub Issue(employeeId As String, value As In";
 //BA.debugLine="Dim payload As Map";
_payload = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLine="payload.Initialize";
_payload.Initialize();
 //BA.debugLine="payload.Put(\"TID\", main.TID)";
_payload.Put((Object)("TID"),(Object)(parent._main._tid));
 //BA.debugLine="payload.Put(\"Value\", value)";
_payload.Put((Object)("Value"),(Object)(_value));
 //BA.debugLine="payload.Put(\"EmployeeId\", employeeId)";
_payload.Put((Object)("EmployeeId"),(Object)(_employeeid));
 //BA.debugLine="payload.Put(\"Barcode\", barcode)";
_payload.Put((Object)("Barcode"),(Object)(parent._barcode));
 //BA.debugLine="Dim json As JSONGenerator";
_json = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
 //BA.debugLine="json.Initialize(payload)";
_json.Initialize(_payload);
 //BA.debugLine="Log(json.ToString)";
anywheresoftware.b4a.keywords.Common.LogImpl("4146014221",_json.ToString(),0);
 //BA.debugLine="Dim j As HttpJob = prepHttpJob";
_j = parent._prephttpjob();
 //BA.debugLine="j.PostString(serverUrl, json.ToString)";
_j._poststring(parent._serverurl(),_json.ToString());
 //BA.debugLine="j.GetRequest.SetContentType(\"application/json\")";
_j._getrequest().SetContentType("application/json");
 //BA.debugLine="Wait For (j) JobDone(j As HttpJob)";
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 7;
return;
case 7:
//C
this.state = 1;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
;
 //BA.debugLine="Dim success As Boolean = processServerResponse(j)";
_success = parent._processserverresponse(_j);
 //BA.debugLine="If Not(success) Then lasterror = \"Unable to activ";
if (true) break;

case 1:
//if
this.state = 6;
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
this.state = 3;
;}
if (true) break;

case 3:
//C
this.state = 6;
parent._lasterror = "Unable to activate gift card "+parent._barcode;
if (true) break;

case 6:
//C
this.state = -1;
;
 //BA.debugLine="j.Release";
_j._release();
 //BA.debugLine="Return success";
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);
return;
 //BA.debugLine="End Sub";

            }
        }
    
}
}
public void  _jobdone(uk.co.elrator.proeposcloud.httpjob _job) throws Exception{
 //BA.debugLine="Private Sub JobDone(Job As HttpJob)";
}
public uk.co.elrator.proeposcloud.httpjob  _prephttpjob() throws Exception{
uk.co.elrator.proeposcloud.httpjob _j = null;
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(ba,"",this);
_j._getrequest().setTimeout(10000);
_lasterror = "";
_fields.Initialize();
// Credentials are derived from the merchant id
_j._username = _ruf._sha256(getActivityBA(),_main._mid+"_USER,CREDENTIAL_SALT_PLACEHOLDER");
_j._password = _ruf._sha256(getActivityBA(),_main._mid+"_PASS,CREDENTIAL_SALT_PLACEHOLDER");
return _j;
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _query() throws Exception{
ResumableSub_Query rsub = new ResumableSub_Query(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Query extends BA.ResumableSub {
public ResumableSub_Query(uk.co.elrator.proeposcloud.customergiftcard parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.customergiftcard parent;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _success = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Public Sub Query As ResumableSub";
 //BA.debugLine="Dim j As HttpJob = prepHttpJob";
_j = parent._prephttpjob();
 //BA.debugLine="j.Download(serverUrl & \"&barcode=\" & barcode)";
_j._download(parent._serverurl()+"&barcode="+parent._barcode);
 //BA.debugLine="Wait For (j) JobDone(j As HttpJob)";
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 7;
return;
case 7:
//C
this.state = 1;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
;
 //BA.debugLine="Dim success As Boolean = processServerResponse(j)";
_success = parent._processserverresponse(_j);
 //BA.debugLine="If Not(success) Then lasterror = \"Unable to query";
if (true) break;

case 1:
//if
this.state = 6;
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
this.state = 3;
;}
if (true) break;

case 3:
//C
this.state = 6;
parent._lasterror = "Unable to query gift card "+parent._barcode;
if (true) break;

case 6:
//C
this.state = -1;
;
 //BA.debugLine="j.Release";
_j._release();
 //BA.debugLine="Return success";
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);
return;
 //BA.debugLine="End Sub";

            }
        }
    
}
}
public String  _printpapercopy() throws Exception{
anywheresoftware.b4a.objects.collections.List _p = null;
 //BA.debugLine="Public Sub PrintPaperCopy";
 //BA.debugLine="Private p As List";
_p = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="p.Initialize";
_p.Initialize();
 //BA.debugLine="If File.Exists(File.DirInternal, \"logo.png\") Then";
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png")) { 
 //BA.debugLine="p.Add(posFunctions.ReceiptImage(Me, File.DirInte";
_p.Add((Object)(_posfunctions._receiptimage(getActivityBA(),anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"logo.png").getObject()));
 //BA.debugLine="p.Add(\"\n\")";
_p.Add((Object)("\n"));
 };
 //BA.debugLine="p.Add(ruf.GetStoreSpecificConfigurationOptionVal";
_p.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"BusinessName")+"\n"));
 //BA.debugLine="p.Add(ruf.GetStoreSpecificConfigurationOptionVal";
_p.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine1")+"\n"));
 //BA.debugLine="p.Add(ruf.GetStoreSpecificConfigurationOptionVal";
_p.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine2")+"\n"));
 //BA.debugLine="p.Add(ruf.GetStoreSpecificConfigurationOptionVal";
_p.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine3")+"\n"));
 //BA.debugLine="p.Add(ruf.GetStoreSpecificConfigurationOptionVal";
_p.Add((Object)(_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),"AddressLine4")+"\n"));
 //BA.debugLine="p.Add(\"\n\n\")";
_p.Add((Object)("\n\n"));
 //BA.debugLine="p.Add(ruf.ReceiptLineTitle(\"*** GIFT VOUCHER ***";
_p.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"*** GIFT VOUCHER ***\n")));
 //BA.debugLine="p.Add(\"\n\n\")";
_p.Add((Object)("\n\n"));
 //BA.debugLine="p.Add(\"Date time: \" & ruf.TicksToDateTime(Date";
_p.Add((Object)("Date time: "+_ruf._tickstodatetime(getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
 //BA.debugLine="p.Add(\"\n\n\")";
_p.Add((Object)("\n\n"));
 //BA.debugLine="p.Add(ruf.FormatReceiptLineBoldCentredUnderlined";
_p.Add((Object)(_ruf._formatreceiptlineboldcentredunderlined(getActivityBA(),"GBP "+_ruf._penceintopounds(getActivityBA(),(int)(BA.ObjectToNumber(_fields.Get((Object)("Balance")))))+"\n")));
 //BA.debugLine="p.Add(\"\n\")";
_p.Add((Object)("\n"));
 //BA.debugLine="p.Add(\"Please keep this voucher safe and treat i";
_p.Add((Object)("Please keep this voucher safe and treat it like money."));
 //BA.debugLine="p.Add(\"We are unable to issue a replacement.\")";
_p.Add((Object)("We are unable to issue a replacement."));
 //BA.debugLine="p.Add(\"\n\")";
_p.Add((Object)("\n"));
 //BA.debugLine="p.Add(\"\n\n\")";
_p.Add((Object)("\n\n"));
 //BA.debugLine="p.Add(ruf.FormatReceiptLineBarcode(barcode))";
_p.Add((Object)(_ruf._formatreceiptlinebarcode(getActivityBA(),_barcode)));
 //BA.debugLine="p.Add(\"\n\n\")";
_p.Add((Object)("\n\n"));
 //BA.debugLine="p.Add(ruf.feedAndCut)";
_p.Add((Object)(_ruf._feedandcut(getActivityBA())));
 //BA.debugLine="receiptPrinter.PrintQueue.Add(p)";
_receiptprinter._printqueue.Add((Object)(_p.getObject()));
 //BA.debugLine="End Sub";
return "";
}
public boolean  _processserverresponse(uk.co.elrator.proeposcloud.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
anywheresoftware.b4a.BA.IterableList group19;
int index19;
int groupLen19;
String _k = "";
 //BA.debugLine="Private Sub processServerResponse(j As HttpJob) A";
 //BA.debugLine="If j.Success Then";
if (_j._success) { 
 //BA.debugLine="Log(j.GetString)";
anywheresoftware.b4a.keywords.Common.LogImpl("4145817604",_j._getstring(),0);
 //BA.debugLine="If j.GetString = \"[]\" Then Return True";
if (_j._getstring().equals("[]")) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
 //BA.debugLine="Dim jp As JSONParser";
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
 //BA.debugLine="jp.Initialize(\"{\"\"response\"\":\" & j.GetString &";
_jp.Initialize("{\"response\":"+_j._getstring()+"}");
 //BA.debugLine="Dim m As Map";
_m = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLine="m = jp.NextObject";
_m = _jp.NextObject();
 //BA.debugLine="fields = m.Get(\"response\")";
_fields = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m.Get((Object)("response"))))).Get((int) (0))));
 //BA.debugLine="For Each k As String In fields.Keys";
group19 = _fields.Keys();
index19 = 0;
groupLen19 = group19.getSize();
while (index19 < groupLen19) {
_k = BA.ObjectToString(group19.Get(index19));
index19 = index19 + 1;
 //BA.debugLine="Log(k & \" => \" & fields.Get(k))";
anywheresoftware.b4a.keywords.Common.LogImpl("4145817616",_k+" => "+BA.ObjectToString(_fields.Get((Object)(_k))),0);
 //BA.debugLine="If k = \"Barcode\" And barcode = \"\" Then barcode";
if ((_k).equals("Barcode") && (_barcode).equals("")) { 
_barcode = BA.ObjectToString(_fields.Get((Object)(_k)));};
 }
;
 //BA.debugLine="Return True";
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
 //BA.debugLine="Log(j.ErrorMessage)";
anywheresoftware.b4a.keywords.Common.LogImpl("4145817627",_j._errormessage,0);
 //BA.debugLine="Return False";
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 //BA.debugLine="End Sub";
return false;
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _redeem(String _employeeid,int _value) throws Exception{
ResumableSub_Redeem rsub = new ResumableSub_Redeem(this,_employeeid,_value);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Redeem extends BA.ResumableSub {
public ResumableSub_Redeem(uk.co.elrator.proeposcloud.customergiftcard parent,String _employeeid,int _value) {
this.parent = parent;
this._employeeid = _employeeid;
this._value = _value;
}
uk.co.elrator.proeposcloud.customergiftcard parent;
String _employeeid;
int _value;
anywheresoftware.b4a.objects.collections.Map _payload = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _json = null;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _success = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Public Sub Redeem(employeeId As String, value As I";
 //BA.debugLine="Dim payload As Map";
_payload = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLine="payload.Initialize";
_payload.Initialize();
 //BA.debugLine="payload.Put(\"Id\", fields.Get(\"Id\"))";
_payload.Put((Object)("Id"),parent._fields.Get((Object)("Id")));
 //BA.debugLine="payload.Put(\"TID\", main.TID)";
_payload.Put((Object)("TID"),(Object)(parent._main._tid));
 //BA.debugLine="payload.Put(\"RedemptionValue\", value)";
_payload.Put((Object)("RedemptionValue"),(Object)(_value));
 //BA.debugLine="payload.Put(\"EmployeeId\", employeeId)";
_payload.Put((Object)("EmployeeId"),(Object)(_employeeid));
 //BA.debugLine="Dim json As JSONGenerator";
_json = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
 //BA.debugLine="json.Initialize(payload)";
_json.Initialize(_payload);
 //BA.debugLine="Log(json.ToString)";
anywheresoftware.b4a.keywords.Common.LogImpl("4146079757",_json.ToString(),0);
 //BA.debugLine="Dim j As HttpJob = prepHttpJob";
_j = parent._prephttpjob();
 //BA.debugLine="j.PutString(serverUrl, json.ToString)";
_j._putstring(parent._serverurl(),_json.ToString());
 //BA.debugLine="j.GetRequest.SetContentType(\"application/json\")";
_j._getrequest().SetContentType("application/json");
 //BA.debugLine="Wait For (j) JobDone(j As HttpJob)";
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 7;
return;
case 7:
//C
this.state = 1;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
;
 //BA.debugLine="Dim success As Boolean = processServerResponse(j)";
_success = parent._processserverresponse(_j);
 //BA.debugLine="If Not(success) Then lasterror = \"Unable to redee";
if (true) break;

case 1:
//if
this.state = 6;
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
this.state = 3;
;}
if (true) break;

case 3:
//C
this.state = 6;
parent._lasterror = "Unable to redeem gift card "+parent._barcode;
if (true) break;

case 6:
//C
this.state = -1;
;
 //BA.debugLine="j.Release";
_j._release();
 //BA.debugLine="Return success";
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);
return;
 //BA.debugLine="End Sub";

            }
        }
    
}
}
public String  _serverurl() throws Exception{
String _u = "";
 //BA.debugLine="Private Sub serverUrl As String";
 //BA.debugLine="Dim u As String = \"https://pos-server.example\"";
_u = "https://pos-server.example";
 //BA.debugLine="If main.server.Contains(\":51844\") Then u = u & \"";
if (_main._server.contains(":51844")) { 
_u = _u+"/core_dev";}
else {
_u = _u+"/core";};
 //BA.debugLine="u = u & \"/api/giftcard/?\" & _				\"mid=\" & main.MID";
_u = _u+"/api/giftcard/?"+"mid="+_main._mid;
 //BA.debugLine="u = u & \"&sid=\" & main.SID";
_u = _u+"&sid="+BA.NumberToString(_main._sid);
 //BA.debugLine="Log(u)";
anywheresoftware.b4a.keywords.Common.LogImpl("4146341900",_u,0);
 //BA.debugLine="Return u";
if (true) return _u;
 //BA.debugLine="End Sub";
return "";
}
public String  _setfield(String _k,Object _v) throws Exception{
 //BA.debugLine="Public Sub setField(k As String, v As Object)";
 //BA.debugLine="fields.Put(k, v)";
_fields.Put((Object)(_k),_v);
 //BA.debugLine="End Sub";
return "";
}
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
}
