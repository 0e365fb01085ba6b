/*
 * Builds till reading receipts (X read, Z read and end of day) for the current terminal, then
 * stores them, queues them for printing and, for Z reads, queues a notification. DoXread, DoZRead
 * and DoEod each work out a time window ending now, take a sequence number and the till float, and
 * wait on DoTillReading. DoTillReading waits on TransactionsBetweenTimestamps, which fills
 * caller-supplied lists of visits, petty cash and events from the key-value store one date at a
 * time. It then passes one shared receipt list through the Add* methods, and each appends its own
 * section. Those sections get their figures from helpers such as PaymentTotals and
 * DepartmentTotals, which fold visit entries into Maps keyed by label according to each entry's
 * OpCode. Every asynchronous method is a small wrapper that starts a nested state-machine class
 * and hands back a ResumableSubWrapper for the caller to wait on.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Implements SubDelegator so the BA runtime can reach its subs by name; callSub at the end of the
 * class only records the sender.
 */
public class postillreading extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the name-to-method table is built by reflection once, when the first instance
     * initializes, and then shared by every later instance.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * Creates this instance's BA only on the first call, so calling it again does not rebuild it.
	 * It then runs class_globals: in shell mode it calls the method by reflection, and otherwise
	 * it raises the event.
	 */
	private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.postillreading");
            // The first instance loads the table from its own class and publishes it in the static
            // field. Later instances pass the filled table into the BA constructor.
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(this.ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.postillreading.class).invoke(this, new Object[] {null});
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }

 /**
  * References to the keyword helpers and to other modules. All of them start null here. The
  * methods below reach their helpers through _ruf, their terminal and store ids through _main, the
  * store through _starter, and the output queues through _receiptprinter and _shopguardian.
  */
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
 * Appends the cash analysis section directly to the receipt. Calling PaymentTotals with splitCash
 * true makes cash tenders arrive as CASH SALES (non-negative) and CASH REFUNDS (negative), so the
 * two can be listed apart. The float and over/under figures come from the caller and are not
 * computed here.
 */
public String  _addcashanalysis(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _allpettycash,int _float,int _cashdiscrepancies,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.Map _summary = null;
int _cashsales = 0;
int _total = 0;
int _cashback = 0;
int _petty = 0;
// The heading is added before any figures, so this section always appears, even when every amount
// is zero.
_receipt.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"CASH ANALYSIS")+"\n\n"));
_summary = new anywheresoftware.b4a.objects.collections.Map();
// The Map built on the line above is thrown away and replaced by the one PaymentTotals returns.
_summary = _paymenttotals(_allvisits,anywheresoftware.b4a.keywords.Common.True);
_cashsales = (int) (0);
_total = (int) (0);
_cashback = (int) (0);
_petty = (int) (0);
// A key is absent when the window had no tenders of that kind, and its figure then stays 0. The
// refund figure is kept in the variable named _total.
if (_summary.ContainsKey((Object)("CASH SALES"))) { 
_cashsales = (int) (BA.ObjectToNumber(_summary.Get((Object)("CASH SALES"))));};
if (_summary.ContainsKey((Object)("CASH REFUNDS"))) { 
_total = (int) (BA.ObjectToNumber(_summary.Get((Object)("CASH REFUNDS"))));};
// CashbackTotal and PettyCashTotal both return negated sums, so money paid out of the drawer
// reduces the Total line.
_petty = _pettycashtotal(_allpettycash);
_cashback = _cashbacktotal(_allvisits);
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Cash sales",_cashsales)+"\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Cash refunds",_total)+"\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Cashback",_cashback)+"\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Petty cash",_petty)+"\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Float",_float)+"\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Over/under",_cashdiscrepancies)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
// The Total line is a plain sum of the six lines above it. For example, sales 5000, refunds -300,
// cashback -1000, petty cash -200, float 10000 and over/under 50 give 13550.
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_cashsales+_total+_cashback+_petty+_float+_cashdiscrepancies)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
return "";
}
/**
 * Lists every opcode 27 entry, labelled with its visit's full timestamp. The lines are collected
 * in a private list, and that list is appended only if at least one such entry was found, so a
 * window with no cashback adds nothing, not even the heading. The total here adds the raw
 * LinePrice values, which is the opposite sign to CashbackTotal.
 */
public String  _addcashback(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.List _lines = null;
int _total = 0;
boolean _found = false;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines.Initialize();
_total = (int) (0);
_found = anywheresoftware.b4a.keywords.Common.False;
_lines.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"CASHBACK")+"\n\n"));
{
final int step6 = 1;
final int limit6 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
// This loop shape appears throughout the class: the index counts up by one to size-1 inclusive. An
// empty list gives a limit of -1, so the body never runs.
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group5 = _visit.Entries;
index5 = 0;
groupLen5 = group5.getSize();
 for (;index5 < groupLen5;index5++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group5.Get(index5));
// opcode 27: cashback
if (_entry.OpCode==27) { 
_total = (int) (_total+_entry.LinePrice);
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_visit.Timestamp,_entry.LinePrice)+"\n"));
_found = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
// _found gates the whole buffered section, heading and Total line included.
if (_found) { 
_receipt.AddAll(_lines);
 };
return "";
}
/**
 * Lists discount entries (opcode 49) with the time of their visit, buffering the lines and
 * appending them only if any were found. Each label is characters 11 to 15 of the visit timestamp,
 * which is the HH:mm part of a "date time" stamp, followed by the trimmed description. Timestamps
 * therefore need at least 16 characters.
 */
public String  _adddiscounts(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.List _lines = null;
int _total = 0;
boolean _found = false;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
String _description = "";
_lines = new anywheresoftware.b4a.objects.collections.List();
// The List constructed on the line above is replaced by the one _emptylist returns.
_lines = _ruf._emptylist(getActivityBA());
_lines.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"DISCOUNT DETAIL")+"\n\n"));
_total = (int) (0);
_found = anywheresoftware.b4a.keywords.Common.False;
{
final int step9 = 1;
final int limit9 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ;_i = ((int)(0 + _i + step9))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group5 = _visit.Entries;
index5 = 0;
groupLen5 = group5.getSize();
 for (;index5 < groupLen5;index5++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group5.Get(index5));
// opcode 49: discount
if (_entry.OpCode==49) { 
_total = (int) (_total+_entry.LinePrice);
_description = _entry.Description;
// drop the fixed-width prefix of the description
if (_description.length()>9) { 
// Keeps everything after the ninth character. For example, a 12-character description keeps only
// its last 3 characters, while one of 9 characters or fewer is printed whole.
_description = _description.substring((int) (9));};
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_visit.Timestamp.substring((int) (11),(int) (16))+" "+_description,_entry.LinePrice)+"\n"));
_found = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
if (_found) { 
_receipt.AddAll(_lines);
 };
return "";
}
/**
 * Groups the window's events by Description. For each description it prints one line showing how
 * many times the event occurred and the sum of its Amount values, in the order returned by sorting
 * the keys. For example, two events "A" with amounts 100 and 50 print as "A x2" with 150.
 */
public String  _addevents(anywheresoftware.b4a.objects.collections.List _allevents,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.Map _counter = null;
anywheresoftware.b4a.objects.collections.Map _counter2 = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._event _event = null;
int _amount = 0;
int _amount2 = 0;
anywheresoftware.b4a.objects.collections.List _toprint = null;
int _n = 0;
String _description = "";
_receipt.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"NOTIFICATIONS")+"\n\n"));
_counter = new anywheresoftware.b4a.objects.collections.Map();
_counter2 = new anywheresoftware.b4a.objects.collections.Map();
_counter.Initialize();
_counter2.Initialize();
// total amount and occurrence count per event description
{
final int step4 = 1;
final int limit4 = (int) (_allevents.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_event = (uk.co.elrator.proeposcloud.main._event)(_allevents.Get(_i));
_amount = 0;
_amount2 = 0;
// Both maps are always written together on the lines below, so they hold the same keys. That is
// why _counter2 is read only after checking _counter.
if (_counter.ContainsKey((Object)(_event.Description))) { 
_amount = (int) (BA.ObjectToNumber(_counter.Get((Object)(_event.Description))));
_amount2 = (int) (BA.ObjectToNumber(_counter2.Get((Object)(_event.Description))));
 };
_amount = (int) (_amount+_event.Amount);
_amount2 = (int) (_amount2+1);
_counter.Put((Object)(_event.Description),(Object)(_amount));
_counter2.Put((Object)(_event.Description),(Object)(_amount2));
 }
};
_toprint = new anywheresoftware.b4a.objects.collections.List();
_toprint = _ruf._sortedkeysofmap(getActivityBA(),_counter);
{
final int step13 = 1;
final int limit13 = (int) (_toprint.getSize()-1);
_n = (int) (0) ;
for (;(step13 > 0 && _n <= limit13) || (step13 < 0 && _n >= limit13) ;_n = ((int)(0 + _n + step13))  ) {
_description = BA.ObjectToString(_toprint.Get(_n));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_description+" x"+BA.ObjectToString(_counter2.Get((Object)(_description))),(int) (BA.ObjectToNumber(_counter.Get((Object)(_description)))))+"\n"));
 }
};
// The heading is always printed. When there were no events, this line stands in for the list.
if (_toprint.getSize()==0) { 
_receipt.Add((Object)("No notifiable events.\n"));
 };
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
return "";
}
/**
 * Shows gross sales split by the BAR, KITCHEN and OTHER labels produced by KitchenBarTotals,
 * sorted by label. KitchenBarTotals creates a key only for a sales line, so the buffered section
 * is appended only when the window contains at least one sales line.
 */
public String  _addkitchenbarbreakdown(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.List _lines = null;
anywheresoftware.b4a.objects.collections.Map _areas = null;
anywheresoftware.b4a.objects.collections.List _tags = null;
int _tot = 0;
boolean _found = false;
int _i = 0;
String _area = "";
int _amount = 0;
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines = _ruf._emptylist(getActivityBA());
_lines.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"GROSS KITCHEN/BAR")+"\n\n"));
_areas = new anywheresoftware.b4a.objects.collections.Map();
_areas = _kitchenbartotals(_allvisits);
_tags = new anywheresoftware.b4a.objects.collections.List();
_tags = _ruf._sortedkeysofmap(getActivityBA(),_areas);
_tot = (int) (0);
_found = anywheresoftware.b4a.keywords.Common.False;
{
final int step6 = 1;
final int limit6 = (int) (_tags.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_area = BA.ObjectToString(_tags.Get(_i));
_amount = (int) (BA.ObjectToNumber(_areas.Get((Object)(_area))));
_tot = (int) (_tot+_amount);
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_area,_amount)+"\n"));
_found = anywheresoftware.b4a.keywords.Common.True;
 }
};
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_tot)+"\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
if (_found) { 
_receipt.AddAll(_lines);
 };
return "";
}
/**
 * Lists opcode 43 entries with their visit timestamp, printing each with its sign reversed. For
 * example, a LinePrice of -1000 prints as 1000 and adds 1000 to the total. The section is buffered
 * and appended only if at least one such entry exists.
 */
public String  _addlotterywins(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.List _lines = null;
int _total = 0;
boolean _found = false;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
int _amount = 0;
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines.Initialize();
_total = (int) (0);
_found = anywheresoftware.b4a.keywords.Common.False;
_lines.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"LOTTERY WINS")+"\n\n"));
{
final int step6 = 1;
final int limit6 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group5 = _visit.Entries;
index5 = 0;
groupLen5 = group5.getSize();
 for (;index5 < groupLen5;index5++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group5.Get(index5));
// opcode 43: lottery win payout
if (_entry.OpCode==43) { 
_amount = (int) (0-_entry.LinePrice);
_total = (int) (_total+_amount);
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_visit.Timestamp,_amount)+"\n"));
_found = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
 }
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
if (_found) { 
_receipt.AddAll(_lines);
 };
return "";
}
/**
 * Always appends the petty cash section. It lists each item's Payee and its Amount as stored. The
 * total is the plain sum, which is the opposite sign to PettyCashTotal.
 */
public String  _addpettycashdisbursements(anywheresoftware.b4a.objects.collections.List _allpettycash,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
int _total = 0;
int _i = 0;
uk.co.elrator.proeposcloud.main._pettycash _item = null;
_receipt.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"PETTY CASH")+"\n\n"));
_total = (int) (0);
{
final int step3 = 1;
final int limit3 = (int) (_allpettycash.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_item = (uk.co.elrator.proeposcloud.main._pettycash)(_allpettycash.Get(_i));
_total = (int) (_total+_item.Amount);
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_item.Payee,_item.Amount)+"\n"));
 }
};
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
return "";
}
/**
 * Always appends one line per key from DepartmentTotals, in sorted key order, followed by their
 * sum. The keys are department names and the fixed headings such as DISCOUNTS, so a department
 * that happens to be named like a heading shares its line.
 */
public String  _addsalessummary(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
anywheresoftware.b4a.objects.collections.List _toprint = null;
int _total = 0;
int _i = 0;
String _dtexternalname = "";
int _amount = 0;
_receipt.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"SALES SUMMARY")+"\n\n"));
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals = _departmenttotals(_allvisits);
_toprint = new anywheresoftware.b4a.objects.collections.List();
_toprint = _ruf._sortedkeysofmap(getActivityBA(),_totals);
_total = (int) (0);
{
final int step5 = 1;
final int limit5 = (int) (_toprint.getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
_dtexternalname = BA.ObjectToString(_toprint.Get(_i));
_amount = (int) (BA.ObjectToNumber(_totals.Get((Object)(_dtexternalname))));
_total = (int) (_total+_amount);
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_dtexternalname,_amount)+"\n"));
 }
};
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
return "";
}
/**
 * Appends gross sales per department tag as computed by TagTotals, sorted by tag. It is buffered,
 * so the section appears only if at least one sales line belonged to a department with a tag.
 */
public String  _addtagbreakdown(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.List _lines = null;
anywheresoftware.b4a.objects.collections.Map _tags = null;
anywheresoftware.b4a.objects.collections.List _tags2 = null;
int _tot = 0;
boolean _found = false;
int _i = 0;
String _tag = "";
int _amount = 0;
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines = _ruf._emptylist(getActivityBA());
_lines.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"GROSS SALES BY TAG")+"\n\n"));
_tags = new anywheresoftware.b4a.objects.collections.Map();
_tags = _tagtotals(_allvisits);
_tags2 = new anywheresoftware.b4a.objects.collections.List();
_tags2 = _ruf._sortedkeysofmap(getActivityBA(),_tags);
_tot = (int) (0);
_found = anywheresoftware.b4a.keywords.Common.False;
{
final int step6 = 1;
final int limit6 = (int) (_tags2.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_tag = BA.ObjectToString(_tags2.Get(_i));
_amount = (int) (BA.ObjectToNumber(_tags.Get((Object)(_tag))));
_tot = (int) (_tot+_amount);
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_tag,_amount)+"\n"));
_found = anywheresoftware.b4a.keywords.Common.True;
 }
};
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_tot)+"\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
if (_found) { 
_receipt.AddAll(_lines);
 };
return "";
}
/**
 * Lists tender totals per payment type, with cash first and card second, followed by the grand
 * total. splitCash is false, so cash tenders stay under the single CASH key, which PaymentTotals
 * always creates. Only that CASH line has cashback, petty cash, float and over/under added to it.
 */
public String  _addtillbalance(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _allpettycash,int _float,int _cashdiscrepancies,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.Map _summary = null;
int _total = 0;
int _cashback = 0;
int _petty = 0;
anywheresoftware.b4a.objects.collections.List _keys = null;
int _i = 0;
String _jextcode = "";
int _amount = 0;
_receipt.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"TILL BALANCE")+"\n\n"));
_summary = new anywheresoftware.b4a.objects.collections.Map();
_summary = _paymenttotals(_allvisits,anywheresoftware.b4a.keywords.Common.False);
_total = (int) (0);
_cashback = _cashbacktotal(_allvisits);
_petty = _pettycashtotal(_allpettycash);
_keys = new anywheresoftware.b4a.objects.collections.List();
_keys = _sortedpaymenttypes(_summary);
{
final int step6 = 1;
final int limit6 = (int) (_keys.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_jextcode = BA.ObjectToString(_keys.Get(_i));
_amount = (int) (BA.ObjectToNumber(_summary.Get((Object)(_jextcode))));
// the cash line also carries cashback, petty cash, float and over/under
if ((_jextcode).equals("CASH")) { 
// Example: CASH tenders 5000, cashback -1000, petty cash -200, float 10000 and over/under 0 give a
// CASH line of 13800, and that is the amount added to the Total.
_amount = (int) (_amount+_cashback+_petty+_float+_cashdiscrepancies);};
_total = (int) (_total+_amount);
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_jextcode,_amount)+"\n"));
 }
};
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
return "";
}
/**
 * Adds an amount to a running total held in the map under the given key, starting from 0 when the
 * key is new. The caller's Map is changed in place. For example, adding 250 under "DRINKS" when
 * 1000 is already there leaves 1250. The returned string is always empty.
 */
public String  _addtosalessummary(anywheresoftware.b4a.objects.collections.Map _totals,String _extreference,int _amount) throws Exception{
int _total = 0;
_total = 0;
if (_totals.ContainsKey((Object)(_extreference))) { 
_total = (int) (BA.ObjectToNumber(_totals.Get((Object)(_extreference))));};
_totals.Put((Object)(_extreference),(Object)(_total+_amount));
return "";
}
/**
 * Always appends one line per VAT rate key from VatTotals. The keys are printed in the order the
 * Map's Keys returns them, without the sorting the other sections apply.
 */
public String  _addvatbreakdown(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
anywheresoftware.b4a.BA.IterableList _keys = null;
int _total = 0;
int _i = 0;
String _vatrate = "";
int _amount = 0;
_receipt.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"VAT BREAKDOWN")+"\n\n"));
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals = _vattotals(_allvisits);
_keys = _totals.Keys();
_total = (int) (0);
{
final int step5 = 1;
final int limit5 = (int) (_keys.getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
_vatrate = BA.ObjectToString(_keys.Get(_i));
_amount = (int) (BA.ObjectToNumber(_totals.Get((Object)(_vatrate))));
_total = (int) (_total+_amount);
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),_vatrate,_amount)+"\n"));
 }
};
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("\n"));
return "";
}
/**
 * Lists every wastage line recorded between the two timestamps. Each label is the negated Qty, the
 * unit of measure and "x" followed by the product name, and the amount is the line's LineCost. The
 * section is appended when any wastage record exists, even if those records carry no lines.
 */
public String  _addwastage(String _lastzreadtimestamp,String _zreadtimestamp,anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
anywheresoftware.b4a.objects.collections.List _lines = null;
anywheresoftware.b4a.objects.collections.List _allwastages = null;
int _total = 0;
int _i = 0;
uk.co.elrator.proeposcloud.main._wastage _w = null;
anywheresoftware.b4a.BA.IterableList group8;
int index8;
int groupLen8;
uk.co.elrator.proeposcloud.main._wastageline _line = null;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._productmeasures _pm = null;
int _amount = 0;
String _uom = "";
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines = _ruf._emptylist(getActivityBA());
_lines.Add((Object)(_ruf._receiptlinetitle(getActivityBA(),"WASTAGE")+"\n\n"));
_allwastages = new anywheresoftware.b4a.objects.collections.List();
// This lookup is synchronous and queries the store directly, unlike the visit loading, which goes
// through TransactionsBetweenTimestamps.
_allwastages = _allwastagesbetweentimestamps(_lastzreadtimestamp,_zreadtimestamp);
_total = (int) (0);
{
final int step6 = 1;
final int limit6 = (int) (_allwastages.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_w = (uk.co.elrator.proeposcloud.main._wastage)(_allwastages.Get(_i));
group8 = _w.WastageLines;
index8 = 0;
groupLen8 = group8.getSize();
 for (;index8 < groupLen8;index8++){
_line = (uk.co.elrator.proeposcloud.main._wastageline)(group8.Get(index8));
_p = _ruf._getproduct(getActivityBA(),_line.ProductId);
_pm = _ruf._getmeasuresofproduct(getActivityBA(),_line.ProductId);
// Each line needs a product and measures found for its ProductId. Qty must be text that
// Double.parseDouble accepts.
_amount = _line.LineCost;
_uom = _pm.Uom;
if ((_uom).equals("UNIT")) { 
// The UNIT measure is left out of the label, so a Qty of "-3" on a UNIT product prints as the
// number 3, then "x", then the name.
_uom = "";};
_total = (int) (_total+_amount);
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),BA.NumberToString(0-(double)(Double.parseDouble(_line.Qty)))+_uom+"x"+_p.Name,_amount)+"\n"));
 }
};
 }
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)(_ruf._formatreceiptlineentry(getActivityBA(),"Total",_total)+"\n"));
_lines.Add((Object)("\n"));
_lines.Add((Object)("\n"));
if (_allwastages.getSize()>0) { 
_receipt.AddAll(_lines);};
return "";
}
/**
 * The window runs from the last EOD run to now. Only the visit list is returned.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _allvisitssincelasteod() throws Exception{
// Starting the state machine here runs it at once until its first WaitFor. The caller gets back a
// wrapper to wait on for the final value. Every other resumable method in this class follows the
// same pattern.
ResumableSub_AllVisitsSinceLastEod rsub = new ResumableSub_AllVisitsSinceLastEod(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Local variables live in fields because each WaitFor returns from resume, and the next call to
 * resume carries on in the case that _state selects.
 */
public static class ResumableSub_AllVisitsSinceLastEod extends BA.ResumableSub {
public ResumableSub_AllVisitsSinceLastEod(uk.co.elrator.proeposcloud.postillreading parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.postillreading parent;
String _timestamp = "";
String _lasttimestamp = "";
anywheresoftware.b4a.objects.collections.List _allvisits = null;
anywheresoftware.b4a.objects.collections.List _allpettycash = null;
anywheresoftware.b4a.objects.collections.List _allevents = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
// Reaching state -1 ends the sub with null. Each real exit path returns a value before reaching
// this point.
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
// The window ends at the current time, formatted by _tickstodatetime. Every timestamp comparison
// in this class is a string comparison against text in this format.
_timestamp = parent._ruf._tickstodatetime(parent.getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_lasttimestamp = parent._lasteodrun();
_allvisits = new anywheresoftware.b4a.objects.collections.List();
_allpettycash = new anywheresoftware.b4a.objects.collections.List();
_allevents = new anywheresoftware.b4a.objects.collections.List();
// WaitFor registers this object to be resumed when the nested sub signals "complete". _state is
// set to 1 just afterwards, so the resumed call reads that sub's return value from result[0].
parent.__c.WaitFor("complete", ba, this, parent._transactionsbetweentimestamps(_allvisits, _allpettycash, _allevents, _lasttimestamp, _timestamp));
this.state = 1;
return;

case 1:
this.state = -1;
_result = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_allvisits);
return;

            }
        }
    }
}

/**
 * Collects the wastage records of this terminal whose Timestamp falls between the two bounds, both
 * inclusive, sorted by Timestamp in ascending order. The records are stored by date, so the loop
 * queries each date in turn, from the start date to the end date inclusive. Only the first 10
 * characters of each bound, the date part, choose which dates are read.
 */
public List  _allwastagesbetweentimestamps(String _fromtimestamp,String _totimestamp) throws Exception{
List _result = null;
String _currentdate = "";
String _enddate = "";
anywheresoftware.b4a.objects.collections.Map _map1 = null;
anywheresoftware.b4a.BA.IterableList group6;
int index6;
int groupLen6;
main._wastage _w = null;
_result = new List();
_result = _ruf._emptylist(getActivityBA());
_currentdate = _fromtimestamp.substring((int) (0),(int) (10));
_enddate = _totimestamp.substring((int) (0),(int) (10));
// wastage is stored per day, so walk each date in the range
while ((_currentdate.compareTo(_enddate)<=0)) {
_map1 = new anywheresoftware.b4a.objects.collections.Map();
// The store partition is "<mid>_<sid>", the same partition the archive methods write to. The
// current date goes in as the first filter after the "WASTAGE" type.
_map1 = _starter._ckvs._getallmatching(_main._mid+"_"+BA.NumberToString(_main._sid),"WASTAGE",_currentdate,"","","","",anywheresoftware.b4a.keywords.Common.True);
group6 = _map1.Values();
index6 = 0;
groupLen6 = group6.getSize();
for (; index6 < groupLen6 ;index6++){
_w = (main._wastage)(group6.Get(index6));
// Records from other terminals are skipped. Unlike the visit window in
// TransactionsBetweenTimestamps, a record stamped exactly at the start bound is included.
if (_w.TID==_main._tid && _w.Timestamp.compareTo(_fromtimestamp)>=0 && _w.Timestamp.compareTo(_totimestamp)<=0) { 
_result.Add((Object)(_w));
 }
};
// Advances by one day using _incrementdate. Without this step the while loop would never end.
_currentdate = _ruf._incrementdate(getActivityBA(),_currentdate,(int) (1));
 }
;
_result.SortType("Timestamp",anywheresoftware.b4a.keywords.Common.True);
return _result;
}
/**
 * Archives an end-of-day receipt in the store as an EOD record under a fresh UUID, together with
 * the window and the figures it was built from. Only DoEod calls it, and it does so after setting
 * LastEodRun.
 */
public String  _archiveeod(String _lasttimestamp,String _timestamp,int _sequencenumber,anywheresoftware.b4a.objects.collections.List _receipt,int _closingfloat,int _cashdiscrepancies) throws Exception{
uk.co.elrator.proeposcloud.main._eod _e = null;
_e = new uk.co.elrator.proeposcloud.main._eod();
_e.Id = _ruf._createuuid(getActivityBA());
_e.SID = _main._sid;
_e.TID = _main._tid;
_e.Timestamp = _timestamp;
_e.LastTimestamp = _lasttimestamp;
_e.SequenceNumber = _sequencenumber;
_e.Receipt = _receipt;
_e.CashDiscrepancy = _cashdiscrepancies;
_e.ClosingFloat = _closingfloat;
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid),"EOD",_e.Id,(Object)(_e));
return "";
}
/**
 * Archives a Z read under a fresh UUID in the same partition as EOD records, but of type ZREAD.
 * TotalDiscrepanciesBetweenTimestamps later reads these records back and sums their
 * CashDiscrepancy.
 */
public String  _archivezread(String _lasttimestamp,String _timestamp,int _sequencenumber,anywheresoftware.b4a.objects.collections.List _receipt,int _closingfloat,int _cashdiscrepancies) throws Exception{
uk.co.elrator.proeposcloud.main._zread _z = null;
_z = new uk.co.elrator.proeposcloud.main._zread();
_z.Id = _ruf._createuuid(getActivityBA());
_z.SID = _main._sid;
_z.TID = _main._tid;
_z.Timestamp = _timestamp;
_z.LastTimestamp = _lasttimestamp;
_z.SequenceNumber = _sequencenumber;
_z.Receipt = _receipt;
_z.CashDiscrepancy = _cashdiscrepancies;
_z.ClosingFloat = _closingfloat;
_starter._ckvs._put(_main._mid+"_"+BA.NumberToString(_main._sid),"ZREAD",_z.Id,(Object)(_z));
return "";
}
/**
 * Reports whether any visit or petty cash item has been recorded since the last Z read. It does
 * this by waiting on HasTransactionsSinceTimestamp, and the Boolean it returns is passed straight
 * on.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _candozread() throws Exception{
ResumableSub_CanDoZread rsub = new ResumableSub_CanDoZread(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_CanDoZread extends BA.ResumableSub {
public ResumableSub_CanDoZread(uk.co.elrator.proeposcloud.postillreading parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.postillreading parent;
boolean _found = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
parent.__c.WaitFor("complete", ba, this, parent._hastransactionssincetimestamp(parent._lastzread()));
this.state = 1;
return;

case 1:
this.state = -1;
_found = (Boolean) result[0];
parent.__c.ReturnFromResumableSub(this,_found);
return;

            }
        }
    }
}

/**
 * Sums the LinePrice of every cashback entry (opcode 27) with the sign reversed, so the result can
 * be added to drawer totals as it stands. For example, two entries of 500 give -1000, and no
 * entries give 0.
 */
public int  _cashbacktotal(anywheresoftware.b4a.objects.collections.List _allvisits) throws Exception{
int _total = 0;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
_total = (int) (0);
{
final int step2 = 1;
final int limit2 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group3 = _visit.Entries;
index3 = 0;
groupLen3 = group3.getSize();
 for (;index3 < groupLen3;index3++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group3.Get(index3));
if (_entry.OpCode==27) { 
_total = (int) (_total-_entry.LinePrice);
 };
 }
};
 }
return _total;
}
/**
 * Has no body. innerInitialize runs it as the class_globals step.
 */
public String  _class_globals() throws Exception{
return "";
}
/**
 * Totals the visit lines into report headings. _switchObjectToInt gives the position of OpCode in
 * its argument list, or -1 when it is not there. Positions 0 to 3 (opcodes 1, 9, 6 and 11) are
 * filed under the product's department name. Opcodes 5, 14, 48 and 49 each get a fixed heading,
 * and every other opcode, tenders included, is ignored.
 */
public anywheresoftware.b4a.objects.collections.Map  _departmenttotals(anywheresoftware.b4a.objects.collections.List _allvisits) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
String _productid = "";
uk.co.elrator.proeposcloud.main._product _product = null;
String _departmentid = "";
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group4 = _visit.Entries;
index4 = 0;
groupLen4 = group4.getSize();
 for (;index4 < groupLen4;index4++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group4.Get(index4));
// sales lines go under their department; the other opcodes get their own heading
switch (BA.switchObjectToInt(_entry.OpCode,1,9,6,11,5,14,48,49)) {
case 0: case 1: case 2: case 3: {
_productid = _entry.ProductId;
// Each sales line's ProductId must resolve to a product, and its DepartmentId must resolve to a
// department. The totals are keyed by department Name, so departments with the same name are
// merged.
_product = _ruf._getproduct(getActivityBA(),_productid);
_departmentid = _product.DepartmentId;
_addtosalessummary(_totals,_ruf._getdepartment(getActivityBA(),_departmentid).Name,_entry.LinePrice);
 break; }
case 4: {
_addtosalessummary(_totals,"LOYALTY REDEMPTIONS",_entry.LinePrice);
 break; }
case 5: {
_addtosalessummary(_totals,"PROMO DISCOUNTS",_entry.LinePrice);
 break; }
case 6: {
_addtosalessummary(_totals,"SERVICE CHARGES",_entry.LinePrice);
 break; }
case 7: {
_addtosalessummary(_totals,"DISCOUNTS",_entry.LinePrice);
 break; }
}
;
 };
 }
};
return _totals;
}
/**
 * Starts an end-of-day run. Its wrapper completes with True when an EOD receipt was produced and
 * with False when the run was refused.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _doeod() throws Exception{
ResumableSub_DoEod rsub = new ResumableSub_DoEod(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State 0 loads the inputs and checks for transactions since the last EOD, returning False if
 * there are none. State 6 returns False if any sales happened since the last Z read, so a Z read
 * has to come first. States 12 to 16 total the Z read discrepancies, build and archive the
 * receipt, and queue it for printing.
 */
public static class ResumableSub_DoEod extends BA.ResumableSub {
public ResumableSub_DoEod(uk.co.elrator.proeposcloud.postillreading parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.postillreading parent;
String _timestamp = "";
String _lasttimestamp = "";
int _sequencenumber = 0;
int _closingfloat = 0;
boolean _found = false;
int _cashdiscrepancies = 0;
anywheresoftware.b4a.objects.collections.List _receipt = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_timestamp = parent._ruf._tickstodatetime(parent.getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_lasttimestamp = parent._lasteodrun();
// The sequence number is taken before either check below, so the stored counter goes up on every
// call, including calls that end by returning False.
_sequencenumber = (int) (Double.parseDouble(parent._nextsequencenumber("Eod")));
// The closing float is this terminal's current float setting, read once at the start and used both
// on the receipt and in the archived record.
_closingfloat = parent._ruf._gettillfloat(parent.getActivityBA(),BA.NumberToString(parent._main._tid)).Value;
parent.__c.WaitFor("complete", ba, this, parent._hastransactionssincetimestamp(_lasttimestamp));
this.state = 13;
return;

case 13:
this.state = 1;
_found = (Boolean) result[0];
break;

case 1:
// nothing sold since the last EOD
this.state = 6;
if (parent.__c.Not(_found)) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 6:
this.state = 7;
// This second check uses the last Z read as its start, not the last EOD, so it finds only sales
// made since the most recent Z read.
parent.__c.WaitFor("complete", ba, this, parent._hastransactionssincetimestamp(parent._lastzread()));
this.state = 14;
return;

case 14:
this.state = 7;
_found = (Boolean) result[0];
break;

case 7:
// sales made since the last Z read
this.state = 12;
if (_found) { 
this.state = 9;
}
break;

case 9:
this.state = 12;
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 12:
this.state = -1;
// The window is the same one the receipt uses. Z reads taken since the last EOD supply the
// over/under figure for this run.
parent.__c.WaitFor("complete", ba, this, parent._totaldiscrepanciesbetweentimestamps(_lasttimestamp, _timestamp));
this.state = 15;
return;

case 15:
this.state = -1;
_cashdiscrepancies = (Integer) result[0];
// Passing the same window and sequence number makes the receipt, the archived record and the
// stored LastEodRun agree with one another.
parent.__c.WaitFor("complete", ba, this, parent._dotillreading("EOD", _closingfloat, _cashdiscrepancies, _lasttimestamp, _timestamp, _sequencenumber));
this.state = 16;
return;

case 16:
this.state = -1;
_receipt = (anywheresoftware.b4a.objects.collections.List) result[0];
// Moving LastEodRun to this run's end time makes it the start of the next EOD window. The receipt
// is archived and queued only after that has been recorded.
parent._ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"LastEodRun",_timestamp);
parent._archiveeod(_lasttimestamp,_timestamp,_sequencenumber,_receipt,_closingfloat,_cashdiscrepancies);
// The print queue receives the raw underlying list, not the List wrapper.
parent._receiptprinter._printqueue.Add((Object)(_receipt.getObject()));
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }
}

/**
 * Builds a till reading receipt for the window from lastTimestamp (exclusive) to timestamp
 * (inclusive), without storing or printing it. The title, sequence number and figures all come
 * from the caller. The wrapper completes with the finished receipt list.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dotillreading(String _title,int _closingfloat,int _cashdiscrepancies,String _lasttimestamp,String _timestamp,int _sequencenumber) throws Exception{
ResumableSub_DoTillReading rsub = new ResumableSub_DoTillReading(this,_title,_closingfloat,_cashdiscrepancies,_lasttimestamp,_timestamp,_sequencenumber);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State 5 writes the header and the till balance. State 1 checks the SimplifiedTillReadings
 * terminal option. State 3 appends the full set of sections, and state 4 adds the feed-and-cut
 * entry and returns.
 */
public static class ResumableSub_DoTillReading extends BA.ResumableSub {
public ResumableSub_DoTillReading(uk.co.elrator.proeposcloud.postillreading parent,String _title,int _closingfloat,int _cashdiscrepancies,String _lasttimestamp,String _timestamp,int _sequencenumber) {
this.parent = parent;
this._title = _title;
this._closingfloat = _closingfloat;
this._cashdiscrepancies = _cashdiscrepancies;
this._lasttimestamp = _lasttimestamp;
this._timestamp = _timestamp;
this._sequencenumber = _sequencenumber;
}
uk.co.elrator.proeposcloud.postillreading parent;
String _title;
int _closingfloat;
int _cashdiscrepancies;
String _lasttimestamp;
String _timestamp;
int _sequencenumber;
anywheresoftware.b4a.objects.collections.List _allvisits = null;
anywheresoftware.b4a.objects.collections.List _allpettycash = null;
anywheresoftware.b4a.objects.collections.List _allevents = null;
boolean _result = false;
anywheresoftware.b4a.objects.collections.List _receipt = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_allvisits = new anywheresoftware.b4a.objects.collections.List();
_allpettycash = new anywheresoftware.b4a.objects.collections.List();
_allevents = new anywheresoftware.b4a.objects.collections.List();
parent.__c.WaitFor("complete", ba, this, parent._transactionsbetweentimestamps(_allvisits, _allpettycash, _allevents, _lasttimestamp, _timestamp));
this.state = 5;
return;

case 5:
this.state = 1;
_result = (Boolean) result[0];
_receipt = new anywheresoftware.b4a.objects.collections.List();
_receipt.Initialize();
// The title is passed with its own newline before _receiptlinetitle formats it, and one more
// newline is added after the result.
_receipt.Add((Object)(parent._ruf._receiptlinetitle(parent.getActivityBA(),_title+"\n")+"\n"));
// The header is made of store-level configuration values: the business name and four address
// lines, each printed even when empty.
_receipt.Add((Object)(parent._ruf._getstorespecificconfigurationoptionvalue(parent.getActivityBA(),"BusinessName")+"\n"));
_receipt.Add((Object)(parent._ruf._getstorespecificconfigurationoptionvalue(parent.getActivityBA(),"AddressLine1")+"\n"));
_receipt.Add((Object)(parent._ruf._getstorespecificconfigurationoptionvalue(parent.getActivityBA(),"AddressLine2")+"\n"));
_receipt.Add((Object)(parent._ruf._getstorespecificconfigurationoptionvalue(parent.getActivityBA(),"AddressLine3")+"\n"));
_receipt.Add((Object)(parent._ruf._getstorespecificconfigurationoptionvalue(parent.getActivityBA(),"AddressLine4")+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("Seq#: "+BA.NumberToString(_sequencenumber)+"\n"));
_receipt.Add((Object)("\n"));
_receipt.Add((Object)("Date time: "+_timestamp+"\n"));
_receipt.Add((Object)("\n"));
// Till balance is written before the simplified check, so it appears on every reading.
parent._addtillbalance(_allvisits,_allpettycash,_closingfloat,_cashdiscrepancies,_receipt);
break;

case 1:
// simplified readings only show the till balance
this.state = 4;
// _state stays at 4, skipping the detailed sections, when SimplifiedTillReadings is set for this
// terminal.
if (parent.__c.Not(parent._ruf._terminalspecificconfigurationoptionset(parent.getActivityBA(),"SimplifiedTillReadings"))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// These calls run in order, and each appends to the same list, so this order is the printed order.
// Sections that buffer their lines leave nothing behind when they have nothing to show.
parent._addcashanalysis(_allvisits,_allpettycash,_closingfloat,_cashdiscrepancies,_receipt);
parent._addsalessummary(_allvisits,_receipt);
parent._adddiscounts(_allvisits,_receipt);
parent._addtagbreakdown(_allvisits,_receipt);
parent._addkitchenbarbreakdown(_allvisits,_receipt);
parent._addlotterywins(_allvisits,_receipt);
parent._addpettycashdisbursements(_allpettycash,_receipt);
parent._addcashback(_allvisits,_receipt);
parent._addvatbreakdown(_allvisits,_receipt);
parent._addevents(_allevents,_receipt);
parent._addwastage(_lasttimestamp,_timestamp,_receipt);
break;

case 4:
this.state = -1;
// The feed-and-cut entry is always the last item, added after every section.
_receipt.Add((Object)(parent._ruf._feedandcut(parent.getActivityBA())));
parent.__c.ReturnFromResumableSub(this,_receipt);
return;

            }
        }
    }
}

/**
 * Produces an X read covering the time since the last Z read, with over/under fixed at 0. Unlike a
 * Z read or EOD, it stores nothing, prints nothing and leaves the last-reading timestamps alone.
 * It returns an _xread record holding the receipt for the caller to use.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _doxread() throws Exception{
ResumableSub_DoXread rsub = new ResumableSub_DoXread(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoXread extends BA.ResumableSub {
public ResumableSub_DoXread(uk.co.elrator.proeposcloud.postillreading parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.postillreading parent;
String _timestamp = "";
String _lasttimestamp = "";
int _sequencenumber = 0;
int _closingfloat = 0;
anywheresoftware.b4a.objects.collections.List _receipt = null;
uk.co.elrator.proeposcloud.main._xread _xread = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_timestamp = parent._ruf._tickstodatetime(parent.getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_lasttimestamp = parent._lastzread();
// X reads number themselves from their own XReadSequenceNumber counter, kept apart from the Z read
// and EOD counters.
_sequencenumber = (int) (Double.parseDouble(parent._nextsequencenumber("XRead")));
_closingfloat = parent._ruf._gettillfloat(parent.getActivityBA(),BA.NumberToString(parent._main._tid)).Value;
parent.__c.WaitFor("complete", ba, this, parent._dotillreading("XREAD", _closingfloat, (int) (0), _lasttimestamp, _timestamp, _sequencenumber));
this.state = 1;
return;

case 1:
this.state = -1;
_receipt = (anywheresoftware.b4a.objects.collections.List) result[0];
_xread = new uk.co.elrator.proeposcloud.main._xread();
_xread.Id = parent._ruf._createuuid(parent.getActivityBA());
_xread.SID = parent._main._sid;
_xread.TID = parent._main._tid;
_xread.Timestamp = _timestamp;
_xread.LastTimestamp = _lasttimestamp;
_xread.SequenceNumber = _sequencenumber;
_xread.Receipt = _receipt;
_xread.ClosingFloat = _closingfloat;
parent.__c.ReturnFromResumableSub(this,_xread);
return;

            }
        }
    }
}

/**
 * Takes a Z read for the time since the last one, using the over/under figure supplied by the
 * caller. After the receipt is built it moves LastZReadTaken forward, archives the reading, queues
 * the receipt for printing and queues a notification. It completes with True.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _dozread(int _cashdiscrepancies) throws Exception{
ResumableSub_DoZRead rsub = new ResumableSub_DoZRead(this,_cashdiscrepancies);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DoZRead extends BA.ResumableSub {
public ResumableSub_DoZRead(uk.co.elrator.proeposcloud.postillreading parent,int _cashdiscrepancies) {
this.parent = parent;
this._cashdiscrepancies = _cashdiscrepancies;
}
uk.co.elrator.proeposcloud.postillreading parent;
int _cashdiscrepancies;
String _timestamp = "";
String _lasttimestamp = "";
int _sequencenumber = 0;
int _closingfloat = 0;
anywheresoftware.b4a.objects.collections.List _receipt = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_timestamp = parent._ruf._tickstodatetime(parent.getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_lasttimestamp = parent._lastzread();
_sequencenumber = (int) (Double.parseDouble(parent._nextsequencenumber("ZRead")));
_closingfloat = parent._ruf._gettillfloat(parent.getActivityBA(),BA.NumberToString(parent._main._tid)).Value;
parent.__c.WaitFor("complete", ba, this, parent._dotillreading("ZREAD", _closingfloat, _cashdiscrepancies, _lasttimestamp, _timestamp, _sequencenumber));
this.state = 1;
return;

case 1:
this.state = -1;
_receipt = (anywheresoftware.b4a.objects.collections.List) result[0];
// Moving LastZReadTaken to this reading's end time changes the starting point for the next X read,
// Z read, CanDoZread check and cash-in-drawer total.
parent._ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"LastZReadTaken",_timestamp);
parent._archivezread(_lasttimestamp,_timestamp,_sequencenumber,_receipt,_closingfloat,_cashdiscrepancies);
parent._receiptprinter._printqueue.Add((Object)(_receipt.getObject()));
// The same receipt list object is queued for printing and attached to the notification.
parent._sendshopguardiannotification(_receipt);
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

            }
        }
    }
}

/**
 * Loads everything between the given timestamp and now, then completes with True when at least one
 * visit or petty cash item was found. Events are loaded but play no part in the answer.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _hastransactionssincetimestamp(String _lasttimestamp) throws Exception{
ResumableSub_HasTransactionsSinceTimestamp rsub = new ResumableSub_HasTransactionsSinceTimestamp(this,_lasttimestamp);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_HasTransactionsSinceTimestamp extends BA.ResumableSub {
public ResumableSub_HasTransactionsSinceTimestamp(uk.co.elrator.proeposcloud.postillreading parent,String _lasttimestamp) {
this.parent = parent;
this._lasttimestamp = _lasttimestamp;
}
uk.co.elrator.proeposcloud.postillreading parent;
String _lasttimestamp;
String _timestamp = "";
anywheresoftware.b4a.objects.collections.List _allvisits = null;
anywheresoftware.b4a.objects.collections.List _allpettycash = null;
anywheresoftware.b4a.objects.collections.List _allevents = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_timestamp = parent._ruf._tickstodatetime(parent.getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_allvisits = new anywheresoftware.b4a.objects.collections.List();
_allpettycash = new anywheresoftware.b4a.objects.collections.List();
_allevents = new anywheresoftware.b4a.objects.collections.List();
parent.__c.WaitFor("complete", ba, this, parent._transactionsbetweentimestamps(_allvisits, _allpettycash, _allevents, _lasttimestamp, _timestamp));
this.state = 1;
return;

case 1:
this.state = -1;
_result = (Boolean) result[0];
// The Boolean returned by TransactionsBetweenTimestamps is ignored, and only the sizes of the
// filled lists matter.
parent.__c.ReturnFromResumableSub(this,(_allvisits.getSize()>0 || _allpettycash.getSize()>0));
return;

            }
        }
    }
}

/**
 * Sets up ba through innerInitialize. The resumable subs pass ba to resume and WaitFor, so this
 * has to run before any of them.
 */
public String  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
innerInitialize(ba);
return "";
}
/**
 * Groups sales lines (opcodes 1, 9, 6 and 11) under BAR, KITCHEN or OTHER according to the
 * product's print flags. Any other opcode adds nothing, so an empty map means the window had no
 * sales lines.
 */
public anywheresoftware.b4a.objects.collections.Map  _kitchenbartotals(anywheresoftware.b4a.objects.collections.List _allvisits) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
uk.co.elrator.proeposcloud.main._product _product = null;
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group4 = _visit.Entries;
index4 = 0;
groupLen4 = group4.getSize();
 for (;index4 < groupLen4;index4++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group4.Get(index4));
// sales lines only
switch (BA.switchObjectToInt(_entry.OpCode,1,9,6,11)) {
case 0: case 1: case 2: case 3: {
_product = _ruf._getproduct(getActivityBA(),_entry.ProductId);
// IsBarPrint is checked first, so a product flagged for both bar and kitchen counts as BAR. A
// product with neither flag counts as OTHER.
_addtosalessummary(_totals,(_product.IsBarPrint?"BAR":BA.ObjectToString((_product.IsKitchenPrint?"KITCHEN":"OTHER"))),_entry.LinePrice);
 break; }
}
;
 }
};
 }
return _totals;
}
/**
 * Gives the start of the EOD window. A stored LastEodRun shorter than 10 characters, such as an
 * empty one, counts as never set. In that case the window starts at midnight on the date of the
 * last Z read, built from the first 10 characters of that timestamp plus " 00:00:00".
 */
public String  _lasteodrun() throws Exception{
String _result = "";
_result = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"LastEodRun");
// no EOD recorded yet: start from midnight on the day of the last Z read
if (_result.length()<10) { 
return _lastzread().substring((int) (0),(int) (10))+" 00:00:00";
 }else {
return _result;
 }
}
/**
 * A stored LastZReadTaken shorter than 10 characters counts as never set. The start then becomes
 * midnight seven days before today's date, so the first reading covers the past week.
 */
public String  _lastzread() throws Exception{
String _result = "";
_result = _ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"LastZReadTaken");
// no Z read recorded yet: go back a week
if (_result.length()<10) { 
return _ruf._incrementdate(getActivityBA(),_ruf._todaysdate(getActivityBA()),(int) (-7))+" 00:00:00";
 }else {
return _result;
 }
}
/**
 * Reads the store-level counter "<prefix>SequenceNumber", saves the counter plus one, and returns
 * the value it read, formatted with _ndigitstring to 4 digits. For example, a stored 7 becomes 8,
 * and the caller gets the 7. Callers parse the result back with Double.parseDouble.
 */
public String  _nextsequencenumber(String _docketprefix) throws Exception{
int _result = 0;
_result = _ruf._stringtoint(getActivityBA(),_ruf._getstorespecificconfigurationoptionvalue(getActivityBA(),_docketprefix+"SequenceNumber"));
_ruf._setstorespecificconfigurationoptionvalue(getActivityBA(),_docketprefix+"SequenceNumber",BA.NumberToString(_result+1));
return _ruf._ndigitstring(getActivityBA(),_result,(int) (4));
}
/**
 * Sums tender lines (opcode 2) into a map keyed by payment type, reversing each LinePrice. For
 * example, a CARD line of -2500 adds 2500 to CARD. When splitCash is true, cash lines with
 * LinePrice at or below 0 go to CASH SALES and those above 0 go to CASH REFUNDS. The CASH key then
 * stays at its starting 0.
 */
public anywheresoftware.b4a.objects.collections.Map  _paymenttotals(anywheresoftware.b4a.objects.collections.List _allvisits,boolean _splitcash) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
String _extreference = "";
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals.Initialize();
// cash is always listed, even without cash tenders
_totals.Put((Object)("CASH"),(Object)(0));
{
final int step3 = 1;
final int limit3 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group3 = _visit.Entries;
index3 = 0;
groupLen3 = group3.getSize();
 for (;index3 < groupLen3;index3++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group3.Get(index3));
// opcode 2: tender; the payment type is the first word of the description
if (_entry.OpCode==2) { 
// The key is the first item from splitting Description on spaces, so two tenders share a total
// only when their first word is the same.
_extreference = BA.ObjectToString(_ruf._splitstring(getActivityBA(),_entry.Description,BA.ObjectToChar(" "),(int) (1)).Get((int) (0)));
if ((_extreference).equals("CASH")) { 
if (_splitcash) { 
_extreference = BA.ObjectToString(((_entry.LinePrice<=0)?"CASH SALES":"CASH REFUNDS"));};};
// tender lines are stored negative
_totals.Put((Object)(_extreference),(Object)((_totals.ContainsKey((Object)(_extreference))?(int) (BA.ObjectToNumber(_totals.Get((Object)(_extreference)))):0)-_entry.LinePrice));
 };
 }
};
 }
return _totals;
}
/**
 * Returns the sum of every petty cash Amount with its sign reversed, so a payout of 200 comes back
 * as -200. An empty list gives 0.
 */
public int  _pettycashtotal(anywheresoftware.b4a.objects.collections.List _allpettycash) throws Exception{
int _total = 0;
int _i = 0;
uk.co.elrator.proeposcloud.main._pettycash _item = null;
_total = (int) (0);
{
final int step2 = 1;
final int limit2 = (int) (_allpettycash.getSize()-1);
_i = (int) (0) ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
_item = (uk.co.elrator.proeposcloud.main._pettycash)(_allpettycash.Get(_i));
_total = (int) (_total-_item.Amount);
 }
};
return _total;
}
/**
 * Queues the Z read receipt onto the shopguardian module's queue as a notification with subject
 * "ZREAD". Nothing is sent here.
 */
public String  _sendshopguardiannotification(anywheresoftware.b4a.objects.collections.List _receipt) throws Exception{
uk.co.elrator.proeposcloud.main._shopguardiannotification _n = null;
_n = new uk.co.elrator.proeposcloud.main._shopguardiannotification();
_n.Initialize();
_n.Subject = "ZREAD";
_n.Receipt = _receipt;
_shopguardian._queue.Add((Object)(_n));
return "";
}
/**
 * Orders payment types for the till balance: CASH first if present, then CARD if present, then
 * every other key in the order the Map's Keys returns them. For example, the keys VOUCHER, CARD
 * and CASH come out as CASH, CARD, VOUCHER.
 */
public anywheresoftware.b4a.objects.collections.List  _sortedpaymenttypes(anywheresoftware.b4a.objects.collections.Map _summary) throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
anywheresoftware.b4a.BA.IterableList _allkeys = null;
int _i = 0;
String _thiskey = "";
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
// cash first, then card, then the rest
if (_summary.ContainsKey((Object)("CASH"))) { 
_result.Add((Object)("CASH"));};
if (_summary.ContainsKey((Object)("CARD"))) { 
_result.Add((Object)("CARD"));};
_allkeys = _summary.Keys();
{
final int step4 = 1;
final int limit4 = (int) (_allkeys.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_thiskey = BA.ObjectToString(_allkeys.Get(_i));
if ((_thiskey).equals("CASH") == false && (_thiskey).equals("CARD") == false) { 
_result.Add((Object)(_thiskey));};
 }
};
return _result;
}
/**
 * Totals sales lines (opcodes 1, 9, 6 and 11) by the tag written in each product department's
 * Notes. Departments with no tag add nothing, so these totals can be less than the sales summary.
 */
public anywheresoftware.b4a.objects.collections.Map  _tagtotals(anywheresoftware.b4a.objects.collections.List _allvisits) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
String _productid = "";
uk.co.elrator.proeposcloud.main._product _product = null;
uk.co.elrator.proeposcloud.main._departmentex _dex = null;
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group4 = _visit.Entries;
index4 = 0;
groupLen4 = group4.getSize();
 for (;index4 < groupLen4;index4++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group4.Get(index4));
// sales lines only
switch (BA.switchObjectToInt(_entry.OpCode,1,9,6,11)) {
case 0: case 1: case 2: case 3: {
_productid = _entry.ProductId;
_product = _ruf._getproduct(getActivityBA(),_productid);
_dex = _ruf._getdepartmentex(getActivityBA(),_product.DepartmentId);
// a department tag is written in its notes as "#tag"
if (_dex.Notes.startsWith("#") && _dex.Notes.length()>1) { 
// The tag is the text after "#", cut by _left to at most 10 characters. For example, notes of
// "#SNACKS" give the key SNACKS, and notes of just "#" give no key.
_addtosalessummary(_totals,_ruf._left(getActivityBA(),_dex.Notes.substring((int) (1)),(int) (10)),_entry.LinePrice);};
 break; }
}
;
 }
};
 }
return _totals;
}
/**
 * Works out the cash expected in the drawer since the last Z read. It adds cash tenders, cashback
 * and petty cash (both as negated sums) and the terminal's current float. No over/under figure is
 * included.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _totalcashindrawer() throws Exception{
ResumableSub_TotalCashInDrawer rsub = new ResumableSub_TotalCashInDrawer(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_TotalCashInDrawer extends BA.ResumableSub {
public ResumableSub_TotalCashInDrawer(uk.co.elrator.proeposcloud.postillreading parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.postillreading parent;
anywheresoftware.b4a.objects.collections.List _allvisits = null;
anywheresoftware.b4a.objects.collections.List _allpettycash = null;
anywheresoftware.b4a.objects.collections.List _allevents = null;
String _timestamp = "";
String _lasttimestamp = "";
boolean _result = false;
anywheresoftware.b4a.objects.collections.Map _mediatotals = null;
int _cashtakings = 0;
int _pettycash = 0;
int _cashback = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_allvisits = new anywheresoftware.b4a.objects.collections.List();
_allpettycash = new anywheresoftware.b4a.objects.collections.List();
_allevents = new anywheresoftware.b4a.objects.collections.List();
_timestamp = parent._ruf._tickstodatetime(parent.getActivityBA(),anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_lasttimestamp = parent._lastzread();
parent.__c.WaitFor("complete", ba, this, parent._transactionsbetweentimestamps(_allvisits, _allpettycash, _allevents, _lasttimestamp, _timestamp));
this.state = 1;
return;

case 1:
this.state = -1;
_result = (Boolean) result[0];
_mediatotals = new anywheresoftware.b4a.objects.collections.Map();
_mediatotals = parent._paymenttotals(_allvisits,anywheresoftware.b4a.keywords.Common.False);
// With splitCash false, cash tenders are summed under the single CASH key.
_cashtakings = (int) (BA.ObjectToNumber((_mediatotals.ContainsKey((Object)("CASH"))?_mediatotals.Get((Object)("CASH")):(Object)(0))));
_pettycash = parent._pettycashtotal(_allpettycash);
_cashback = parent._cashbacktotal(_allvisits);
// Example: cash tenders 5000, cashback -1000, petty cash -200 and float 10000 give 13800.
parent.__c.ReturnFromResumableSub(this,_cashtakings+_cashback+_pettycash+parent._ruf._gettillfloat(parent.getActivityBA(),BA.NumberToString(parent._main._tid)).Value);
return;

            }
        }
    }
}

/**
 * Adds up the CashDiscrepancy of this terminal's archived Z reads whose Timestamp falls after
 * lastTimestamp and at or before timestamp. It queries the store one date at a time over the dates
 * the window covers, and the wrapper completes with the sum, or 0 when there are none.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _totaldiscrepanciesbetweentimestamps(String _lasttimestamp,String _timestamp) throws Exception{
ResumableSub_TotalDiscrepanciesBetweenTimestamps rsub = new ResumableSub_TotalDiscrepanciesBetweenTimestamps(this,_lasttimestamp,_timestamp);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State 1 tests the date loop, states 3 and 13 pause and then query one date, states 14 to 15 walk
 * that date's records, and state 11 moves to the next date. State 12 returns the running total.
 */
public static class ResumableSub_TotalDiscrepanciesBetweenTimestamps extends BA.ResumableSub {
public ResumableSub_TotalDiscrepanciesBetweenTimestamps(uk.co.elrator.proeposcloud.postillreading parent,String _lasttimestamp,String _timestamp) {
this.parent = parent;
this._lasttimestamp = _lasttimestamp;
this._timestamp = _timestamp;
}
uk.co.elrator.proeposcloud.postillreading parent;
String _lasttimestamp;
String _timestamp;
String _currentdate = "";
String _enddate = "";
int _discrepancies = 0;
anywheresoftware.b4a.objects.collections.Map _zmap = null;
anywheresoftware.b4a.BA.IterableList group6;
int index6;
int groupLen6;
main._zread _z = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_currentdate = _lasttimestamp.substring((int) (0),(int) (10));
_enddate = _timestamp.substring((int) (0),(int) (10));
_discrepancies = (int) (0);
break;

case 1:
// loop over each date in the range
this.state = 12;
if (_currentdate.compareTo(_enddate)<=0) {
this.state = 3;
}
break;

case 3:
this.state = 4;
// Sleep(1) returns from resume and comes back later, letting other queued events run between
// dates.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 13;
return;

case 13:
this.state = 4;
_zmap = new anywheresoftware.b4a.objects.collections.Map();
// Z reads are filtered by the terminal id and the current date inside the same partition that
// ArchiveZread writes to.
_zmap = parent._starter._ckvs._getallmatching(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"ZREAD",BA.NumberToString(parent._main._tid),"",_currentdate,"","",anywheresoftware.b4a.keywords.Common.True);
break;

case 4:
this.state = 11;
group6 = _zmap.Values();
index6 = 0;
groupLen6 = group6.getSize();
this.state = 14;
break;

case 14:
this.state = 11;
if (index6 < groupLen6) {
this.state = 6;
_z = (main._zread)(group6.Get(index6));
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 10;
// The start bound is exclusive, so a Z read stamped exactly at lastTimestamp is left out. That Z
// read belongs to the previous window.
if (_z.Timestamp.compareTo(_lasttimestamp)>0 && _z.Timestamp.compareTo(_timestamp)<=0) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
_discrepancies = (int) (_discrepancies+_z.CashDiscrepancy);
break;

case 10:
this.state = 15;
break;

case 15:
this.state = 14;
index6++;
break;

case 11:
this.state = 1;
_currentdate = parent._ruf._incrementdate(parent.getActivityBA(),_currentdate,(int) (1));
break;

case 12:
this.state = -1;
parent.__c.ReturnFromResumableSub(this,_discrepancies);
return;
}
}
}
}

/**
 * Fills the three lists the caller supplies with this terminal's visits, petty cash and events
 * stamped after lastTimestamp and at or before timestamp. The caller reads the results from those
 * lists once the wrapper completes, and the completion value itself is True. Within each date the
 * records keep the order of the store map's Values, and nothing is sorted.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _transactionsbetweentimestamps(anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _allpettycash,anywheresoftware.b4a.objects.collections.List _allevents,String _lasttimestamp,String _timestamp) throws Exception{
ResumableSub_TransactionsBetweenTimestamps rsub = new ResumableSub_TransactionsBetweenTimestamps(this,_allvisits,_allpettycash,_allevents,_lasttimestamp,_timestamp);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * For each date from the start date to the end date, the states run visits (4 to 10), then petty
 * cash (11 to 18), then events (19 to 26), and state 27 moves to the next date. A one-millisecond
 * Sleep follows every record and every date, which keeps other events running during long scans.
 */
public static class ResumableSub_TransactionsBetweenTimestamps extends BA.ResumableSub {
public ResumableSub_TransactionsBetweenTimestamps(uk.co.elrator.proeposcloud.postillreading parent,anywheresoftware.b4a.objects.collections.List _allvisits,anywheresoftware.b4a.objects.collections.List _allpettycash,anywheresoftware.b4a.objects.collections.List _allevents,String _lasttimestamp,String _timestamp) {
this.parent = parent;
this._allvisits = _allvisits;
this._allpettycash = _allpettycash;
this._allevents = _allevents;
this._lasttimestamp = _lasttimestamp;
this._timestamp = _timestamp;
}
uk.co.elrator.proeposcloud.postillreading parent;
anywheresoftware.b4a.objects.collections.List _allvisits;
anywheresoftware.b4a.objects.collections.List _allpettycash;
anywheresoftware.b4a.objects.collections.List _allevents;
String _lasttimestamp;
String _timestamp;
String _currentdate = "";
String _enddate = "";
anywheresoftware.b4a.objects.collections.Map _visitmap = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.objects.collections.Map _pettycashmap = null;
anywheresoftware.b4a.BA.IterableList group13;
int index13;
int groupLen13;
uk.co.elrator.proeposcloud.main._pettycash _pettycash = null;
anywheresoftware.b4a.objects.collections.Map _eventmap = null;
anywheresoftware.b4a.BA.IterableList group20;
int index20;
int groupLen20;
uk.co.elrator.proeposcloud.main._event _event = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Initializing the lists here clears anything the caller put in them, so callers only need to
// construct them.
_allvisits.Initialize();
_allpettycash.Initialize();
_allevents.Initialize();
_currentdate = "";
_currentdate = _lasttimestamp.substring((int) (0),(int) (10));
_enddate = _timestamp.substring((int) (0),(int) (10));
break;

case 1:
// loop over each date in the range
this.state = 28;
if (_currentdate.compareTo(_enddate)<=0) {
this.state = 3;
}
break;

case 3:
this.state = 4;
parent.__c.Sleep(ba,this,(int) (1));
this.state = 29;
return;

case 29:
this.state = 4;
_visitmap = new anywheresoftware.b4a.objects.collections.Map();
// Visits are filtered by terminal id and date as separate arguments. The petty cash and event
// queries below pass the date one position earlier.
_visitmap = parent._starter._ckvs._getallmatching(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"VISIT",BA.NumberToString(parent._main._tid),"",_currentdate,"","",anywheresoftware.b4a.keywords.Common.True);
break;

case 4:
this.state = 11;
group5 = _visitmap.Values();
index5 = 0;
groupLen5 = group5.getSize();
this.state = 30;
break;

case 30:
this.state = 11;
if (index5 < groupLen5) {
this.state = 6;
_visit = (main._posvisit)(group5.Get(index5));
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 10;
// Same bounds as the other methods: after the start, up to and including the end.
if (_visit.Timestamp.compareTo(_lasttimestamp)>0 && _visit.Timestamp.compareTo(_timestamp)<=0) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
_allvisits.Add((Object)(_visit));
break;

case 10:
this.state = 31;
// Pausing after every visit gives one suspension per record, so a busy day takes as many resumes
// as it has records.
parent.__c.Sleep(ba,this,(int) (1));
this.state = 32;
return;

case 32:
this.state = 31;
break;

case 31:
this.state = 30;
index5++;
break;

case 11:
this.state = 12;
_pettycashmap = new anywheresoftware.b4a.objects.collections.Map();
_pettycashmap = parent._starter._ckvs._getallmatching(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"PCASH",BA.NumberToString(parent._main._tid),_currentdate,"","","",anywheresoftware.b4a.keywords.Common.True);
break;

case 12:
this.state = 19;
group13 = _pettycashmap.Values();
index13 = 0;
groupLen13 = group13.getSize();
this.state = 33;
break;

case 33:
this.state = 19;
if (index13 < groupLen13) {
this.state = 14;
_pettycash = (main._pettycash)(group13.Get(index13));
}
break;

case 14:
this.state = 15;
break;

case 15:
this.state = 18;
if (_pettycash.Timestamp.compareTo(_lasttimestamp)>0 && _pettycash.Timestamp.compareTo(_timestamp)<=0) { 
this.state = 17;
}
break;

case 17:
this.state = 18;
_allpettycash.Add((Object)(_pettycash));
break;

case 18:
this.state = 34;
parent.__c.Sleep(ba,this,(int) (1));
this.state = 35;
return;

case 35:
this.state = 34;
break;

case 34:
this.state = 33;
index13++;
break;

case 19:
this.state = 20;
_eventmap = new anywheresoftware.b4a.objects.collections.Map();
_eventmap = parent._starter._ckvs._getallmatching(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"EVENT",BA.NumberToString(parent._main._tid),_currentdate,"","","",anywheresoftware.b4a.keywords.Common.True);
break;

case 20:
this.state = 27;
group20 = _eventmap.Values();
index20 = 0;
groupLen20 = group20.getSize();
this.state = 36;
break;

case 36:
this.state = 27;
if (index20 < groupLen20) {
this.state = 22;
_event = (main._event)(group20.Get(index20));
}
break;

case 22:
this.state = 23;
break;

case 23:
this.state = 26;
if (_event.Timestamp.compareTo(_lasttimestamp)>0 && _event.Timestamp.compareTo(_timestamp)<=0) { 
this.state = 25;
}
break;

case 25:
this.state = 26;
_allevents.Add((Object)(_event));
break;

case 26:
this.state = 37;
parent.__c.Sleep(ba,this,(int) (1));
this.state = 38;
return;

case 38:
this.state = 37;
break;

case 37:
this.state = 36;
index20++;
break;

case 27:
this.state = 1;
_currentdate = parent._ruf._incrementdate(parent.getActivityBA(),_currentdate,(int) (1));
break;

case 28:
this.state = -1;
// Reached only after the last date, and it always completes with True. Whether anything was found
// has to be read from the lists.
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;
}
}
}
}

/**
 * Sums the lines for opcodes 1, 9, 6, 11 and 14 by their TaxRate text. Unlike the tag and
 * kitchen/bar totals, opcode 14 lines are included here.
 */
public anywheresoftware.b4a.objects.collections.Map  _vattotals(anywheresoftware.b4a.objects.collections.List _allvisits) throws Exception{
anywheresoftware.b4a.objects.collections.Map _totals = null;
int _i = 0;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
uk.co.elrator.proeposcloud.main._visitentry _entry = null;
String _vatrate = "";
_totals = new anywheresoftware.b4a.objects.collections.Map();
_totals.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_allvisits.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_visit = (uk.co.elrator.proeposcloud.main._posvisit)(_allvisits.Get(_i));
group4 = _visit.Entries;
index4 = 0;
groupLen4 = group4.getSize();
 for (;index4 < groupLen4;index4++){
_entry = (uk.co.elrator.proeposcloud.main._visitentry)(group4.Get(index4));
switch (BA.switchObjectToInt(_entry.OpCode,1,9,6,11,14)) {
case 0: case 1: case 2: case 3: case 4: {
_vatrate = _entry.TaxRate;
// normalise the rate text unless it is "E" (exempt)
if ((_vatrate).equals("E") == false) { 
// Runs the rate text through _poundsintopence and then _penceintopounds, so rates that convert to
// the same text share one total. The exempt marker "E" is kept as it is.
_vatrate = _ruf._penceintopounds(getActivityBA(),_ruf._poundsintopence(getActivityBA(),_vatrate));};
_totals.Put((Object)(_vatrate),(Object)((_totals.ContainsKey((Object)(_vatrate))?(int) (BA.ObjectToNumber(_totals.Get((Object)(_vatrate)))):0)+_entry.LinePrice));
 break; }
}
;
 }
};
 }
return _totals;
}
/**
 * Always returns SubNotFound after storing the sender, so no sub of this class can be reached by
 * name through this method.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public void _complete(boolean success) throws Exception{
}
}
