/*
 * Runs as an Android service that fetches the supplier's order acknowledgement (.ack) and delivery
 * note (.grn) files from an FTP server and applies them to stored purchase orders. A start raises
 * service_start, which calls DownloadOrderAcknowledgementsAndDeliveryNotes: it caches the supplier
 * record, reads the account number and awaits DoDownload. DoDownload lists "/EDN" and hands each
 * file to ProcessNextFile, one at a time. That routine downloads the file and passes it to
 * ProcessOrderAcknowledgementFile or ProcessDeliveryNoteFile, which walk the CSV rows H (header),
 * D (detail) and T (trailer). The static FTP client and the cached supplier are shared by these
 * steps, and progress shows in the purchase orders page title.
 */
package uk.co.elrator.proeposcloud;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class bestwaygatewaydeliveries extends  android.app.Service{
	/**
	 * Routes a broadcast into this service. The received intent goes along as the
	 * "b4a_internal_intent" extra, so handleStart can later rebuild it as the starting intent.
	 */
	public static class bestwaygatewaydeliveries_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (bestwaygatewaydeliveries) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, bestwaygatewaydeliveries.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Instance that is alive now. It is set in onCreate and cleared in onDestroy, and every static
     * helper below reaches the other modules through it, so they need a live service.
     */
    static bestwaygatewaydeliveries mostCurrent;
	/**
	 * Process-wide runtime context, created once by the first onCreate and reused by later service
	 * instances.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return bestwaygatewaydeliveries.class;
	}
    public anywheresoftware.b4a.keywords.Common __c = null;
	/**
	 * Guard against overlapping runs. It is set in _service_start and cleared only in
	 * _service_destroy, so a second start is ignored until the service has stopped.
	 */
	public static boolean _isrunning = false;
	/**
	 * Single FTP client shared by DoDownload and ProcessNextFile. It is initialized at the start
	 * of each download and closed when that download ends.
	 */
	public static anywheresoftware.b4a.net.FTPWrapper _ftpclient = null;
	/**
	 * Supplier record filled by _cachesupplier. _createnewpurchaseorder reads its Id, so it has to
	 * be cached before any order is created.
	 */
	public static main._supplier _bestwaysupplier = null;
	public b4a.example.dateutils _dateutils = null;
	public uk.co.elrator.proeposcloud.main _main = null;
	public uk.co.elrator.proeposcloud.ruf _ruf = null;
	public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
	public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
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
    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process setup runs only for the first service instance in the process; later onCreate
        // calls reuse processBA.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.bestwaygatewaydeliveries");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Calls main.initializeProcessGlobals by reflection. Any failure is rethrown
                // unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the table of subs by name. handleStart later looks up "service_start" in it.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Links the runtime to this instance so events raised through processBA reach this
        // service.
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.bestwaygatewaydeliveries", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // If the starter helper allows it, service_create is raised now. Otherwise onStartCommand
        // raises it later from a deferred runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
				BA.LogInfo("*** Service (bestwaygatewaydeliveries) Create ***");
				processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper accepts the start, the runnable delivers service_start. Otherwise the
    	// runnable queued below raises service_create first and then service_start, so the create
    	// event always comes before the start event.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (bestwaygatewaydeliveries) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the system kills the process, it does not recreate the service on its
		// own.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

	}
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (bestwaygatewaydeliveries) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start takes one parameter, so this branch is the one taken here. It wraps
    		// the incoming intent, recovered through the internal extra, in an IntentWrapper.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    @Override
    public void onTimeout(int startId) {
    	BA.LogInfo("** Service (bestwaygatewaydeliveries) Timeout **");
        // Passes the start id to the service_timeout event as a map entry under the key "StartId".
        anywheresoftware.b4a.objects.collections.Map timeoutInfo = new anywheresoftware.b4a.objects.collections.Map();
        timeoutInfo.Initialize();
        timeoutInfo.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", timeoutInfo);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (bestwaygatewaydeliveries) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        // Clears the runtime's service link and mostCurrent after service_destroy has run, so
        // _isrunning is reset while the modules are still reachable.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

public static String  _cachesupplier() throws Exception{
// Loads the supplier record for the fixed code, creating it if absent, and stores it in
// _bestwaysupplier for later order creation.
bestwaygatewaydeliveries._bestwaysupplier = mostCurrent._ruf._getsupplierorcreatenew(processBA,"BESTWAY");
return "";
}
public static uk.co.elrator.proeposcloud.main._purchaseorder  _createnewpurchaseorder() throws Exception{
// Creates the order through the purchase orders page, using the cached supplier's Id.
return ((uk.co.elrator.proeposcloud.b4xpurchaseorderspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPurchaseOrdersPage")))._createnewpurchaseorder(bestwaygatewaydeliveries._bestwaysupplier.Id);
}
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dodownload(String _accountnumber) throws Exception{
// Runs the state machine up to its first wait. The wrapper returned to the caller completes when
// the machine reaches ReturnFromResumableSub.
ResumableSub_DoDownload rsub = new ResumableSub_DoDownload(null,_accountnumber);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine for one FTP session. Each return after WaitFor suspends it, and resume is called
 * again with the event values in result. On a successful listing, the files are processed in
 * order, each one awaited before the next starts.
 */
public static class ResumableSub_DoDownload extends BA.ResumableSub {
public ResumableSub_DoDownload(uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent,String _accountnumber) {
this.parent = parent;
this._accountnumber = _accountnumber;
}
uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent;
String _accountnumber;
String _serverpath = "";
boolean _success = false;
anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _folders = null;
anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _files = null;
anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] group7;
int index7;
int groupLen7;
anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper _f = null;
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Connects on port 21, reporting events under the "FTP" prefix. That prefix is what makes the
// awaited events ftp_listcompleted and ftp_downloadcompleted.
bestwaygatewaydeliveries._ftpclient.Initialize(processBA,"FTP","ftp.example",(int) (21),"YOUR_FTP_USERNAME","YOUR_FTP_PASSWORD");
bestwaygatewaydeliveries._ftpclient.List(processBA,"/EDN");
anywheresoftware.b4a.keywords.Common.WaitFor("ftp_listcompleted", processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 1;
// The list event delivers server path, success flag, folder array and file array, in that order.
// Folders are never used.
_serverpath = (String) result[0];
_success = (Boolean) result[1];
_folders = (anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[]) result[2];
_files = (anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[]) result[3];
if (true) break;

case 1:
this.state = 10;
if (_success) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 7;
// Index loop over the listed files, spread across states 12 (test), 6 (process) and 13
// (increment). An empty listing goes straight to state 7.
group7 = _files;
index7 = 0;
groupLen7 = group7.length;
this.state = 12;
if (true) break;

case 6:
this.state = 13;
anywheresoftware.b4a.keywords.Common.LogImpl("4136183819","Next file in directory listing on server: "+_f.getName(),0);
// Awaits ProcessNextFile before moving the index on, so only one file is being downloaded or
// parsed at any time.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, bestwaygatewaydeliveries._processnextfile(_f,_accountnumber));
this.state = 14;
return;
case 14:
this.state = 13;
_unusedresult = (Boolean) result[0];
if (true) break;

case 12:
this.state = 7;
if (index7 < groupLen7) {
this.state = 6;
_f = group7[index7];}
if (true) break;

case 13:
this.state = 12;
index7++;
if (true) break;

case 7:
this.state = 10;
// Runs only after a successful listing, even if every file was skipped; it then refreshes the
// orders list if that page is on top.
bestwaygatewaydeliveries._updatetitlebarofpurchaseorderspage("Finished downloading stock updates");
bestwaygatewaydeliveries._refreshpurchaseorderspage();
if (true) break;

case 9:
this.state = 10;
bestwaygatewaydeliveries._updatetitlebarofpurchaseorderspage("Unable to download orders");
if (true) break;

case 10:
this.state = -1;
// Reached on both the success and the failure path, so the client is always closed and the caller
// always receives true.
bestwaygatewaydeliveries._ftpclient.Close();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;
            }
        }
    }
}
public static void  _downloadorderacknowledgementsanddeliverynotes() throws Exception{
ResumableSub_DownloadOrderAcknowledgementsAndDeliveryNotes rsub = new ResumableSub_DownloadOrderAcknowledgementsAndDeliveryNotes(null);
rsub.resume(processBA, null);
}
/**
 * Top-level run, started from _service_start. Whatever the outcome, it finishes by stopping this
 * service, which through _service_destroy clears _isrunning.
 */
public static class ResumableSub_DownloadOrderAcknowledgementsAndDeliveryNotes extends BA.ResumableSub {
public ResumableSub_DownloadOrderAcknowledgementsAndDeliveryNotes(uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent;
String _accountnumber = "";
boolean _unusedresult = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Has to run before any order is loaded or created, because _createnewpurchaseorder depends on the
// cached supplier Id.
_cachesupplier();
_accountnumber = mostCurrent._ruf._getstorespecificconfigurationoptionvalue(processBA,"BestwayAccountNumber");
if (true) break;

case 1:
this.state = 6;
// With no account number configured, no connection is attempted; only the title message is shown
// before the service stops.
if (_accountnumber.equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_updatetitlebarofpurchaseorderspage("Bestway account number not set");
 if (true) break;

case 5:
this.state = 6;
_updatetitlebarofpurchaseorderspage("Connecting to server...");
// Waits for the whole download session, including all per-file processing, before moving on to
// stop the service.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _dodownload(_accountnumber));
this.state = 7;
return;
case 7:
this.state = 6;
_unusedresult = (Boolean) result[0];
 if (true) break;

case 6:
this.state = -1;
// Stops the service once the run ends; onDestroy then raises service_destroy.
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(bestwaygatewaydeliveries.getObject()));
if (true) break;

            }
        }
    }
}
/**
 * Finds the stored order whose Number matches the header's PO number (column 4), optionally
 * creating a new one. It returns the order with SupplierRef set from column 3, or Null if no order
 * was found or its status does not pass _validorderstatusforedits.
 */
public static uk.co.elrator.proeposcloud.main._purchaseorder  _loadorcreateorder(String[] _row,boolean _allowcreatenew) throws Exception{
uk.co.elrator.proeposcloud.main._purchaseorder _po = null;
String _ponumbertext = "";
String _bestwayref = "";
uk.co.elrator.proeposcloud.main._purchaseorder _lookupresult = null;
anywheresoftware.b4a.objects.collections.Map _orderslookup = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
_po = new uk.co.elrator.proeposcloud.main._purchaseorder();
// Normalizes the PO text through an integer conversion. For example, a column of "00123" becomes
// "123", which is then compared numerically against each order's Number.
_ponumbertext = BA.NumberToString(mostCurrent._ruf._stringtoint(processBA,_row[(int) (4)]));
_bestwayref = _row[(int) (3)];
anywheresoftware.b4a.keywords.Common.LogImpl("4136577031","PO#"+_ponumbertext+", Bestway order ref = "+_bestwayref,0);
_lookupresult = (uk.co.elrator.proeposcloud.main._purchaseorder)(anywheresoftware.b4a.keywords.Common.Null);
_orderslookup = new anywheresoftware.b4a.objects.collections.Map();
// Loads every stored order from the "ORDER" group, keyed by main._mid and main._sid joined with an
// underscore. This is the same key _saveorder writes under.
_orderslookup = mostCurrent._starter._ckvs._getall(uk.co.elrator.proeposcloud.main._mid+"_"+BA.NumberToString(uk.co.elrator.proeposcloud.main._sid),"ORDER",anywheresoftware.b4a.keywords.Common.False);
group5 = _orderslookup.Values();
groupLen5 = group5.getSize();
for (index5 = 0; index5 < groupLen5; index5++) {
_po = (uk.co.elrator.proeposcloud.main._purchaseorder)(group5.Get(index5));
// There is no break, so if several orders share the number, the last one in iteration order wins.
if (_po.Number==(double)(Double.parseDouble(_ponumbertext))) { 
_lookupresult = _po;}
}
// Only delivery note headers pass allowCreateNew as true. Acknowledgement headers with an unknown
// PO return Null, and their D and T rows are then skipped.
if (_lookupresult== null && _allowcreatenew) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4136577042","Creating a new order as the PO number is not valid/found...",0);
_lookupresult = _createnewpurchaseorder();
// a created order is closed so the user cannot edit it
_lookupresult.Status = "CLOSED";
}
if (_lookupresult== null) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4136577048","PO number not found - skipping.",0);
return _lookupresult;
}
// The created order's status "CLOSED" is none of the four statuses listed in
// _validorderstatusforedits, so it passes this check and receives the supplier reference.
if (_validorderstatusforedits(_lookupresult.Status)) {
_lookupresult.SupplierRef = _bestwayref;
return _lookupresult;
}
anywheresoftware.b4a.keywords.Common.LogImpl("4136577054","PO status does not allow editing ("+_lookupresult.Status+")",0);
return (uk.co.elrator.proeposcloud.main._purchaseorder)(anywheresoftware.b4a.keywords.Common.Null);
}
/**
 * Resets the shared process state: the running flag, a fresh FTP client and an empty supplier
 * record.
 */
public static String  _process_globals() throws Exception{
_isrunning = anywheresoftware.b4a.keywords.Common.False;
_ftpclient = new anywheresoftware.b4a.net.FTPWrapper();
_bestwaysupplier = new uk.co.elrator.proeposcloud.main._supplier();
return "";
}
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _processdeliverynotefile(String _filename) throws Exception{
ResumableSub_ProcessDeliveryNoteFile rsub = new ResumableSub_ProcessDeliveryNoteFile(null,_filename);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Applies a delivery note CSV from the internal cache. Each H row selects (or creates) an order
 * and clears its lines, each D row adds a line, and each T row saves the order as DELIVERED. D and
 * T rows are ignored while no order is selected.
 */
public static class ResumableSub_ProcessDeliveryNoteFile extends BA.ResumableSub {
public ResumableSub_ProcessDeliveryNoteFile(uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent,String _filename) {
this.parent = parent;
this._filename = _filename;
}
uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent;
String _filename;
String _action = "";
uk.co.elrator.proeposcloud.csvparser _parser = null;
anywheresoftware.b4a.objects.collections.List _table = null;
uk.co.elrator.proeposcloud.main._purchaseorder _po = null;
String[] _row = null;
anywheresoftware.b4a.BA.IterableList group12;
int index12;
int groupLen12;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_action = "Processing "+_filename+"...";
anywheresoftware.b4a.keywords.Common.LogImpl("4136380420",_action,0);
_updatetitlebarofpurchaseorderspage(_action);
_parser = new uk.co.elrator.proeposcloud.csvparser();
_parser._initialize(processBA);
_table = new anywheresoftware.b4a.objects.collections.List();
// Reads the whole downloaded file as one string and parses it with comma separators. Each table
// entry is a String array for one row.
_table = _parser._parse(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename),",",anywheresoftware.b4a.keywords.Common.False);
_po = (uk.co.elrator.proeposcloud.main._purchaseorder)(anywheresoftware.b4a.keywords.Common.Null);
if (true) break;

case 1:
this.state = 18;
group12 = _table;
index12 = 0;
groupLen12 = group12.getSize();
this.state = 19;
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 17;
// Column 0 holds the record type. Rows with any other type fall through to state 17 untouched.
if (_row[(int) (0)].equals("H")) {
this.state = 6;
}else if (_row[(int) (0)].equals("D") && _po != null) {
this.state = 14;
}else if (_row[(int) (0)].equals("T") && _po != null) {
this.state = 16;
}if (true) break;

case 6:
this.state = 7;
// A header whose order cannot be used sets _po to Null, so the D and T rows that follow it are
// skipped until the next H row.
_po = _loadorcreateorder(_row,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 7:
this.state = 12;
if (_po != null) {
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
// the delivery note replaces the lines of the order
_po.OrderLines.Clear();
 if (true) break;

case 12:
this.state = 17;
 if (true) break;

case 14:
this.state = 17;
// Adds one order line built from the row. The earlier Clear means the saved order ends up holding
// only lines from this note.
_updateorderentryfromgrnfile(_po,_row);
 if (true) break;

case 16:
this.state = 17;
// Passing true marks the order DELIVERED before it is stored and the stock levels are adjusted.
_saveorder(_po,anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 17:
this.state = 20;
// Pauses 10 ms after every row, so a long file does not block the main thread in one stretch.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10));
this.state = 21;
return;
case 21:
this.state = 20;
if (true) break;

case 18:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 19:
this.state = 18;
if (index12 < groupLen12) {
this.state = 3;
_row = (String[])(group12.Get(index12));}
if (true) break;

case 20:
this.state = 19;
index12++;
if (true) break;
            }
        }
    }
}
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _processnextfile(anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper _f,String _accountnumber) throws Exception{
ResumableSub_ProcessNextFile rsub = new ResumableSub_ProcessNextFile(null,_f,_accountnumber);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Handles one listed file. Files whose names do not start with the account number are skipped.
 * Otherwise the file is downloaded to the internal cache, processed by its extension if the
 * download succeeded, deleted from the server after processing, and removed from the local cache
 * either way.
 */
public static class ResumableSub_ProcessNextFile extends BA.ResumableSub {
public ResumableSub_ProcessNextFile(uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent,anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper _f,String _accountnumber) {
this.parent = parent;
this._f = _f;
this._accountnumber = _accountnumber;
}
uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent;
anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper _f;
String _accountnumber;
String _action = "";
String _serverpath2 = "";
boolean _success = false;
boolean _unusedresult = false;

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
this.state = 16;
// The filter is a plain prefix match. For example, with account "123", the file "12345.ack" also
// matches.
if (_f.getName().startsWith(_accountnumber)) { 
this.state = 3;
}else {
this.state = 15;
}if (true) break;

case 3:
this.state = 4;
_action = "Downloading "+_f.getName()+"...";
anywheresoftware.b4a.keywords.Common.LogImpl("4136314886",_action,0);
_updatetitlebarofpurchaseorderspage(_action);
// Downloads in non-ASCII (binary) mode into the internal cache, under the same name as on the
// server.
bestwaygatewaydeliveries._ftpclient.DownloadFile(processBA,"/EDN/"+_f.getName(),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_f.getName());
anywheresoftware.b4a.keywords.Common.WaitFor("ftp_downloadcompleted", processBA, this, null);
this.state = 17;
return;
case 17:
this.state = 4;
// The download event delivers the server path and the success flag. The server-side delete later
// uses this returned path.
_serverpath2 = (String) result[0];
_success = (Boolean) result[1];
anywheresoftware.b4a.keywords.Common.LogImpl("4136314893","File "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_serverpath2)+" downloaded. Success = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_success)),0);
if (true) break;

case 4:
this.state = 13;
if (_success) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 12;
// The extension match ignores case. A successful download with any other extension skips parsing,
// but the file is still deleted from the server in state 12.
if (_f.getName().toLowerCase().endsWith(".ack")) { 
this.state = 9;
}else if(_f.getName().toLowerCase().endsWith(".grn")) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _processorderacknowledgementfile(_f.getName()));
this.state = 18;
return;
case 18:
this.state = 12;
_unusedresult = (Boolean) result[0];
 if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _processdeliverynotefile(_f.getName()));
this.state = 19;
return;
case 19:
this.state = 12;
_unusedresult = (Boolean) result[0];
 if (true) break;

case 12:
this.state = 13;
// Reached only after a successful download, so a failed download leaves the file on the server for
// a later run.
bestwaygatewaydeliveries._ftpclient.DeleteFile(processBA,_serverpath2);
 if (true) break;

case 13:
this.state = 16;
// The cached copy is deleted whether or not the download succeeded.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_f.getName());
 if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("4136314911","Skipping "+_f.getName()+"as not for this account ("+_accountnumber+")",0);
if (true) break;

case 16:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
            }
        }
    }
}
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _processorderacknowledgementfile(String _filename) throws Exception{
ResumableSub_ProcessOrderAcknowledgementFile rsub = new ResumableSub_ProcessOrderAcknowledgementFile(null,_filename);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Applies an order acknowledgement CSV. H rows select an existing order, since creating one is not
 * allowed here. D rows zero rejected lines, and T rows save the order without changing its status.
 * Rows are handled in order, with a 10 ms pause after each.
 */
public static class ResumableSub_ProcessOrderAcknowledgementFile extends BA.ResumableSub {
public ResumableSub_ProcessOrderAcknowledgementFile(uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent,String _filename) {
this.parent = parent;
this._filename = _filename;
}
uk.co.elrator.proeposcloud.bestwaygatewaydeliveries parent;
String _filename;
String _action = "";
uk.co.elrator.proeposcloud.csvparser _parser = null;
anywheresoftware.b4a.objects.collections.List _table = null;
uk.co.elrator.proeposcloud.main._purchaseorder _po = null;
String[] _row = null;
anywheresoftware.b4a.BA.IterableList group12;
int index12;
int groupLen12;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_action = "Processing "+_filename+"...";
anywheresoftware.b4a.keywords.Common.LogImpl("4136511492",_action,0);
_updatetitlebarofpurchaseorderspage(_action);
_parser = new uk.co.elrator.proeposcloud.csvparser();
_parser._initialize(processBA);
_table = new anywheresoftware.b4a.objects.collections.List();
_table = _parser._parse(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename),",",anywheresoftware.b4a.keywords.Common.False);
_po = (uk.co.elrator.proeposcloud.main._purchaseorder)(anywheresoftware.b4a.keywords.Common.Null);
if (true) break;

case 1:
this.state = 12;
group12 = _table;
index12 = 0;
groupLen12 = group12.getSize();
this.state = 13;
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 11;
if (_row[(int) (0)].equals("H")) {
this.state = 6;
}else if (_row[(int) (0)].equals("D") && _po != null) {
this.state = 8;
}else if (_row[(int) (0)].equals("T") && _po != null) {
this.state = 10;
}if (true) break;

case 6:
this.state = 11;
_po = _loadorcreateorder(_row,anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 8:
this.state = 11;
// Only reached while an order is selected, which requires an H row that found an order with a
// status passing the edit check.
_updateorderentryfromackfile(_po,_row);
 if (true) break;

case 10:
this.state = 11;
// Passing false keeps the current status, but the order is still stored and the stock levels are
// still adjusted.
_saveorder(_po,anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 11:
this.state = 14;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10));
this.state = 15;
return;
case 15:
this.state = 14;
if (true) break;

case 12:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 13:
this.state = 12;
if (index12 < groupLen12) {
this.state = 3;
_row = (String[])(group12.Get(index12));}
if (true) break;

case 14:
this.state = 13;
index12++;
if (true) break;
            }
        }
    }
}
/**
 * Reloads the list only when the purchase orders page is the top page, so no refresh is forced on
 * a page the user is not viewing.
 */
public static String  _refreshpurchaseorderspage() throws Exception{
if (mostCurrent._b4xpages._getmanager(processBA)._gettoppage().B4XPage instanceof uk.co.elrator.proeposcloud.b4xpurchaseorderspage) {
((uk.co.elrator.proeposcloud.b4xpurchaseorderspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPurchaseOrdersPage")))._refreshpurchaseorders();
 };
return "";
}
/**
 * Stores the order under its Id in the "ORDER" group, the same group _loadorcreateorder reads. It
 * then asks the purchase stock form page to adjust stock levels for this order.
 */
public static String  _saveorder(uk.co.elrator.proeposcloud.main._purchaseorder _po,boolean _closepo) throws Exception{
if (_closepo) { 
_po.Status = "DELIVERED";
 };
mostCurrent._starter._ckvs._put(uk.co.elrator.proeposcloud.main._mid+"_"+BA.NumberToString(uk.co.elrator.proeposcloud.main._sid),"ORDER",(Object)(_po.Id),(Object)(_po));
((uk.co.elrator.proeposcloud.b4xpurchasestockformpage)(mostCurrent._b4xpages._getpage(processBA,"B4XPurchaseStockFormPage")))._adjuststocklevels(_po);
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4135921666","Creating BestwayGatewayDeliveries service...",0);
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4136052738","BestwayGatewayDeliveries service destroyed",0);
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// An early return keeps a second start from launching a parallel download while a run is in
// progress.
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4135987203","Service is already running",0);
if (true) return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("4135987209","Starting BestwayGatewayDeliveries service...",0);
_downloadorderacknowledgementsanddeliverynotes();
return "";
}
/**
 * Builds the purchase orders page title. When the prefix is empty, only the plain "Purchase
 * orders" text is shown. PopAll closes the color span opened by Color.
 */
public static anywheresoftware.b4a.objects.CSBuilder  _titletext(String _prefix) throws Exception{
anywheresoftware.b4a.objects.CSBuilder _cs = new anywheresoftware.b4a.objects.CSBuilder();
_cs.Initialize();
_cs.Append(BA.ObjectToCharSequence("Purchase orders"));
// the status suffix is shown in red
_cs.Color(0xFFFF0000);
if (_prefix.length()>0) { 
_cs.Append(BA.ObjectToCharSequence("    ["+_prefix+"]"));};
_cs.PopAll();
return _cs;
}
/**
 * Reads an acknowledgement detail row: order code in column 1, pack size in column 3, packs
 * ordered in column 4, and Y/N flags in columns 5 to 9. Each flag is checked only if the row is
 * long enough. When any flag other than CDC is set, the first order line matching a product with
 * that order code gets quantity 0.
 */
public static String  _updateorderentryfromackfile(uk.co.elrator.proeposcloud.main._purchaseorder _po,String[] _row) throws Exception{
String _ordercode = "";
int _packsize = 0;
int _packsordered = 0;
String _errors = "";
anywheresoftware.b4a.objects.collections.Map _productslookup = null;
String _productid = "";
uk.co.elrator.proeposcloud.main._orderline _ol = null;
boolean _found = false;
anywheresoftware.b4a.BA.IterableList group17;
int index17;
int groupLen17;
anywheresoftware.b4a.BA.IterableList group18;
int index18;
int groupLen18;
_ordercode = _row[(int) (1)];
_packsize = mostCurrent._ruf._stringtoint(processBA,_row[(int) (3)]);
_packsordered = mostCurrent._ruf._stringtoint(processBA,_row[(int) (4)]);
_errors = "";
if (_row.length>5 && _row[(int) (5)].equals("Y")) { 
_errors = _errors+", Invalid SKU";};
if (_row.length>6 && _row[(int) (6)].equals("Y")) { 
_errors = _errors+", Out of stock";};
if (_row.length>7 && _row[(int) (7)].equals("Y")) { 
_errors = _errors+", Inactive SKU";};
if (_row.length>8 && _row[(int) (8)].equals("Y")) { 
_errors = _errors+", CDC";};
if (_row.length>9 && _row[(int) (9)].equals("Y")) { 
_errors = _errors+", Duplicate line";};
// Drops the leading ", " left by the concatenation. For example, flags in columns 5 and 8 give ",
// Invalid SKU, CDC", which becomes "Invalid SKU, CDC".
if (_errors.length()>2) { 
_errors = _errors.substring((int) (2));};
anywheresoftware.b4a.keywords.Common.LogImpl("4136708112","Order code = "+_ordercode+", pack size="+BA.NumberToString(_packsize)+", packs ordered="+BA.NumberToString(_packsordered)+", status="+_errors,0);
_productslookup = new anywheresoftware.b4a.objects.collections.Map();
// Finds the stored products whose order code equals column 1. The map keys are product ids.
_productslookup = mostCurrent._starter._ckvs._getallmatching(uk.co.elrator.proeposcloud.main._mid,"PRODUCT","",_ordercode,"","","",anywheresoftware.b4a.keywords.Common.True);
// any status other than CDC zeroes the quantity of the matching order line
if (_errors.replace("CDC","").length()>0) { 
group17 = _productslookup.Keys();
groupLen17 = group17.getSize();
for (index17 = 0; index17 < groupLen17; index17++) {
_productid = BA.ObjectToString(group17.Get(index17));
group18 = _po.OrderLines;
groupLen18 = group18.getSize();
for (index18 = 0; index18 < groupLen18; index18++) {
_ol = (uk.co.elrator.proeposcloud.main._orderline)(group18.Get(index18));
if ((_ol.ProductId).equals(_productid)) { 
_ol.Qty = (int) (0);
_found = true;
break;
 };
}
// _found is never reset, so processing stops at the first product id that had a matching line.
// Only one order line per row is ever zeroed.
if (_found) {
return "";
 };
}
 };
return "";
}
/**
 * Turns a delivery note detail row into a new order line. It finds the product through the barcode
 * in column 4, or failing that through the order code in column 1. It then derives units per pack
 * from column 3, packs from column 6 and the line price from column 7. Rows with an unknown
 * product or a pack size that is not positive are logged or skipped.
 */
public static String  _updateorderentryfromgrnfile(uk.co.elrator.proeposcloud.main._purchaseorder _po,String[] _row) throws Exception{
String _ordercode = "";
String _barcodestring = "";
uk.co.elrator.proeposcloud.main._barcode _barcode = null;
String _productid = "";
anywheresoftware.b4a.objects.collections.Map _productslookup = null;
uk.co.elrator.proeposcloud.main._product _product = null;
int _packsize = 0;
int _packs = 0;
int _packprice = 0;
uk.co.elrator.proeposcloud.main._orderline _ol = null;
_ordercode = _row[(int) (1)];
_barcodestring = _row[(int) (4)];
// The barcode is looked up in the "BARCODE" group. A barcode that points at a deleted product is
// then treated as not found.
_barcode = (uk.co.elrator.proeposcloud.main._barcode)(mostCurrent._starter._ckvs._get(uk.co.elrator.proeposcloud.main._mid,"BARCODE",(Object)(_barcodestring)));
if (_barcode!= null) { 
// barcodes of deleted products are ignored
if (mostCurrent._ruf._getproduct(processBA,_barcode.ProductId).Deleted) { 
_barcode = (uk.co.elrator.proeposcloud.main._barcode)(anywheresoftware.b4a.keywords.Common.Null);};
 };
if (_barcode== null) { 
_productslookup = new anywheresoftware.b4a.objects.collections.Map();
_productslookup = mostCurrent._starter._ckvs._getallmatching(uk.co.elrator.proeposcloud.main._mid,"PRODUCT","",_ordercode,"","","",anywheresoftware.b4a.keywords.Common.True);
if (_productslookup.getSize()>0) { 
// When several products share the order code, the first key in the lookup map is used.
_productid = BA.ObjectToString(_productslookup.GetKeyAt((int) (0)));}
else {
_productid = "";};
 }
else {
_productid = _barcode.ProductId;
 };
if ((_productid).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4136445976","Unrecognised barcode / order code in delivery note: BarcodeString = "+_barcodestring+", OrderCode = "+_ordercode,0);
if (true) return "";
 };
// Confirms that the resolved id still has a stored product record before any line is built.
_product = (uk.co.elrator.proeposcloud.main._product)(mostCurrent._starter._ckvs._get(uk.co.elrator.proeposcloud.main._mid,"PRODUCT",(Object)(_productid)));
if (_product== null) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4136445983","Invalid ProductId encountered when processing delivery note (this shouldn't happen): "+_productid,0);
if (true) return "";
 };
// A size without "x" is treated as "1x1". For example, "6x2" gives 12 units per pack, a plain "12"
// gives 1, and "0x6" gives 0.
if (anywheresoftware.b4a.keywords.Common.Not(_row[(int) (3)].contains("x"))) { 
_row[(int) (3)] = "1x1";};
// pack size is given as "<a>x<b>"; the unit count is a times b
_packsize = (int) (mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(mostCurrent._ruf._splitstring(processBA,_row[(int) (3)],BA.ObjectToChar("x"),(int) (2)).Get((int) (0))))*mostCurrent._ruf._stringtoint(processBA,BA.ObjectToString(mostCurrent._ruf._splitstring(processBA,_row[(int) (3)],BA.ObjectToChar("x"),(int) (2)).Get((int) (1)))));
_packs = mostCurrent._ruf._stringtoint(processBA,_row[(int) (6)]);
_packprice = mostCurrent._ruf._poundsintopence(processBA,_row[(int) (7)]);
anywheresoftware.b4a.keywords.Common.LogImpl("4136445993","Product = "+_product.Name+", Packs = "+BA.NumberToString(_packs)+", line cost = "+BA.NumberToString(_packprice)+"p",0);
if (_packsize>0) { 
_ol = new uk.co.elrator.proeposcloud.main._orderline();
_ol.ProductId = _product.Id;
_ol.OrderCode = _ordercode;
_ol.PackSize = _packsize;
// Column 7 is the whole line price in pence, so the per-pack cost is that price divided by packs,
// truncated. For example, 1001p over 4 packs gives 250. Zero packs give a cost of 0, which avoids
// dividing by zero.
_ol.PackCost = (int) (_packs>0 ? _packprice/(double)_packs : 0);
_ol.Qty = _packs;
_po.OrderLines.Add((Object)(_ol));
 };
return "";
}
public static String  _updatetitlebarofpurchaseorderspage(String _title) throws Exception{
((uk.co.elrator.proeposcloud.b4xpurchaseorderspage)(mostCurrent._b4xpages._getpage(processBA,"B4XPurchaseOrdersPage")))._titletext = _titletext(_title);
return "";
}
/**
 * Returns true only for a status outside the four listed. For example, "CLOSED", which newly
 * created orders get, returns true, while "OPEN" or "DELIVERED" returns false.
 */
public static boolean  _validorderstatusforedits(String _status) throws Exception{
int _statusindex = BA.switchObjectToInt(_status,"OPEN","DELIVERED","ARCHIVED","DELETED");
return _statusindex != 0 && _statusindex != 1 && _statusindex != 2 && _statusindex != 3;
}
/**
 * Empty subs named after the events used by WaitFor. Their values reach the waiting state machine
 * through its result array, and these bodies do nothing with them.
 */
public static void  _complete(boolean _unusedresult) throws Exception{
}
public static void  _ftp_downloadcompleted(String _serverpath,boolean _success) throws Exception{
}
public static void  _ftp_listcompleted(String _serverpath,boolean _success,anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _folders,anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _files) throws Exception{
}
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to the service; it runs only through start
        // requests.
        return null;
    }
}
