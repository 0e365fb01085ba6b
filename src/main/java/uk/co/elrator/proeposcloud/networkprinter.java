/*
 * Sends a receipt, a list mixing text lines and raw byte lists, to a networked printer over a TCP
 * socket. The printer name given to _initialize is the prefix for the terminal options read on
 * each call: <name>PrinterIp, <name>PrinterPort and Divert<name>Receipts. _print starts a
 * resumable sub that queues the receipt on receiptprinter._printqueue when the printer is
 * diverted. Otherwise it connects, waits for the connection, hands the socket to _sendreceipt and
 * closes it after short pauses. Connection failures are logged, not thrown.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class networkprinter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.networkprinter");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			   this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.networkprinter.class).invoke(this, new Object[] {null});
		}else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public String _printername = "";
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
_printername = "";
return "";
}
public void  _client_connected(boolean _success) throws Exception{
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _pname) throws Exception{
innerInitialize(_ba);
_printername = _pname;
return "";
}
/**
 * Reads the address from terminal configuration on each call, so a changed option is picked up on
 * the next print.
 */
public String  _ipofprinter() throws Exception{
return uk.co.elrator.proeposcloud.ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),_printername+"PrinterIp");
}
public boolean  _isconfigured() throws Exception{
// True when a printer name is set and that printer either has an address or is diverted. For
// example, name Kitchen with KitchenPrinterIp empty but DivertKitchenReceipts set still counts as
// configured.
return _printername!= null && _printername.equals("") == false && (_ipofprinter().equals("") == false || _isdiverted());
}
public boolean  _isdiverted() throws Exception{
return uk.co.elrator.proeposcloud.ruf._terminalspecificconfigurationoptionset(getActivityBA(),"Divert"+_printername+"Receipts");
}
public int  _portofprinter() throws Exception{
int _i = 0;
// The port option is converted to an int. A result of 0 becomes 9100 below, while any other value,
// such as 9101, is used as it is.
_i = uk.co.elrator.proeposcloud.ruf._stringtoint(getActivityBA(),uk.co.elrator.proeposcloud.ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),_printername+"PrinterPort"));
// Fall back to the standard raw printing port
return (int)(_i==0?9100:_i);
}
public void  _print(anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
// Returns as soon as the resumable sub first suspends or finishes, so the caller continues before
// the receipt is actually sent.
new ResumableSub_Print(this,_receipt).resume(ba, null);
}
/**
 * Takes a socket that is already connected. The AsyncStreams has no input stream, so it only
 * writes, and its events use the astream prefix.
 */
public String  _sendreceipt(anywheresoftware.b4a.objects.SocketWrapper _client,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.randomaccessfile.AsyncStreams _output = null;
uk.co.elrator.proeposcloud.bytesbuilder _builder = null;
Object _ro = null;
String _str = "";
_output = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_output.Initialize(ba,(java.io.InputStream)(anywheresoftware.b4a.keywords.Common.Null),_client.getOutputStream(),"astream");
_builder = new uk.co.elrator.proeposcloud.bytesbuilder();
_builder._initialize(ba);
// Strings are converted to receipt bytes, lists are taken as raw byte lists
{
// Items that are neither a String nor a java.util.List are skipped without error. The bytes sent
// are therefore only the converted strings and byte lists, in receipt order.
final anywheresoftware.b4a.BA.IterableList group = _receipt;
final int groupLen = group.getSize();
for (int index = 0;index < groupLen ;index++){
_ro = group.Get(index);
if (_ro instanceof String) { 
_str = BA.ObjectToString(_ro);
_builder._append(uk.co.elrator.proeposcloud.ruf._getreceiptbytes(getActivityBA(),_str));
 }else if(_ro instanceof java.util.List) { 
_builder._append(uk.co.elrator.proeposcloud.ruf._bytelisttoarray(getActivityBA(),(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_ro))));
 };
 }
};
// All parts go out in a single Write. AsyncStreams queues the bytes and returns, so this method
// does not wait for them to reach the printer.
_output.Write(_builder._toarray());
return "";
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Carries the Print locals across pauses; state selects where resume continues after each Sleep or
 * WaitFor.
 */
public static class ResumableSub_Print extends BA.ResumableSub {
public ResumableSub_Print(uk.co.elrator.proeposcloud.networkprinter parent,anywheresoftware.b4a.objects.collections.List _receipt) {
this.parent = parent;
this._receipt = _receipt;
}
uk.co.elrator.proeposcloud.networkprinter parent;
anywheresoftware.b4a.objects.collections.List _receipt;
String _ip = "";
int _port = 0;
anywheresoftware.b4a.objects.SocketWrapper _client = null;
boolean _successful = false;

/**
 * Each return suspends the sub. The framework calls resume again when Sleep or WaitFor completes,
 * with result holding the event arguments, and the switch jumps to the saved state. State -1 ends
 * the sub.
 */
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
{
return;}
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (parent._isdiverted()) { 
this.state = 3;
}if (true) break;

case 3:
// Diverted receipts are queued for the receipt printer instead
this.state = 4;
// Nothing resumes the sub after this return, so no connection is attempted for a diverted printer.
uk.co.elrator.proeposcloud.receiptprinter._printqueue.Add(_receipt.getObject());
return;

case 4:
this.state = 5;
_ip = parent._ipofprinter();
_port = parent._portofprinter();
_client = new anywheresoftware.b4a.objects.SocketWrapper();
anywheresoftware.b4a.keywords.Common.LogImpl("4160628746","Sending to printer "+_ip+" "+BA.NumberToString(_port)+"...",0);
if (true) break;

case 5:
this.state = 10;
if ((_ip).equals("")) { 
this.state = 7;
}if (true) break;

case 7:
// No printer address configured
this.state = 10;
return;

case 10:
this.state = 11;
_client.Initialize("client");
// Connect waits at most 5000 ms. Success or failure arrives as the client_connected event, whose
// boolean is read back as result[0] in state 17.
_client.Connect(ba,_ip,_port,(int) (5000));
anywheresoftware.b4a.keywords.Common.WaitFor("client_connected", ba, this, null);
this.state = 17;
return;
case 17:
this.state = 11;
_successful = (Boolean) result[0];
;
if (true) break;

case 11:
this.state = 16;
// On success the sub pauses 500 ms, sends, pauses another 500 ms and only then closes the socket.
// On failure it logs the last exception and finishes without closing.
if (_successful) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
this.state = 16;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,500);
this.state = 18;
return;
case 18:
this.state = 16;
parent._sendreceipt(_client,_receipt);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,500);
this.state = 19;
return;
case 19:
this.state = 16;
_client.Close();
 if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("4160628767","Failed to connect: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA())),0);
 if (true) break;

case 16:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
}
