/*
 * Runs as an Android background service that keeps the till in step with a remote online-ordering
 * server. A ten-second timer drives one sync pass at a time: upload queued till orders, fetch new
 * app orders, poll for bill-print requests, fetch card payments, and from time to time push
 * product and stock data. Fetched orders are parsed from comma-separated, partly Base64 records
 * into _order objects whose line items become till visit entries; those are then posted as paid
 * visits, added to open tables, or printed. Payments are applied to table balances and close a
 * table when it reaches zero. The static flags below are shared across passes, and every static
 * helper reaches other modules through mostCurrent, so the service must already have been created.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;

//Service
public class deliverappy extends android.app.Service{
	/**
	 * Receiver that turns a broadcast into a start of this service. When an intent was received,
	 * it is attached as the "b4a_internal_intent" extra so the start handling can see what
	 * triggered it; a null intent starts the service without the extra.
	 */
	public static class deliverappy_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (deliverappy) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, deliverappy.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * The live service instance, set in onCreate and cleared in onDestroy. Every static helper
     * below reads module references such as _ruf and _posfunctions through it, so those helpers
     * need a created service.
     */
    static deliverappy mostCurrent;
	/**
	 * Process-wide runtime, built on the first onCreate only and reused when the service object is
	 * destroyed and created again within the same process.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return deliverappy.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Process-level setup runs only while processBA is null. Main's process globals are
        // initialized by reflection before this module's subs are loaded into the table that
        // raiseEvent and handleStart search by lower-case name. If that reflective call fails, the
        // exception is rethrown unchecked and creation aborts.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.deliverappy");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A new helper and service binding are made on every creation, even when processBA already
        // existed.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.deliverappy", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it. Otherwise
        // onStartCommand queues a runnable that raises the create event and then handles the
        // start, so create still comes before start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (deliverappy) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Legacy start path; it forwards to onStartCommand with zero flags and a zero start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper cannot run the start right away, the queued runnable marks the runtime
    	// active, raises service_create, runs handleStart, and then removes itself from the
    	// helper's wait list.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
				handleStart(intent);
			}
        }))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (deliverappy) Create **");
                    processBA.raiseEvent(null, "service_create");					
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: Android does not recreate the service after killing the process, so it only
		// runs again on a new start request, for example through the receiver above.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (deliverappy) Start **");
    	// service_start is looked up by name. A handler that takes a parameter gets the starting
    	// intent wrapped; one with no parameter is called bare. If the module has no such sub, the
    	// start is ignored.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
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
    	BA.LogInfo("** Service (deliverappy) Timeout **");
    	Map m = new Map();
    	m.Initialize();
    	m.Put("StartId", startId);
    	processBA.raiseEvent(null, "service_timeout", m);
	}
	@Override
	public void onDestroy() {
        // service_destroy, which stops the sync timer, is raised before the service references are
        // cleared and the runtime is marked paused.
        super.onDestroy();
        BA.LogInfo("** Service (deliverappy) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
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
 * Sync timer. It is created in _process_globals, given its 10,000 ms interval in service_start,
 * switched off while a sync pass runs and switched on again at the end, so passes never overlap.
 */
public static anywheresoftware.b4a.objects.Timer _timer = null;
/**
 * If true when a pass whose final step reported true reaches the product check, a full product
 * upload runs and the flag is cleared just before it starts.
 */
public static boolean _refreshproductsonnextsync = false;
/**
 * Counts passes between stock uploads. Stock goes up on the pass where the counter is already 60,
 * which resets it to 0: starting from 0, passes 1 to 60 increment it and pass 61 uploads. Only
 * passes whose final step reported true take part.
 */
public static int _synccounter = 0;
/**
 * Set by UploadStockRecords just before it starts an FTP upload, and cleared by the FTP completion
 * handler whatever the outcome. UploadStockRecords polls it once a second and closes the FTP
 * connection only after it drops.
 */
public static boolean _ftpinprogress = false;
/**
 * Guards service_start so that repeated start requests do not reinitialize the running timer;
 * service_destroy clears it.
 */
public static boolean _isrunning = false;
public static void  _complete(boolean _done) throws Exception{
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4148045826","Creating Deliverappy service...",0);
return "";
}
public static void  _jobdone(uk.co.elrator.proeposcloud.httpjob _j) throws Exception{
}
public static String  _service_destroy() throws Exception{
// The timer is stopped only if it was initialized, because destroy can follow a create that never
// got a start.
if (_timer.IsInitialized()) { 
_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);};
_isrunning = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Ignores starts while already running. Otherwise it initializes the timer with the event prefix
 * "Timer", so each 10-second tick calls _timer_tick.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_isrunning) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4148111363","Service is already running",0);
return "";
 };
_isrunning = anywheresoftware.b4a.keywords.Common.True;
_timer.Initialize(processBA,"Timer",(long) (10000));
_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Each tick starts a new resumable pass. The pass turns the timer off before its first await, so
 * no second pass can begin until this one turns it back on.
 */
public static void  _timer_tick() throws Exception{
ResumableSub_Timer_Tick rsub = new ResumableSub_Timer_Tick(null);
rsub.resume(processBA, null);
}
/**
 * Starts the resumable sub and returns a handle that callers await with the "complete" event.
 * Every resumable wrapper in this module follows the same pattern.
 */
public static Common.ResumableSubWrapper  _uploadproductrecords() throws Exception{
ResumableSub_UploadProductRecords rsub = new ResumableSub_UploadProductRecords(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _uploadproductrecord(uk.co.elrator.proeposcloud.main._product _p,String _licencenumber,anywheresoftware.b4a.objects.collections.Map _alldepartments,anywheresoftware.b4a.objects.collections.Map _allsubdepartments) throws Exception{
ResumableSub_UploadProductRecord rsub = new ResumableSub_UploadProductRecord(null,_p,_licencenumber,_alldepartments,_allsubdepartments);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _uploadnextbatchofproducts(String _licencenumber,anywheresoftware.b4a.objects.collections.Map _results,anywheresoftware.b4a.objects.collections.Map _alldepartments,anywheresoftware.b4a.objects.collections.Map _allsubdepartments) throws Exception{
ResumableSub_UploadNextBatchOfProducts rsub = new ResumableSub_UploadNextBatchOfProducts(null,_licencenumber,_results,_alldepartments,_allsubdepartments);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _uploadstockrecords() throws Exception{
ResumableSub_UploadStockRecords rsub = new ResumableSub_UploadStockRecords(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _uploadorder(String _tableidentifier,anywheresoftware.b4a.objects.collections.List _visitentries,boolean _fulltenderorrefund,String _licencenumber) throws Exception{
ResumableSub_UploadOrder rsub = new ResumableSub_UploadOrder(null,_tableidentifier,_visitentries,_fulltenderorrefund,_licencenumber);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Raised by the FTP object that UploadStockRecords initializes with the event prefix "FTP" when an
 * upload finishes.
 */
public static void  _ftp_uploadcompleted(String _serverpath,boolean _success) throws Exception{
ResumableSub_FTP_UploadCompleted rsub = new ResumableSub_FTP_UploadCompleted(null,_serverpath,_success);
rsub.resume(processBA, null);
}
public static Common.ResumableSubWrapper  _downloadpayments() throws Exception{
ResumableSub_DownloadPayments rsub = new ResumableSub_DownloadPayments(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Applies a card payment or refund, in pence, to a table and clamps it to the outstanding balance.
 * A positive amount larger than a positive balance is cut down: balance 1500 with amount 2000
 * records 1500. A negative amount below a negative balance is raised to it: balance -300 with
 * amount -500 records -300. A zero amount, or one whose sign differs from the balance (500 against
 * balance 0, or -200 against 1000), fails the range test below and is only logged.
 */
public static String  _processpayment(int _tablenumber,int _amount) throws Exception{
uk.co.elrator.proeposcloud.main._table _table = null;
int _balance = 0;
int _adjustedamount = 0;
uk.co.elrator.proeposcloud.main._visitentry _paymentvisitentry = null;
int _newbalance = 0;
_table = new uk.co.elrator.proeposcloud.main._table();
_table = mostCurrent._ruf._loadtable(processBA,BA.NumberToString(_tablenumber));
// The balance is the sum of LinePrice over the table's entries, so payments already recorded,
// which are negative, reduce it.
_balance = _tablebalance(_table);
_adjustedamount = 0;
if (_balance>0 && _amount>0) { 
if (_amount>_balance) { 
_adjustedamount = _balance;}
else {
_adjustedamount = _amount;};
 }else {
_adjustedamount = _amount;
 };
if (_balance<0 && _amount<0) { 
if (_amount<_balance) { 
_adjustedamount = _balance;};
 };
if ((_adjustedamount>0 && _adjustedamount<=_balance) || (_adjustedamount<0 && _adjustedamount>=_balance)) { 
_paymentvisitentry = new uk.co.elrator.proeposcloud.main._visitentry();
// The entry stores LinePrice -adjustedamount, so a full payment brings the balance to zero: 1500 -
// 1500 = 0.
_paymentvisitentry = _paymententry(_adjustedamount);
_table.VisitEntries.Add((Object)(_paymentvisitentry));
_newbalance = _tablebalance(_table);
// A zero balance settles the table. All of its entries, items and payments alike, are posted as
// one till visit, and the save is told the table is finished. A part payment only saves the table
// with its reduced balance.
if (_newbalance==0) { 
mostCurrent._posfunctions._createandpostposvisit(processBA,_table.VisitEntries);};
mostCurrent._ruf._savetable(processBA,_table,_newbalance==0);
anywheresoftware.b4a.keywords.Common.LogImpl("4150732825","Payment recorded: TableNumber="+BA.NumberToString(_tablenumber)+", Amount="+BA.NumberToString(_amount)+", AdjustedAmount="+BA.NumberToString(_adjustedamount)+", Balance="+BA.NumberToString(_balance)+", NewBalance="+BA.NumberToString(_newbalance),0);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4150732829","Invalid payment: TableNumber="+BA.NumberToString(_tablenumber)+", Amount="+BA.NumberToString(_amount)+", AdjustedAmount="+BA.NumberToString(_adjustedamount)+", Balance="+BA.NumberToString(_balance),0);
 };
return "";
}
public static Common.ResumableSubWrapper  _printnextbill() throws Exception{
ResumableSub_PrintNextBill rsub = new ResumableSub_PrintNextBill(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _uploadorders() throws Exception{
ResumableSub_UploadOrders rsub = new ResumableSub_UploadOrders(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _uploadorderinqueuedfile(String _filename,String _licencenumber) throws Exception{
ResumableSub_UploadOrderInQueuedFile rsub = new ResumableSub_UploadOrderInQueuedFile(null,_filename,_licencenumber);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Loads the table by its number as text and passes it to the bill printer. A table with no entries
 * is logged and nothing is printed.
 */
public static String  _printbill(int _tablenumber) throws Exception{
uk.co.elrator.proeposcloud.main._table _tab = null;
anywheresoftware.b4a.keywords.Common.LogImpl("4148373506","Request to print bill for table "+BA.NumberToString(_tablenumber),0);
_tab = new uk.co.elrator.proeposcloud.main._table();
_tab = mostCurrent._ruf._loadtable(processBA,BA.NumberToString(_tablenumber));
if (_tab.VisitEntries.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("4148373511","Nothing on bill to print!",0);
return "";
 };
mostCurrent._posfunctions._printbillfortable(processBA,_tab);
return "";
}
public static Common.ResumableSubWrapper  _stocklist() throws Exception{
ResumableSub_StockList rsub = new ResumableSub_StockList(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _downloadorders() throws Exception{
ResumableSub_DownloadOrders rsub = new ResumableSub_DownloadOrders(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Routes one downloaded order. Orders whose notes are exactly "[UPLOADED FROM TILL]" were sent by
 * UploadOrder and are skipped, so till orders do not come back as duplicates. Paid orders are
 * posted and printed; unpaid ones with a table number are added to that table; the rest are only
 * printed.
 */
public static String  _processorder(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
if ((_o.Notes).equals("[UPLOADED FROM TILL]") == false) { 
if (_o.Paid) { 
_processpaidorder(_o);
 }else {
if (_o.TableNumber.length()>0) { 
_processopentableorder(_o);
 }else {
_printorder(_o);
 };
 };
 };
// The stored last-order id is advanced for skipped orders too, so the next download starts after
// this order whatever branch ran.
mostCurrent._ruf._setterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLastOrderId",BA.NumberToString(_o.OrderId));
return "";
}
/**
 * Builds the receipt lines and appends the underlying list object to the receipt printer's queue
 * instead of printing directly.
 */
public static String  _printorder(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptlines = null;
_receiptlines = new anywheresoftware.b4a.objects.collections.List();
_receiptlines = _getreceiptlines(_o);
mostCurrent._receiptprinter._printqueue.Add((Object)(_receiptlines.getObject()));
return "";
}
/**
 * Adds an unpaid table order to the stored table. Its entries are appended to the table's, items
 * go to the kitchen and bar printers labelled "TABLE " plus the table identifier with source
 * "HANDHELD", and the table is saved still open.
 */
public static String  _processopentableorder(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
uk.co.elrator.proeposcloud.main._table _table = null;
anywheresoftware.b4a.keywords.Common.LogImpl("4149291010","Processing Deliverappy open/unpaid table order: "+BA.ObjectToString(_o),0);
_table = new uk.co.elrator.proeposcloud.main._table();
_table = mostCurrent._ruf._loadtable(processBA,_o.TableNumber);
_table.VisitEntries.AddAll(_o.VisitEntries);
// The customer receipt prints for table orders only when the terminal's force-print option is set;
// delivery orders always print through _processorder.
if (mostCurrent._ruf._terminalspecificconfigurationoptionset(processBA,"DeliverappyForcePrintOrders")) { 
_printorder(_o);};
mostCurrent._posfunctions._sendordertokitchenandbarprinters(processBA,("TABLE "+_table.Identifier),_o.VisitEntries,_o.Notes,"HANDHELD");
// False keeps the table open; only _processpayment saves with true, once the balance reaches zero.
mostCurrent._ruf._savetable(processBA,_table,anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * A paid order does not go to a table. It is posted at once as a finished visit, always printed,
 * and sent to the kitchen and bar printers with the label built from the order's table number
 * text, which may be empty.
 */
public static String  _processpaidorder(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("4149225474","Processing Deliverappy paid order: "+BA.ObjectToString(_o),0);
mostCurrent._posfunctions._createandpostposvisit(processBA,_o.VisitEntries);
_printorder(_o);
mostCurrent._posfunctions._sendordertokitchenandbarprinters(processBA,("TABLE "+_o.TableNumber),_o.VisitEntries,_o.Notes,"HANDHELD");
return "";
}
/**
 * Picks the entries to send to the server: op codes 1, 9, 6 and 11 that have not yet been sent to
 * a printer. Payment entries made by _paymententry use op code 2, so they are never included.
 */
public static boolean  _app2tableuploadableentry(uk.co.elrator.proeposcloud.main._visitentry _e) throws Exception{
return (_e.OpCode==1 || _e.OpCode==9 || _e.OpCode==6 || _e.OpCode==11) && anywheresoftware.b4a.keywords.Common.Not(_e.SentToPrinter);
}
/**
 * Encodes a basket as records "barcode,quantity,unitprice,comment" joined by "|". Returns "" when
 * no entry qualifies.
 */
public static String  _app2tablebasketcontents(anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
String _barcode = "";
int _quantity = 0;
int _unitprice = 0;
String _itemcomment = "";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int step7 = 1;
final int limit7 = (int) (_visitentries.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_app2tableuploadableentry(_e)) { 
_barcode = mostCurrent._ruf._getproduct(processBA,_e.ProductId).Barcode;
// Quantity is sent as an absolute value, so a refund line with Qty -2 still sends 2.
_quantity = (int) (anywheresoftware.b4a.keywords.Common.Abs(_e.Qty));
// Unit price is LinePrice divided by the quantity and truncated to whole pence: 1000 for 3 units
// gives 333, so the sent lines can come to less than the line total.
_unitprice = (int) (_e.LinePrice/(double)_quantity);
// Each ", " in the comment becomes "^" so that the comment text does not add fields to the record.
_itemcomment = _e.Notes.replace(", ","^");
if (_sb.getLength()>0) { 
_sb.Append("|");};
_sb.Append(_barcode).Append(",").Append(BA.NumberToString(_quantity)).Append(",").Append(BA.NumberToString(_unitprice)).Append(",").Append(_itemcomment);
 };
 }
};
return _sb.ToString();
}
/**
 * Sums LinePrice over the same entries that _app2tablebasketcontents selects, so the amount sent
 * matches the basket. For example, items of 250 and 500 with a payment entry of -750 give 750,
 * because the payment is skipped.
 */
public static int  _app2tablebasketvalue(anywheresoftware.b4a.objects.collections.List _visitentries) throws Exception{
int _i = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
int _v = 0;
_v = (int) (0);
{
final int step3 = 1;
final int limit3 = (int) (_visitentries.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_app2tableuploadableentry(_e)) { 
_v = (int) (_v+_e.LinePrice);};
 }
};
return _v;
}
public static Common.ResumableSubWrapper  _uploadproductsinvisit(anywheresoftware.b4a.objects.collections.List _visitentries,String _licencenumber) throws Exception{
ResumableSub_UploadProductsInVisit rsub = new ResumableSub_UploadProductsInVisit(null,_visitentries,_licencenumber);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _processpayments(String _results) throws Exception{
ResumableSub_ProcessPayments rsub = new ResumableSub_ProcessPayments(null,_results);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static Common.ResumableSubWrapper  _processorders(String _results) throws Exception{
ResumableSub_ProcessOrders rsub = new ResumableSub_ProcessOrders(null,_results);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Header first, then line items. _addlineitems also appends the totals and the feed-and-cut
 * command, so the returned list is ready for the print queue.
 */
public static anywheresoftware.b4a.objects.collections.List  _getreceiptlines(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
anywheresoftware.b4a.objects.collections.List _receiptlines = null;
_receiptlines = new anywheresoftware.b4a.objects.collections.List();
_receiptlines.Initialize();
_addheader(_o,_receiptlines);
_addlineitems(_o,_receiptlines);
return _receiptlines;
}
public static String  _addheader(uk.co.elrator.proeposcloud.deliverappy._order _o,anywheresoftware.b4a.objects.collections.List _receiptlines) throws Exception{
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlineboldcentredunderlined(processBA,"App Order#"+BA.NumberToString(_o.OrderId))+"\n"));
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(_o.Firstname+" "+_o.Surname+"\n"));
_receiptlines.Add((Object)(_o.Address1+anywheresoftware.b4a.keywords.Common.CRLF));
if (_o.Address2.length()>0) { 
_receiptlines.Add((Object)(_o.Address2+anywheresoftware.b4a.keywords.Common.CRLF));};
if (_o.Address3.length()>0) { 
_receiptlines.Add((Object)(_o.Address3+anywheresoftware.b4a.keywords.Common.CRLF));};
if (_o.Address4.length()>0) { 
_receiptlines.Add((Object)(_o.Address4+anywheresoftware.b4a.keywords.Common.CRLF));};
_receiptlines.Add((Object)(_o.Postcode+anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(_o.Email+anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(_o.Phone+anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)("Status  : "+_o.Status+anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)("Ordered : "+_o.Timestamp+anywheresoftware.b4a.keywords.Common.CRLF));
// The printed time is now, formatted by the same helper used for other tick values.
_receiptlines.Add((Object)("Printed : "+mostCurrent._ruf._tickstodatetime(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow())+anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
if ((_o.TableNumber).equals("")) { 
if (_o.IsCollection) { 
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlinedoublewidth(processBA,"** COLLECTION **")+"\n"));
 }else {
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlinedoublewidth(processBA,"*** DELIVERY ***")+"\n"));
 };
 }else {
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlinedoublewidth(processBA,_tablecomment(_o.TableNumber))+"\n"));
 };
if (_containsagerestricteditems(_o)) { 
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlinebold(processBA,"** AGE CHECK! **")+"\n"));
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
 };
if (_o.TestOrder) { 
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
_receiptlines.Add((Object)("**** This is a TEST ORDER! ****\n"));
_receiptlines.Add((Object)(anywheresoftware.b4a.keywords.Common.CRLF));
 };
return "";
}
/**
 * True when any entry's product belongs to a department whose MinAge is above zero. The OR keeps
 * the result true once set, every entry is still looked up, and an order with no entries gives
 * false.
 */
public static boolean  _containsagerestricteditems(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
uk.co.elrator.proeposcloud.main._product _p = null;
boolean _restricted = false;
_result = _o.VisitEntries;
final int limit4 = _result.getSize();
for (_i = 0; _i < limit4; _i++) {
_v = (uk.co.elrator.proeposcloud.main._visitentry)(_result.Get(_i));
_p = mostCurrent._ruf._getproduct(processBA,_v.ProductId);
_restricted |= mostCurrent._ruf._getdepartment(processBA,_p.DepartmentId).MinAge>0;
}
return _restricted;
}
/**
 * Turns the order's decoded LineItems text into till visit entries, one per "|"-separated item. A
 * non-zero delivery charge adds one final fulfilment entry after the items.
 */
public static anywheresoftware.b4a.objects.collections.List  _getorderentries(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
String _s = "";
uk.co.elrator.proeposcloud.b4xmainpage _mainpage = null;
anywheresoftware.b4a.objects.collections.List _result = null;
anywheresoftware.b4a.objects.collections.List _entries = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _fields = null;
String _barcode = "";
int _qty = 0;
int _unitprice = 0;
String _itemoptions = "";
String _itemcomment = "";
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
uk.co.elrator.proeposcloud.main._barcode _b = null;
_s = _o.LineItems;
// Entry fields are set through the main page object, so the page registered as "MainPage" must
// exist when orders are processed.
_mainpage = (uk.co.elrator.proeposcloud.b4xmainpage)(mostCurrent._b4xpages._getpage(processBA,"MainPage"));
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
_entries = new anywheresoftware.b4a.objects.collections.List();
_entries = mostCurrent._ruf._splitstring(processBA,_s,BA.ObjectToChar("|"),(int) (0));
{
final int step5 = 1;
final int limit5 = (int) (_entries.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
_s = BA.ObjectToString(_entries.Get(_i));
_fields = new anywheresoftware.b4a.objects.collections.List();
// Each item is split on "," with a limit of 5 into barcode, quantity, unit price in pounds, and
// Base64-encoded options and comment.
_fields = mostCurrent._ruf._splitstring(processBA,_s,BA.ObjectToChar(","),(int) (5));
_barcode = BA.ObjectToString(_fields.Get((int) (0)));
_qty = (int) (BA.ObjectToNumber(_fields.Get((int) (1))));
// The pounds text is converted to whole pence, the unit used by every price in the till.
_unitprice = mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (2))));
_itemoptions = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (3))));
_itemcomment = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (4))));
_v = new uk.co.elrator.proeposcloud.main._visitentry();
_p = new uk.co.elrator.proeposcloud.main._product();
if (mostCurrent._starter._ckvs._containskey(mostCurrent._main._mid,"BARCODE",_barcode,anywheresoftware.b4a.keywords.Common.True)) { 
_b = (uk.co.elrator.proeposcloud.main._barcode)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"BARCODE",_barcode));
_p = (uk.co.elrator.proeposcloud.main._product)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"PRODUCT",_b.ProductId));
// A barcode that is not in the store, or whose product is missing or deleted, falls back to the
// shared sundry product, so no item in an order is dropped.
if (_p==null || _p.Deleted) { 
_p = _sundryproduct();};
 }else {
_p = _sundryproduct();
 };
// Options are kept by appending them in braces to the barcode text stored on the entry: barcode
// "123" with options "Large" becomes "123 {Large}". The barcode text always comes from the local
// product, not from the order.
if ((_itemoptions).equals("")) { 
_barcode = _p.Barcode;
 }else {
_barcode = _p.Barcode+" {"+_itemoptions+"}";
 };
_mainpage._setvisitentryfieldsforsale(_v,_p.Id,_itemcomment,_barcode,_unitprice,_qty,_p.TaxRate);
_result.Add((Object)(_v));
 }
};
if (_o.DeliveryCharged!=0) { 
_result.Add((Object)(_visitentryforfulfilmentcharge(_o)));};
return _result;
}
/**
 * Builds the delivery or collection charge entry: quantity 1 at DeliveryCharged pence, with
 * comment "Fulfilment charge". It is priced on the product behind barcode "FULFILLCHRG" when that
 * product exists and is not deleted, and on the sundry product otherwise.
 */
public static uk.co.elrator.proeposcloud.main._visitentry  _visitentryforfulfilmentcharge(uk.co.elrator.proeposcloud.deliverappy._order _o) throws Exception{
uk.co.elrator.proeposcloud.b4xmainpage _mainpage = null;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._barcode _b = null;
_mainpage = (uk.co.elrator.proeposcloud.b4xmainpage)(mostCurrent._b4xpages._getpage(processBA,"MainPage"));
_v = new uk.co.elrator.proeposcloud.main._visitentry();
_p = new uk.co.elrator.proeposcloud.main._product();
if (mostCurrent._starter._ckvs._containskey(mostCurrent._main._mid,"BARCODE","FULFILLCHRG",anywheresoftware.b4a.keywords.Common.True)) { 
_b = (uk.co.elrator.proeposcloud.main._barcode)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"BARCODE","FULFILLCHRG"));
_p = (uk.co.elrator.proeposcloud.main._product)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"PRODUCT",_b.ProductId));
if (_p==null || _p.Deleted) { 
_p = _sundryproduct();};
 }else {
_p = _sundryproduct();
 };
_mainpage._setvisitentryfieldsforsale(_v,_p.Id,"Fulfilment charge",_p.Barcode,_o.DeliveryCharged,(int) (1),_p.TaxRate);
return _v;
}
/**
 * Shared fallback product for order lines that the till cannot match to a live product.
 */
public static uk.co.elrator.proeposcloud.main._product  _sundryproduct() throws Exception{
return mostCurrent._posfunctions._sundryproduct(processBA,"SUNDRY ITEM","SUNDRYITEM",anywheresoftware.b4a.keywords.Common.True);
}
public static String  _tablecomment(String _tablenumber) throws Exception{
return "TABLE#"+_tablenumber;
}
/**
 * Resets the process-wide sync state. The timer object is created here, but it gets its interval
 * and event name only in service_start.
 */
public static String  _process_globals() throws Exception{
_timer = new Timer();
_refreshproductsonnextsync = false;
_synccounter = 0;
_ftpinprogress = false;
_isrunning = false;
return "";
}
/**
 * Adds a priced line and a "..." notes line for each entry, then the totals, the order notes and
 * any warnings. Total value sums LinePrice in pence. Unit count sums the raw quantities and is
 * multiplied by 100 before formatting, so 2 + 1 units are passed as 300. The final line is the
 * feed-and-cut command.
 */
public static String  _addlineitems(uk.co.elrator.proeposcloud.deliverappy._order _o,anywheresoftware.b4a.objects.collections.List _receiptlines) throws Exception{
int _totalvalue = 0;
int _unitcount = 0;
int _i = 0;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
String _description = "";
final int limit = _o.VisitEntries.getSize();
for (_i = 0; _i < limit; _i++) {
_v = (uk.co.elrator.proeposcloud.main._visitentry)(_o.VisitEntries.Get(_i));
_unitcount = _unitcount+_v.Qty;
_totalvalue = _totalvalue+_v.LinePrice;
// Multiple units: show "<qty>x " followed by the text after the first " - "
if (_v.Qty!=1 && _v.Description.indexOf(" - ")!=-1) { 
// For example, "Cola - Can" with quantity 3 prints as "3x Can". With quantity 1, or with no " - "
// in the description, the description prints unchanged.
_description = BA.NumberToString(_v.Qty)+"x "+_v.Description.substring(_v.Description.indexOf(" - ")+3);
 }else {
_description = _v.Description;
 };
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlineentry(processBA,_description,_v.LinePrice)+"\n"));
_receiptlines.Add((Object)("..."+_v.Notes+"\n"));
}
_receiptlines.Add((Object)(Common.CRLF));
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlineentry(processBA,"Total value",_totalvalue)+"\n"));
_receiptlines.Add((Object)(Common.CRLF));
_receiptlines.Add((Object)(mostCurrent._ruf._formatreceiptlineentry(processBA,"Unit count",_unitcount*100)+"\n"));
_receiptlines.Add((Object)(Common.CRLF));
_receiptlines.Add((Object)("Notes:\n"));
_receiptlines.Add((Object)(Common.CRLF));
_receiptlines.Add((Object)(_o.Notes+"\n"));
_receiptlines.Add((Object)(Common.CRLF));
if (_o.Paid) { 
_receiptlines.Add((Object)(Common.CRLF));
_receiptlines.Add((Object)("Check payment confirmation and any fraud warnings prior to fulfilment.\n"));
 };
if (_o.TestOrder) { 
_receiptlines.Add((Object)(Common.CRLF));
_receiptlines.Add((Object)("**** This is a TEST ORDER! ****\n"));
 };
_receiptlines.Add((Object)(mostCurrent._ruf._feedandcut(processBA)));
return "";
}
/**
 * Names the product image file for upload as the mid, an underscore and the product id, with
 * "_fullres" added when fullres is true, then ".jpg". Returns "" when the store has no image, or
 * an empty one, for the product, so the upload sends an empty image field.
 */
public static String  _imagefilename(uk.co.elrator.proeposcloud.main._product _p,boolean _fullres) throws Exception{
uk.co.elrator.proeposcloud.main._image _image = null;
String _name = "";
_image = (uk.co.elrator.proeposcloud.main._image)(mostCurrent._starter._ckvs._get(mostCurrent._main._mid,"IMAGE",_p.Id));
if (_image!=null && _image.Bytes.length!=0) { 
_name = mostCurrent._main._mid+"_"+_p.Id;
if (_fullres) { 
_name = _name+"_fullres";};
return _name+".jpg";
 };
return "";
}
/**
 * Parses one order record, with its prefix already removed, split on commas into at most 20
 * fields. Visit entries are built last because they read the decoded LineItems.
 */
public static uk.co.elrator.proeposcloud.deliverappy._order  _orderfromrecord(String _record) throws Exception{
uk.co.elrator.proeposcloud.deliverappy._order _o = null;
anywheresoftware.b4a.objects.collections.List _fields = null;
_o = new uk.co.elrator.proeposcloud.deliverappy._order();
_fields = new anywheresoftware.b4a.objects.collections.List();
_fields = mostCurrent._ruf._splitstring(processBA,_record,BA.ObjectToChar(","),(int) (20));
_o.OrderId = (int) (BA.ObjectToNumber(_fields.Get((int) (0))));
_o.Timestamp = BA.ObjectToString(_fields.Get((int) (1)));
_o.Status = BA.ObjectToString(_fields.Get((int) (2)));
// Fields 3 to 13 (names, address, postcode, email, phone, notes, line items) are Base64 text, so
// they may contain commas without breaking the split.
_o.Firstname = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (3))));
_o.Surname = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (4))));
_o.Address1 = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (5))));
_o.Address2 = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (6))));
_o.Address3 = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (7))));
_o.Address4 = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (8))));
_o.Postcode = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (9))));
_o.Email = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (10))));
_o.Phone = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (11))));
_o.Notes = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (12))));
_o.LineItems = mostCurrent._ruf._decodebase64tostring(processBA,BA.ObjectToString(_fields.Get((int) (13))));
// The flags at fields 14, 16, 18 and 19 are true only for the exact text "1"; any other value,
// including "true", reads as false.
_o.TestOrder = _fields.Get((int) (14)).equals("1");
// Field 15 is the fulfilment charge in pounds, converted to pence.
_o.DeliveryCharged = mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (15))));
_o.IsCollection = _fields.Get((int) (16)).equals("1");
_o.TableNumber = BA.ObjectToString(_fields.Get((int) (17)));
_o.Paid = _fields.Get((int) (18)).equals("1");
_o.Voided = _fields.Get((int) (19)).equals("1");
_o.VisitEntries = _getorderentries(_o);
return _o;
}
/**
 * Lists the files in the internal cache whose names start with "A2T_Order_". A file last modified
 * within 3,600,000 ms stays queued; an older one is deleted here. So an order that keeps failing
 * to upload is dropped after an hour: one written at time T is still retried at T + 59 minutes but
 * deleted at T + 61.
 */
public static anywheresoftware.b4a.objects.collections.List  _orderuploadqueue() throws Exception{
anywheresoftware.b4a.objects.collections.List _queue = null;
BA.IterableList _files = null;
String _filename = "";
long _modified = 0L;
_queue = new anywheresoftware.b4a.objects.collections.List();
_queue.Initialize();
_files = File.ListFiles(File.getDirInternalCache());
final int limit = _files.getSize();
for (int _i = 0; _i < limit; _i++) {
_filename = BA.ObjectToString(_files.Get(_i));
if (_filename.startsWith("A2T_Order_")) { 
_modified = File.LastModified(File.getDirInternalCache(),_filename);
// Queued orders older than one hour are discarded
if (DateTime.getNow()<_modified+3600000L) { 
_queue.Add((Object)(_filename));
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("4148504590","Deleting "+_filename+" as has been queued for too long.",0);
File.Delete(File.getDirInternalCache(),_filename);
 };
 };
}
return _queue;
}
/**
 * Builds a card payment entry with op code 2, no product and tax rate "0". LinePrice is the
 * negated amount, so a 1500 pence payment stores -1500 and lowers the table balance, while a
 * refund of -500 stores +500.
 */
public static uk.co.elrator.proeposcloud.main._visitentry  _paymententry(int _amount) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _v = null;
_v = new uk.co.elrator.proeposcloud.main._visitentry();
_v.Id = mostCurrent._ruf._createuuid(processBA);
_v.Description = "CARD";
// The note shows "-" for a refund, then the pound sign and the absolute amount formatted in
// pounds.
_v.Notes = BA.ObjectToString(_amount<0 ? "-" : "")+"\u00a3"+mostCurrent._ruf._penceintopounds(processBA,(int) (Common.Abs(_amount)));
_v.LinePrice = (int) (0-_amount);
_v.ProductId = BA.ObjectToString(Common.Null);
_v.OpCode = 2;
_v.TaxRate = "0";
return _v;
}
/**
 * Builds the multipart form fields for one product upload. The category fields come from the
 * department and subdepartment, and the image and thumbnail fields name the full-resolution and
 * normal image files, which are empty when the product has no image.
 */
public static anywheresoftware.b4a.objects.collections.Map  _productfieldsforupload(uk.co.elrator.proeposcloud.main._product _p,String _licencenumber,uk.co.elrator.proeposcloud.main._department _department,uk.co.elrator.proeposcloud.main._subdepartment _subdepartment) throws Exception{
String _category1 = "";
String _subcategory = "";
String _category2 = "";
String _image = "";
String _thumb = "";
anywheresoftware.b4a.objects.collections.Map _fields = null;
// Without a subdepartment the department name is split as "<category>-<subcategory>"
if (_subdepartment==null) { 
// For example, department "Drinks-Soft" gives category1 "Drinks" and subcategory "Soft".
_category1 = BA.ObjectToString(mostCurrent._ruf._splitstring(processBA,_department.Name,BA.ObjectToChar("-"),(int) (2)).Get((int) (0)));
_subcategory = BA.ObjectToString(mostCurrent._ruf._splitstring(processBA,_department.Name,BA.ObjectToChar("-"),(int) (2)).Get((int) (1)));
 }else {
_category1 = _department.Name;
_subcategory = _subdepartment.Name;
 };
// When the subcategory is empty, category2 repeats category1, so both category fields are always
// filled whenever category1 is.
if ((_subcategory).equals("")) { 
_category2 = _category1;
 }else {
_category2 = _subcategory;
 };
_image = _imagefilename(_p,anywheresoftware.b4a.keywords.Common.True);
_thumb = _imagefilename(_p,anywheresoftware.b4a.keywords.Common.False);
_fields = new anywheresoftware.b4a.objects.collections.Map();
_fields.Initialize();
_fields.Put((Object)("key"),(Object)("YOUR_PRODUCT_UPLOAD_KEY"));
_fields.Put((Object)("wholesaler"),(Object)(_licencenumber));
_fields.Put((Object)("barcode"),(Object)(_p.Barcode));
_fields.Put((Object)("html"),(Object)(_productnotes(_p.Id)));
_fields.Put((Object)("name"),(Object)(_p.Name));
_fields.Put((Object)("packsize"),(Object)(""));
_fields.Put((Object)("category1"),(Object)(_category1));
_fields.Put((Object)("category2"),(Object)(_category2));
_fields.Put((Object)("options"),(Object)(_productoptions(_p)));
_fields.Put((Object)("image"),(Object)(_image));
_fields.Put((Object)("thumb"),(Object)(_thumb));
return _fields;
}
/**
 * HTML description made of the product notes paragraph, an ingredients section only when the
 * ingredient list is non-empty, and a fixed allergen notice that is always added.
 */
public static String  _productnotes(String _productid) throws Exception{
String _html = "";
String _ingredients = "";
_html = "<P>"+mostCurrent._ruf._getproductex2(processBA,_productid).Notes+"</P>";
_ingredients = mostCurrent._ruf._ingredientlistforproduct(processBA,_productid);
if ((_ingredients).equals("") == false) { 
_html = _html+"<P><H3>Ingredients</H3>"+_ingredients+"</P>";};
return _html+"<P><H3>Allergens</H3><B>Please ask a member of staff to confirm any allergen information.</B></P>";
}
/**
 * Serializes the product options as records joined by "|". Returns "" when the product has no
 * option list.
 */
public static String  _productoptions(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
String _result = "";
uk.co.elrator.proeposcloud.main._productoption _option = null;
String _name = "";
int _mandatory = 0;
if (_p.Options==null) { 
return "";};
final int limit = _p.Options.getSize();
for (int _i = 0; _i < limit; _i++) {
_option = (uk.co.elrator.proeposcloud.main._productoption)(_p.Options.Get(_i));
// Commas and pipes in a name become spaces because they are the field and record separators. A
// name that is empty after this is skipped.
_name = _option.Name.replace(","," ").replace("|"," ");
if ((_name).equals("") == false) { 
if ((_result).equals("") == false) { 
_result = _result+"|";};
// Mandatory group membership is sent as 1 or 0 alongside the group number, the name and the price
// in pounds.
_mandatory = _option.BelongsToMandatoryGroup ? 1 : 0;
// Each option: group,name,price,mandatory flag
_result = _result+BA.NumberToString(_option.GroupNumber)+","+_name+","+mostCurrent._ruf._penceintopounds(processBA,_option.Price)+","+BA.NumberToString(_mandatory);
 };
}
return _result;
}
/**
 * Outstanding amount in pence, the sum of LinePrice over every entry: items add and payment
 * entries subtract. For example, items of 1000 and 500 with a payment of -1500 give 0.
 */
public static int  _tablebalance(uk.co.elrator.proeposcloud.main._table _table) throws Exception{
int _balance = 0;
final int limit = _table.VisitEntries.getSize();
for (int _i = 0; _i < limit; _i++) {
_balance = _balance+((uk.co.elrator.proeposcloud.main._visitentry)(_table.VisitEntries.Get(_i))).LinePrice;
}
return _balance;
}
/**
 * One order downloaded from the server. Money fields are in pence, an empty TableNumber marks a
 * delivery or collection order, and VisitEntries is built from LineItems once by _orderfromrecord.
 */
public static class _order{
public boolean IsInitialized;
public int OrderId;
public String Timestamp;
public String Status;
public String Firstname;
public String Surname;
public String Address1;
public String Address2;
public String Address3;
public String Address4;
public String Postcode;
public String Email;
public String Phone;
public String Notes;
public String LineItems;
/**
 * Fulfilment charge in pence; 0 means no fulfilment entry is added.
 */
public int DeliveryCharged;
public boolean IsCollection;
public boolean TestOrder;
public String TableNumber;
public boolean Paid;
public boolean Voided;
public anywheresoftware.b4a.objects.collections.List VisitEntries;
public void Initialize() {
IsInitialized = true;
OrderId = 0;
Timestamp = "";
Status = "";
Firstname = "";
Surname = "";
Address1 = "";
Address2 = "";
Address3 = "";
Address4 = "";
Postcode = "";
Email = "";
Phone = "";
Notes = "";
LineItems = "";
DeliveryCharged = 0;
IsCollection = false;
TestOrder = false;
TableNumber = "";
Paid = false;
Voided = false;
VisitEntries = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Fetches new orders. Returns false only when no licence number is configured and true otherwise,
 * including on terminals other than 1, which send no request, and on HTTP or server failures,
 * which are only logged.
 */
public static class ResumableSub_DownloadOrders extends BA.ResumableSub {
public ResumableSub_DownloadOrders(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _licencenumber = "";
int _lastorderid = 0;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _done = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
break;
case 1:
this.state = 6;
if ((_licencenumber).equals("")) { 
this.state = 3;
}
break;
case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,(Object)(false));
return;
case 6:
this.state = 7;
break;
case 7:
this.state = 12;
// Only terminal 1 talks to the server
if (mostCurrent._main._tid!=1) { 
this.state = 9;
}
break;
case 9:
this.state = 12;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 12:
this.state = 13;
// The stored last-order id is sent so that only newer orders come back; _processorder advances it
// order by order.
_lastorderid = mostCurrent._ruf._stringtoint(processBA,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLastOrderId"));
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",deliverappy.getObject());
_j._download2("https://vendor.example/deliverappy/getOrders7.php",new String[]{"key","YOUR_API_KEY","licencenumber",_licencenumber,"last_order_id",BA.NumberToString(_lastorderid)});
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 25;
return;
case 13:
this.state = 24;
if (_j._success) { 
this.state = 15;
}else {
this.state = 23;
}
break;
case 15:
this.state = 16;
break;
case 16:
this.state = 21;
// A body that does not start with "ORDER:" is only logged and changes no state.
if (_j._getstring().startsWith("ORDER:")) { 
this.state = 18;
}else {
this.state = 20;
}
break;
case 18:
this.state = 21;
// Processing of every order in the body finishes before this sub continues and releases the job.
Common.WaitFor("complete", processBA, this, _processorders(_j._getstring()));
this.state = 26;
return;
case 20:
this.state = 21;
Common.LogImpl("4148963349",_j._getstring(),0);
break;
case 21:
this.state = 24;
break;
case 23:
this.state = 24;
Common.LogImpl("4148963354",_j._errormessage,0);
break;
case 24:
this.state = -1;
// The job is released on every path that sent a request, whether it succeeded or failed.
_j._release();
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 25:
this.state = 13;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
break;
case 26:
this.state = 21;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Fetches new card payments the same way DownloadOrders fetches orders. It sends the stored
 * last-payment id, expects a body starting with "PAYMENT:", and ProcessPayments advances that id.
 * Only terminal 1 sends the request.
 */
public static class ResumableSub_DownloadPayments extends BA.ResumableSub {
public ResumableSub_DownloadPayments(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _licencenumber = "";
int _lastpaymentid = 0;
uk.co.elrator.proeposcloud.httpjob _j = null;
boolean _done = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
break;
case 1:
this.state = 6;
if ((_licencenumber).equals("")) { 
this.state = 3;
}
break;
case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,(Object)(false));
return;
case 6:
this.state = 7;
break;
case 7:
this.state = 12;
if (mostCurrent._main._tid!=1) { 
this.state = 9;
}
break;
case 9:
this.state = 12;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 12:
this.state = 13;
_lastpaymentid = mostCurrent._ruf._stringtoint(processBA,mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLastPaymentId"));
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",deliverappy.getObject());
_j._download2("https://vendor.example/deliverappy/getPayments.php",new String[]{"key","YOUR_API_KEY","licencenumber",_licencenumber,"last_payment_id",BA.NumberToString(_lastpaymentid)});
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 25;
return;
case 13:
this.state = 24;
if (_j._success) { 
this.state = 15;
}else {
this.state = 23;
}
break;
case 15:
this.state = 16;
break;
case 16:
this.state = 21;
if (_j._getstring().startsWith("PAYMENT:")) { 
this.state = 18;
}else {
this.state = 20;
}
break;
case 18:
this.state = 21;
Common.WaitFor("complete", processBA, this, _processpayments(_j._getstring()));
this.state = 26;
return;
case 20:
this.state = 21;
Common.LogImpl("4150601749",_j._getstring(),0);
break;
case 21:
this.state = 24;
break;
case 23:
this.state = 24;
Common.LogImpl("4150601754",_j._errormessage,0);
break;
case 24:
this.state = -1;
_j._release();
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 25:
this.state = 13;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
break;
case 26:
this.state = 21;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Handles the end of an FTP stock upload. On success, it calls the server over HTTP with the
 * licence number and the uploaded file name, logging the result. Whether the upload or that call
 * succeeded or not, it ends by clearing _ftpinprogress, which releases the wait loop in
 * UploadStockRecords.
 */
public static class ResumableSub_FTP_UploadCompleted extends BA.ResumableSub {
public ResumableSub_FTP_UploadCompleted(uk.co.elrator.proeposcloud.deliverappy parent,String _serverpath,boolean _success) {
this.parent = parent;
this._serverpath = _serverpath;
this._success = _success;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _serverpath;
boolean _success;
String _licencenumber = "";
String _filename = "";
uk.co.elrator.proeposcloud.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
Common.LogImpl("4150470658","Deliverappy upload success = "+BA.ObjectToString(_success),0);
break;
case 1:
this.state = 10;
if (_success) { 
this.state = 3;
}
break;
case 3:
this.state = 4;
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
// This must match the remote name used by UploadStockRecords, "barcodes_" plus the licence number
// plus ".csv".
_filename = "barcodes_"+_licencenumber+".csv";
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",deliverappy.getObject());
_j._download2("https://vendor.example/deliverappy/postStock2.php",new String[]{"serialnumber",_licencenumber,"filename",_filename});
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 11;
return;
case 4:
this.state = 9;
if (_j._success) { 
this.state = 6;
}
break;
case 6:
this.state = 9;
_success = true;
break;
case 9:
this.state = 10;
_j._release();
break;
case 10:
this.state = -1;
// The flag is cleared on every path that reaches the end, including a failed upload, so
// UploadStockRecords cannot wait forever on a reported failure.
_ftpinprogress = false;
break;
case 11:
this.state = 4;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
Common.LogImpl("4150470671","Deliverappy call to post stock script success = "+BA.ObjectToString(_j._success),0);
break;
default:
break;
}
}
}
}
/**
 * Polls the server for a pending bill-print request and prints it. Returns false without a licence
 * number and true otherwise; only terminal 1 sends the request.
 */
public static class ResumableSub_PrintNextBill extends BA.ResumableSub {
public ResumableSub_PrintNextBill(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _licencenumber = "";
uk.co.elrator.proeposcloud.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
break;
case 1:
this.state = 6;
if ((_licencenumber).equals("")) { 
this.state = 3;
}
break;
case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,(Object)(false));
return;
case 6:
this.state = 7;
break;
case 7:
this.state = 12;
if (mostCurrent._main._tid!=1) { 
this.state = 9;
}
break;
case 9:
this.state = 12;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 12:
this.state = 13;
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",deliverappy.getObject());
_j._download2("https://vendor.example/deliverappy/printBill.php",new String[]{"key","YOUR_API_KEY","licencenumber",_licencenumber});
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 25;
return;
case 13:
this.state = 24;
if (_j._success) { 
this.state = 15;
}else {
this.state = 23;
}
break;
case 15:
this.state = 16;
break;
case 16:
this.state = 21;
if (_j._getstring().startsWith("SUCCESS:")) { 
this.state = 18;
}else {
this.state = 20;
}
break;
case 18:
// For example, the body "SUCCESS:12" prints the bill for table 12; the substring starts after the
// 8-character prefix.
this.state = 21;
// The table number follows the "SUCCESS:" prefix
_printbill(mostCurrent._ruf._stringtoint(processBA,_j._getstring().substring(8)));
break;
case 20:
this.state = 21;
Common.LogImpl("4148307987",_j._getstring(),0);
break;
case 21:
this.state = 24;
break;
case 23:
this.state = 24;
Common.LogImpl("4148307992",_j._errormessage,0);
break;
case 24:
this.state = -1;
_j._release();
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 25:
this.state = 13;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
break;
default:
break;
}
}
}
}
/**
 * Works in two phases. First, every response line starting with "ORDER:" is parsed into an _order
 * while other lines are only logged. Then the orders are processed in the order received, with a
 * 1000 ms pause after each. Always returns true.
 */
public static class ResumableSub_ProcessOrders extends BA.ResumableSub {
public ResumableSub_ProcessOrders(uk.co.elrator.proeposcloud.deliverappy parent,String _results) {
this.parent = parent;
this._results = _results;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _results;
anywheresoftware.b4a.objects.collections.List _records = null;
anywheresoftware.b4a.objects.collections.List _orders = null;
String _record = "";
uk.co.elrator.proeposcloud.deliverappy._order _o = null;
BA.IterableList group4;
int index4;
int groupLen4;
BA.IterableList group13;
int index13;
int groupLen13;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_records = new anywheresoftware.b4a.objects.collections.List();
_records = mostCurrent._ruf._splitstring(processBA,_results,BA.ObjectToChar("\n"),(int) (0));
_orders = new anywheresoftware.b4a.objects.collections.List();
_orders.Initialize();
break;
case 1:
this.state = 8;
group4 = _records;
index4 = 0;
groupLen4 = group4.getSize();
this.state = 12;
break;
case 3:
this.state = 4;
Common.LogImpl("4149028873",_record,0);
break;
case 4:
this.state = 7;
if (_record.startsWith("ORDER:")) { 
this.state = 6;
}
break;
case 6:
this.state = 7;
// Drops the 6-character "ORDER:" prefix before the comma fields are parsed.
_record = _record.substring(6);
_o = _orderfromrecord(_record);
Common.LogImpl("4149028881","Adding order to queue: "+BA.ObjectToString(_o),0);
_orders.Add((Object)(_o));
break;
case 7:
this.state = 13;
break;
case 8:
this.state = 11;
group13 = _orders;
index13 = 0;
groupLen13 = group13.getSize();
this.state = 14;
break;
case 10:
this.state = 15;
Common.LogImpl("4149028891","Processing order: "+BA.ObjectToString(_o),0);
_processorder(_o);
// The next order starts only after this 1000 ms sleep; the loop continues at state 16.
Common.Sleep(processBA,this,(int) (1000));
this.state = 16;
return;
case 11:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 12:
this.state = 8;
if (index4 < groupLen4) {
this.state = 3;
_record = BA.ObjectToString(group4.Get(index4));
}
break;
case 13:
this.state = 12;
index4++;
break;
case 14:
this.state = 11;
if (index13 < groupLen13) {
this.state = 10;
_o = (uk.co.elrator.proeposcloud.deliverappy._order)(group13.Get(index13));
}
break;
case 15:
this.state = 14;
index13++;
break;
case 16:
this.state = 15;
break;
default:
break;
}
}
}
}
/**
 * Applies each "PAYMENT:" line of the response. A line holds four comma fields: payment id,
 * timestamp, table number and amount in pounds, which is converted to pence. Lines without the
 * prefix are only logged. Always returns true.
 */
public static class ResumableSub_ProcessPayments extends BA.ResumableSub {
public ResumableSub_ProcessPayments(uk.co.elrator.proeposcloud.deliverappy parent,String _results) {
this.parent = parent;
this._results = _results;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _results;
anywheresoftware.b4a.objects.collections.List _records = null;
String _record = "";
anywheresoftware.b4a.objects.collections.List _fields = null;
int _paymentid = 0;
String _dateandtime = "";
String _tablenumber = "";
int _amount = 0;
long _current = 0L;
long _expires = 0L;
BA.IterableList group2;
int index2;
int groupLen2;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_records = new anywheresoftware.b4a.objects.collections.List();
_records = mostCurrent._ruf._splitstring(processBA,_results,BA.ObjectToChar("\n"),(int) (0));
break;
case 1:
this.state = 14;
group2 = _records;
index2 = 0;
groupLen2 = group2.getSize();
this.state = 15;
break;
case 3:
this.state = 4;
Common.LogImpl("4150667270",_record,0);
break;
case 4:
this.state = 13;
if (_record.startsWith("PAYMENT:")) { 
this.state = 6;
}
break;
case 6:
this.state = 7;
// Drops the 8-character "PAYMENT:" prefix.
_record = _record.substring(8);
_fields = new anywheresoftware.b4a.objects.collections.List();
_fields = mostCurrent._ruf._splitstring(processBA,_record,BA.ObjectToChar(","),(int) (4));
_paymentid = (int) (BA.ObjectToNumber(_fields.Get((int) (0))));
_dateandtime = BA.ObjectToString(_fields.Get((int) (1)));
_tablenumber = BA.ObjectToString(_fields.Get((int) (2)));
_amount = mostCurrent._ruf._poundsintopence(processBA,BA.ObjectToString(_fields.Get((int) (3))));
_current = DateTime.getNow();
// A payment is only applied within ten minutes of being made
_expires = (long) (mostCurrent._ruf._datetimetoticks(processBA,_dateandtime)+600000L);
break;
case 7:
this.state = 12;
// For example, a payment made at 12:00:00 expires at 12:10:00; if the check runs at 12:10:01, the
// payment is logged and skipped.
if (_current>_expires) { 
this.state = 9;
}else {
this.state = 11;
}
break;
case 9:
this.state = 12;
Common.LogImpl("4150667289","Payment is too old ("+_dateandtime+"), Current="+BA.NumberToString(_current)+", Expires="+BA.NumberToString(_expires)+" - ignoring",0);
break;
case 11:
this.state = 12;
// The table number text is parsed as a double and truncated, so "7" and "7.0" both become table 7.
_processpayment((int)(Double.parseDouble(_tablenumber)),_amount);
break;
case 12:
this.state = 13;
// The last-payment id is stored for applied and expired payments alike, so neither kind is
// requested again.
mostCurrent._ruf._setterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLastPaymentId",BA.NumberToString(_paymentid));
break;
case 13:
this.state = 16;
break;
case 14:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 15:
this.state = 14;
if (index2 < groupLen2) {
this.state = 3;
_record = BA.ObjectToString(group2.Get(index2));
}
break;
case 16:
this.state = 15;
index2++;
break;
default:
break;
}
}
}
}
/**
 * Builds "barcode,price,stock" lines for every product whose department is sold on the app.
 * Products are read from the store in pages of 100 at offsets 0, 100, 200 and so on, until a page
 * comes back empty. The list of lines is returned.
 */
public static class ResumableSub_StockList extends BA.ResumableSub {
public ResumableSub_StockList(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
int _offset = 0;
boolean _done = false;
anywheresoftware.b4a.objects.collections.List _records = null;
anywheresoftware.b4a.objects.collections.Map _alldepartments = null;
boolean _ignorestock = false;
anywheresoftware.b4a.objects.collections.Map _results = null;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._department _d = null;
BA.IterableList group13;
int index13;
int groupLen13;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_offset = 0;
_done = false;
_records = new anywheresoftware.b4a.objects.collections.List();
_records.Initialize();
_alldepartments = new anywheresoftware.b4a.objects.collections.Map();
_alldepartments = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid,"DEPARTMENT",true);
// When the ignore-stock terminal option reads as true, every product reports a stock level of 999
// instead of its store level.
_ignorestock = BA.ObjectToBoolean(mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyIgnoreStock"));
break;
case 1:
this.state = 18;
if (Common.Not(_done)) { 
this.state = 3;
}
break;
case 3:
this.state = 4;
Common.LogImpl("4150536207","Getting stock for Deliverappy: Offset = "+BA.NumberToString(_offset),0);
_results = new anywheresoftware.b4a.objects.collections.Map();
_results = mostCurrent._starter._ckvs._getallpaginated(mostCurrent._main._mid,"PRODUCT",_offset,(int) (100),false);
break;
case 4:
this.state = 17;
if (_results.getSize()==0) { 
this.state = 6;
}else {
this.state = 8;
}
break;
case 6:
this.state = 17;
_done = true;
break;
case 8:
this.state = 9;
break;
case 9:
this.state = 16;
group13 = _results.Values();
index13 = 0;
groupLen13 = group13.getSize();
this.state = 19;
break;
case 11:
this.state = 12;
// A 1 ms sleep before each product lets other events run during long product lists; the department
// lookup follows in state 21.
Common.Sleep(processBA,this,(int) (1));
this.state = 21;
return;
case 12:
this.state = 15;
if (_d.SellOnApp) { 
this.state = 14;
}
break;
case 14:
this.state = 15;
// Record format: barcode,price,stock level (999 when stock is ignored)
_records.Add((Object)(_p.Barcode+","+mostCurrent._ruf._penceintopounds(processBA,_p.RetailPrice)+","+BA.ObjectToString((Object)(_ignorestock ? 999 : mostCurrent._ruf._stocklevelforstore(processBA,_p)))));
break;
case 15:
this.state = 20;
break;
case 16:
this.state = 17;
break;
case 17:
this.state = 1;
// The offset advances by the page size after each page, including the final empty one that ends
// the loop.
_offset = (int) (_offset+100);
break;
case 18:
this.state = -1;
Common.LogImpl("4150536232","Deliverappy stock records = "+BA.ObjectToString(_records),0);
Common.ReturnFromResumableSub(this,(Object)(_records));
return;
case 19:
this.state = 16;
if (index13 < groupLen13) {
this.state = 11;
_p = (uk.co.elrator.proeposcloud.main._product)(group13.Get(index13));
}
break;
case 20:
this.state = 19;
index13++;
break;
case 21:
this.state = 12;
_d = (uk.co.elrator.proeposcloud.main._department)(_alldepartments.Get((Object)(_p.DepartmentId)));
break;
default:
break;
}
}
}
}
/**
 * Runs one sync pass. With the timer off, it awaits, in this order, the upload of queued orders,
 * the order download, the bill-print poll and the payment download. Each result overwrites _done,
 * so only the payment download's result decides whether the product and stock steps run. The timer
 * is turned back on at the end on both branches.
 */
public static class ResumableSub_Timer_Tick extends BA.ResumableSub {
public ResumableSub_Timer_Tick(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
boolean _done = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
// Turning the timer off first keeps another tick from starting a second pass while this one awaits
// network calls.
_timer.setEnabled(false);
Common.WaitFor("complete", processBA, this, _uploadorders());
this.state = 14;
return;
case 1:
this.state = 13;
// When the final result is false, for example with no licence number, the product and stock steps
// are skipped and the pass ends.
if (_done) { 
this.state = 3;
}
break;
case 3:
this.state = 4;
break;
case 4:
this.state = 7;
if (_refreshproductsonnextsync) { 
this.state = 6;
}
break;
case 6:
this.state = 7;
_refreshproductsonnextsync = false;
Common.WaitFor("complete", processBA, this, _uploadproductrecords());
this.state = 18;
return;
case 7:
this.state = 12;
// Stock is uploaded on every 60th tick
if (_synccounter>=60) { 
this.state = 9;
}else {
this.state = 11;
}
break;
case 9:
this.state = 12;
// The counter is reset before the upload is awaited, so the next upload needs another full run of
// counted passes.
_synccounter = 0;
Common.WaitFor("complete", processBA, this, _uploadstockrecords());
this.state = 19;
return;
case 11:
this.state = 12;
_synccounter = (int) (_synccounter+1);
break;
case 12:
this.state = 13;
break;
case 13:
this.state = -1;
// Reached from both branches, so the timer always resumes once a pass finishes.
_timer.setEnabled(true);
break;
case 14:
this.state = 1;
_done = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, _downloadorders());
this.state = 15;
return;
case 15:
this.state = 1;
_done = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, _printnextbill());
this.state = 16;
return;
case 16:
this.state = 1;
_done = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, _downloadpayments());
this.state = 17;
return;
case 17:
this.state = 1;
_done = (Boolean) result[0];
break;
case 18:
this.state = 7;
_done = (Boolean) result[0];
// Setting the counter to 60 makes the check just below upload stock in this same pass, so a
// product refresh is always followed by current stock.
_synccounter = 60;
break;
case 19:
this.state = 12;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Uploads every product in one page whose department is sold on the app, awaiting each upload
 * before starting the next. Failures of single products are ignored, and the batch always returns
 * true.
 */
public static class ResumableSub_UploadNextBatchOfProducts extends BA.ResumableSub {
public ResumableSub_UploadNextBatchOfProducts(uk.co.elrator.proeposcloud.deliverappy parent,String _licencenumber,anywheresoftware.b4a.objects.collections.Map _results,anywheresoftware.b4a.objects.collections.Map _alldepartments,anywheresoftware.b4a.objects.collections.Map _allsubdepartments) {
this.parent = parent;
this._licencenumber = _licencenumber;
this._results = _results;
this._alldepartments = _alldepartments;
this._allsubdepartments = _allsubdepartments;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _licencenumber;
anywheresoftware.b4a.objects.collections.Map _results;
anywheresoftware.b4a.objects.collections.Map _alldepartments;
anywheresoftware.b4a.objects.collections.Map _allsubdepartments;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._department _department = null;
boolean _done = false;
BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
break;
case 1:
this.state = 8;
group1 = _results.Values();
index1 = 0;
groupLen1 = group1.getSize();
this.state = 9;
break;
case 3:
this.state = 4;
Common.Sleep(processBA,this,(int) (1));
this.state = 11;
return;
case 4:
this.state = 7;
if (_department.SellOnApp) { 
this.state = 6;
}
break;
case 6:
this.state = 7;
Common.WaitFor("complete", processBA, this, _uploadproductrecord(_p,_licencenumber,_alldepartments,_allsubdepartments));
this.state = 12;
return;
case 7:
this.state = 10;
break;
case 8:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 9:
this.state = 8;
if (index1 < groupLen1) {
this.state = 3;
_p = (uk.co.elrator.proeposcloud.main._product)(group1.Get(index1));
}
break;
case 10:
this.state = 9;
index1++;
break;
case 11:
this.state = 4;
// The department comes from the preloaded map, so the department loop makes no store call for each
// product.
_department = (uk.co.elrator.proeposcloud.main._department)(_alldepartments.Get((Object)(_p.DepartmentId)));
break;
case 12:
this.state = 7;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Sends a till basket to the server as a form-encoded POST in UTF-8. The customer fields are fixed
 * to "N/A", paid and cc_order are false, and settled carries the full-tender-or-refund flag.
 * Returns the HTTP success flag, which decides whether the queued file is deleted.
 */
public static class ResumableSub_UploadOrder extends BA.ResumableSub {
public ResumableSub_UploadOrder(uk.co.elrator.proeposcloud.deliverappy parent,String _tableidentifier,anywheresoftware.b4a.objects.collections.List _visitentries,boolean _fulltenderorrefund,String _licencenumber) {
this.parent = parent;
this._tableidentifier = _tableidentifier;
this._visitentries = _visitentries;
this._fulltenderorrefund = _fulltenderorrefund;
this._licencenumber = _licencenumber;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _tableidentifier;
anywheresoftware.b4a.objects.collections.List _visitentries;
boolean _fulltenderorrefund;
String _licencenumber;
String _contents = "";
int _amount = 0;
String _parameters = "";
uk.co.elrator.proeposcloud.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_contents = _app2tablebasketcontents(_visitentries);
_amount = _app2tablebasketvalue(_visitentries);
// The amount is the basket value in pence, formatted in pounds and URL-encoded like every other
// field.
_parameters = "key=YOUR_API_KEY&licencenumber="+mostCurrent._ruf._encodeurl(processBA,_licencenumber)+"&basket="+mostCurrent._ruf._encodeurl(processBA,_contents)+"&cc_order=false";
_parameters = _parameters+"&mode=ORDER&ios_token=&amount="+mostCurrent._ruf._encodeurl(processBA,mostCurrent._ruf._penceintopounds(processBA,_amount))+"&firstname="+mostCurrent._ruf._encodeurl(processBA,"N/A")+"&surname="+mostCurrent._ruf._encodeurl(processBA,"N/A");
_parameters = _parameters+"&email_address="+mostCurrent._ruf._encodeurl(processBA,"N/A")+"&address_line_1="+mostCurrent._ruf._encodeurl(processBA,"N/A")+"&address_line_2="+mostCurrent._ruf._encodeurl(processBA,"N/A")+"&address_line_3="+mostCurrent._ruf._encodeurl(processBA,"N/A");
// The notes text "[UPLOADED FROM TILL]" is what _processorder checks to skip this order when the
// download brings it back.
_parameters = _parameters+"&address_line_4="+mostCurrent._ruf._encodeurl(processBA,"N/A")+"&postal_code="+mostCurrent._ruf._encodeurl(processBA,"N/A")+"&phone=&notes="+mostCurrent._ruf._encodeurl(processBA,"[UPLOADED FROM TILL]")+"&table_number="+mostCurrent._ruf._encodeurl(processBA,_tableidentifier);
_parameters = _parameters+"&paid=false&stripe_payment_intent=";
_parameters = _parameters+"&app=A2T&settled="+BA.ObjectToString(_fulltenderorrefund);
// The leading "key=..." parameter is left out of the log
Common.LogImpl("4148701197",_parameters.substring(_parameters.indexOf("&")+1),0);
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",deliverappy.getObject());
_j._postbytes("https://vendor.example/deliverappy/createOrder10.php",_parameters.getBytes("UTF8"));
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 7;
return;
case 1:
this.state = 6;
if (_j._success) { 
this.state = 3;
}else {
this.state = 5;
}
break;
case 3:
this.state = 6;
Common.LogImpl("4148701207","Success uploading queued order: "+_j._getstring(),0);
break;
case 5:
this.state = 6;
Common.LogImpl("4148701211","Error uploading queued order: "+_j._errormessage+". Will leave in queue and try again.",0);
break;
case 6:
this.state = -1;
_j._release();
// A failure returns false, so the queued file stays and is retried on the next pass.
Common.ReturnFromResumableSub(this,(Object)(_j._success));
return;
case 7:
this.state = 1;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
break;
default:
break;
}
}
}
}
/**
 * Uploads one queued order file. The file is deserialized into a list whose first two items are
 * the table identifier and the settled flag. Products of the uploadable entries are sent first; if
 * any fails, the sub returns false and the order itself is not sent. Otherwise it returns the
 * order upload result.
 */
public static class ResumableSub_UploadOrderInQueuedFile extends BA.ResumableSub {
public ResumableSub_UploadOrderInQueuedFile(uk.co.elrator.proeposcloud.deliverappy parent,String _filename,String _licencenumber) {
this.parent = parent;
this._filename = _filename;
this._licencenumber = _licencenumber;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _filename;
String _licencenumber;
byte[] _data = null;
B4XSerializator _ser = null;
anywheresoftware.b4a.objects.collections.List _visitentries = null;
String _tableidentifier = "";
boolean _fulltenderorrefund = false;
boolean _done = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_data = File.ReadBytes(File.getDirInternalCache(),_filename);
_ser = new B4XSerializator();
_visitentries = new anywheresoftware.b4a.objects.collections.List();
_visitentries = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_ser.ConvertBytesToObject(_data)));
// The first two items are the table identifier and the settled flag
_tableidentifier = BA.ObjectToString(_visitentries.Get((int) (0)));
_fulltenderorrefund = BA.ObjectToBoolean(_visitentries.Get((int) (1)));
// Removing index 0 twice drops both leading items, because after the first removal the former
// index 1 sits at position 0; only visit entries remain.
_visitentries.RemoveAt((int) (0));
_visitentries.RemoveAt((int) (0));
Common.WaitFor("complete", processBA, this, _uploadproductsinvisit(_visitentries,_licencenumber));
this.state = 5;
return;
case 1:
this.state = 4;
if (Common.Not(_done)) { 
this.state = 3;
}
break;
case 3:
this.state = 4;
Common.ReturnFromResumableSub(this,(Object)(false));
return;
case 4:
this.state = -1;
Common.WaitFor("complete", processBA, this, _uploadorder(_tableidentifier,_visitentries,_fulltenderorrefund,_licencenumber));
this.state = 6;
return;
case 5:
this.state = 1;
_done = (Boolean) result[0];
break;
case 6:
this.state = -1;
_done = (Boolean) result[0];
Common.ReturnFromResumableSub(this,(Object)(_done));
return;
default:
break;
}
}
}
}
/**
 * Returns false without a licence number, otherwise true once every queued file has been tried.
 * Unlike the download steps, it runs on every terminal.
 */
public static class ResumableSub_UploadOrders extends BA.ResumableSub {
public ResumableSub_UploadOrders(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
String _licencenumber = "";
anywheresoftware.b4a.objects.collections.List _queue = null;
String _filename = "";
boolean _done = false;
BA.IterableList group4;
int index4;
int groupLen4;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
break;
case 1:
this.state = 6;
if ((_licencenumber).equals("")) { 
this.state = 3;
}
break;
case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,(Object)(false));
return;
case 6:
this.state = 7;
_queue = new anywheresoftware.b4a.objects.collections.List();
_queue = _orderuploadqueue();
break;
case 7:
this.state = 14;
group4 = _queue;
index4 = 0;
groupLen4 = group4.getSize();
this.state = 15;
break;
case 9:
this.state = 10;
Common.WaitFor("complete", processBA, this, _uploadorderinqueuedfile(_filename,_licencenumber));
this.state = 17;
return;
case 10:
this.state = 13;
// A file is deleted only after its order uploads. A failed file stays for later passes until
// _orderuploadqueue deletes it when it is an hour old.
if (_done) { 
this.state = 12;
}
break;
case 12:
this.state = 13;
File.Delete(File.getDirInternalCache(),_filename);
break;
case 13:
this.state = 16;
break;
case 14:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 15:
this.state = 14;
if (index4 < groupLen4) {
this.state = 9;
_filename = BA.ObjectToString(group4.Get(index4));
}
break;
case 16:
this.state = 15;
index4++;
break;
case 17:
this.state = 10;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Uploads one product's details. Department and subdepartment come from the given maps, or are
 * looked up one by one when either map is null or uninitialized, as UploadProductsInVisit passes
 * them. The fields are posted as multipart with an empty file list. Returns the HTTP success flag.
 */
public static class ResumableSub_UploadProductRecord extends BA.ResumableSub {
public ResumableSub_UploadProductRecord(uk.co.elrator.proeposcloud.deliverappy parent,uk.co.elrator.proeposcloud.main._product _p,String _licencenumber,anywheresoftware.b4a.objects.collections.Map _alldepartments,anywheresoftware.b4a.objects.collections.Map _allsubdepartments) {
this.parent = parent;
this._p = _p;
this._licencenumber = _licencenumber;
this._alldepartments = _alldepartments;
this._allsubdepartments = _allsubdepartments;
}
uk.co.elrator.proeposcloud.deliverappy parent;
uk.co.elrator.proeposcloud.main._product _p;
String _licencenumber;
anywheresoftware.b4a.objects.collections.Map _alldepartments;
anywheresoftware.b4a.objects.collections.Map _allsubdepartments;
uk.co.elrator.proeposcloud.main._department _department = null;
uk.co.elrator.proeposcloud.main._subdepartment _subdepartment = null;
anywheresoftware.b4a.objects.collections.Map _fields = null;
uk.co.elrator.proeposcloud.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_department = new uk.co.elrator.proeposcloud.main._department();
_subdepartment = new uk.co.elrator.proeposcloud.main._subdepartment();
break;
case 1:
this.state = 6;
// Without preloaded maps the department and subdepartment are looked up one by one
if (_alldepartments==null || _allsubdepartments==null || Common.Not(_alldepartments.IsInitialized()) || Common.Not(_allsubdepartments.IsInitialized())) { 
this.state = 3;
}else {
this.state = 5;
}
break;
case 3:
this.state = 6;
_department = mostCurrent._ruf._getdepartment(processBA,_p.DepartmentId);
_subdepartment = mostCurrent._ruf._getsubdepartment(processBA,_p.SubDepartmentId);
break;
case 5:
this.state = 6;
_department = (uk.co.elrator.proeposcloud.main._department)(_alldepartments.Get((Object)(_p.DepartmentId)));
_subdepartment = (uk.co.elrator.proeposcloud.main._subdepartment)(_allsubdepartments.Get((Object)(_p.SubDepartmentId)));
break;
case 6:
this.state = 7;
_fields = new anywheresoftware.b4a.objects.collections.Map();
_fields = _productfieldsforupload(_p,_licencenumber,_department,_subdepartment);
// The upload key is masked in the log
Common.LogImpl("4150077455","Uploading "+BA.ObjectToString(_fields).replace(BA.ObjectToString(_fields.Get((Object)("key"))),"***")+" to Deliverappy...",0);
_j = new uk.co.elrator.proeposcloud.httpjob();
_j._initialize(processBA,"",deliverappy.getObject());
_j._postmultipart("https://vendor.example/deliverappy/updateProduct6.php",_fields,(anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(Common.Null)));
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 19;
return;
case 7:
this.state = 18;
if (_j._success) { 
this.state = 9;
}else {
this.state = 17;
}
break;
case 9:
this.state = 10;
break;
case 10:
this.state = 15;
// A body without the "SUCCESS" prefix is only logged; the result still follows the HTTP success
// flag, so such a reply counts as uploaded.
if (_j._getstring().startsWith("SUCCESS")) { 
this.state = 12;
}else {
this.state = 14;
}
break;
case 12:
this.state = 15;
Common.LogImpl("4150077467","Product record successfully uploaded",0);
break;
case 14:
this.state = 15;
Common.LogImpl("4150077469",_j._getstring(),0);
break;
case 15:
this.state = 18;
break;
case 17:
this.state = 18;
Common.LogImpl("4150077474",_j._errormessage,0);
break;
case 18:
this.state = -1;
_j._release();
Common.ReturnFromResumableSub(this,(Object)(_j._success));
return;
case 19:
this.state = 7;
_j = (uk.co.elrator.proeposcloud.httpjob) result[0];
break;
default:
break;
}
}
}
}
/**
 * Full product upload. Every department and subdepartment is loaded once, and products are then
 * paged from the store 100 at a time, awaiting each batch, until a page comes back empty. Always
 * returns true. The licence number is read once and passed down even when it is empty.
 */
public static class ResumableSub_UploadProductRecords extends BA.ResumableSub {
public ResumableSub_UploadProductRecords(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
int _offset = 0;
boolean _alldone = false;
anywheresoftware.b4a.objects.collections.Map _alldepartments = null;
anywheresoftware.b4a.objects.collections.Map _allsubdepartments = null;
String _licencenumber = "";
anywheresoftware.b4a.objects.collections.Map _results = null;
boolean _done = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
Common.LogImpl("4149946370","Entering UploadProductRecords sub",0);
_offset = 0;
_alldone = false;
_alldepartments = new anywheresoftware.b4a.objects.collections.Map();
_alldepartments = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid,"DEPARTMENT",true);
_allsubdepartments = new anywheresoftware.b4a.objects.collections.Map();
_allsubdepartments = mostCurrent._starter._ckvs._getall(mostCurrent._main._mid,"SUBDEPT",true);
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
break;
case 1:
this.state = 10;
if (Common.Not(_alldone)) { 
this.state = 3;
}
break;
case 3:
this.state = 4;
Common.LogImpl("4149946383","Getting products for Deliverappy: Offset = "+BA.NumberToString(_offset),0);
_results = new anywheresoftware.b4a.objects.collections.Map();
_results = mostCurrent._starter._ckvs._getallpaginated(mostCurrent._main._mid,"PRODUCT",_offset,(int) (100),false);
break;
case 4:
this.state = 9;
if (_results.getSize()==0) { 
this.state = 6;
}else {
this.state = 8;
}
break;
case 6:
this.state = 9;
_alldone = true;
break;
case 8:
this.state = 9;
Common.WaitFor("complete", processBA, this, _uploadnextbatchofproducts(_licencenumber,_results,_alldepartments,_allsubdepartments));
this.state = 11;
return;
case 9:
this.state = 1;
_offset = (int) (_offset+100);
break;
case 10:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 11:
this.state = 9;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Uploads the product behind each uploadable visit entry, one at a time. Stops at the first
 * failure and returns false; returns true when all succeed or when no entry qualifies.
 */
public static class ResumableSub_UploadProductsInVisit extends BA.ResumableSub {
public ResumableSub_UploadProductsInVisit(uk.co.elrator.proeposcloud.deliverappy parent,anywheresoftware.b4a.objects.collections.List _visitentries,String _licencenumber) {
this.parent = parent;
this._visitentries = _visitentries;
this._licencenumber = _licencenumber;
}
uk.co.elrator.proeposcloud.deliverappy parent;
anywheresoftware.b4a.objects.collections.List _visitentries;
String _licencenumber;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
uk.co.elrator.proeposcloud.main._product _p = null;
boolean _done = false;
BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
break;
case 1:
this.state = 12;
group1 = _visitentries;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 13;
break;
case 3:
this.state = 4;
break;
case 4:
this.state = 11;
if (_app2tableuploadableentry(_v)) { 
this.state = 6;
}
break;
case 6:
this.state = 7;
_p = mostCurrent._ruf._getproduct(processBA,_v.ProductId);
// The null-wrapped maps make UploadProductRecord look up the department and subdepartment
// individually, because no preloaded maps exist here.
Common.WaitFor("complete", processBA, this, _uploadproductrecord(_p,_licencenumber,(anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(Common.Null)),(anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(Common.Null))));
this.state = 15;
return;
case 7:
this.state = 10;
if (Common.Not(_done)) { 
this.state = 9;
}
break;
case 9:
this.state = 10;
Common.LogImpl("4148635659","Unable to create product on server: "+BA.ObjectToString(_p),0);
Common.ReturnFromResumableSub(this,(Object)(false));
return;
case 10:
this.state = 11;
break;
case 11:
this.state = 14;
break;
case 12:
this.state = -1;
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 13:
this.state = 12;
if (index1 < groupLen1) {
this.state = 3;
_v = (uk.co.elrator.proeposcloud.main._visitentry)(group1.Get(index1));
}
break;
case 14:
this.state = 13;
index1++;
break;
case 15:
this.state = 7;
_done = (Boolean) result[0];
break;
default:
break;
}
}
}
}
/**
 * Builds the stock list, writes it to "StockList.csv" in the internal cache, and uploads it by FTP
 * as "/barcodes_" plus the licence number plus ".csv". It then sleeps 1000 ms at a time until
 * FTP_UploadCompleted clears the flag, and closes the connection only after that. Always returns
 * true.
 */
public static class ResumableSub_UploadStockRecords extends BA.ResumableSub {
public ResumableSub_UploadStockRecords(uk.co.elrator.proeposcloud.deliverappy parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.deliverappy parent;
anywheresoftware.b4a.objects.collections.List _records = null;
String _licencenumber = "";
String _filename = "";
FTPWrapper _f = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
Common.LogImpl("4150405122","Entering UploadStockRecords...",0);
Common.WaitFor("complete", processBA, this, _stocklist());
this.state = 5;
return;
case 1:
this.state = 4;
// Wait until FTP_UploadCompleted clears the flag
if (_ftpinprogress) { 
this.state = 3;
}
break;
case 3:
this.state = 1;
Common.Sleep(processBA,this,(int) (1000));
this.state = 6;
return;
case 4:
this.state = -1;
// The connection is closed only once the completion handler has run, so the upload is never cut
// off.
_f.Close();
Common.ReturnFromResumableSub(this,(Object)(true));
return;
case 5:
this.state = 1;
_records = (anywheresoftware.b4a.objects.collections.List) result[0];
_licencenumber = mostCurrent._ruf._getterminalspecificconfigurationoptionvalue(processBA,"DeliverappyLicenceNumber");
// The local list file is overwritten on each run, so it always holds the latest stock list.
File.WriteList(File.getDirInternalCache(),"StockList.csv",_records);
_filename = "barcodes_"+_licencenumber+".csv";
// The flag is set before UploadFile is called, so the poll cannot see it clear before the upload
// has started.
_ftpinprogress = true;
_f = new FTPWrapper();
_f.Initialize(processBA,"FTP","ftp.vendor.example",(int) (21),"YOUR_FTP_USER","YOUR_FTP_PASSWORD");
_f.UploadFile(processBA,File.getDirInternalCache(),"StockList.csv",false,"/"+_filename);
break;
case 6:
this.state = 1;
break;
default:
break;
}
}
}
}
}
