/*
 * Each public Produce method builds one ResumableSub_Report subclass and hands it to _run, which
 * resumes it on the main looper. The base class walks the period a day at a time through
 * _recordsofday, then calls _beginreport, the subclass's _build and _finishreport in that order.
 * _build fills the table held on this instance (_columns, _rows, _totalsrow) through _setcolumns,
 * _addrow, _settotals and the totals helpers. _finishreport turns that table into HTML and, for
 * PDF, into fixed-width lines through _textlines and _pdf. Each report on an instance resets that
 * table and the results, so callers read _reportsuccess, _reporthtml and _reporturl after the
 * returned sub completes.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Runs the reports of the reports page. Each Produce...Report sub gathers the store's records from
 * the local KVS over the period (one day at a time, yielding between days), aggregates them into
 * the rows of one table and renders it as HTML (_reporthtml). The report file is written into the
 * internal files dir, as HTML or, with format "PDF", as a PDF; _reporturl is its file URL.
 * Money in the records is pence; it is shown in pounds.
 */
public class reportrunner extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by every instance; it is loaded from the first instance's class and
     * then reused.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * The BA is created only once per instance, but class_globals is raised on every call, so each
     * Initialize resets all fields.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.reportrunner");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // In shell mode the globals sub is called by reflection rather than as an event.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", reportrunner.class).invoke(this, new Object[] {null});
        }
        else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

public Common __c = null;
/**
 * Set to False when a report starts and to the outcome when it ends, so it only means something
 * once the returned sub has completed.
 */
public boolean _reportsuccess = false;
/**
 * HTML of the last finished report. _beginreport clears it, so a failed report leaves it empty.
 */
public String _reporthtml = "";
public String _reporturl = "";
/**
 * Together with _sid, this gives the store partition _ms. Products, employees and time clocks are
 * read under _mid alone.
 */
public String _mid = "";
public String _sid = "";
/**
 * Compared without regard to case against "PDF" in _finishreport; any other value writes HTML.
 */
public String _format = "";
public String _title = "";
/**
 * Second line under the title, e.g. "From <start> to <end>" or "As at <now>".
 */
public String _period = "";
/**
 * Header cells. Their count sets the width of the totals row built by _addcounttotals and the
 * column widths in _textlines.
 */
public String[] _columns = null;
/**
 * List of String[] rows. Totals helpers index these arrays by column number, so each row needs at
 * least as many cells as the columns it totals.
 */
public List _rows = null;
/**
 * Null until a totals helper or _settotals sets it. It is rendered last with the totals style.
 */
public String[] _totalsrow = null;
/**
 * Cache from login id to display name, filled by _employeename. It is kept across reports of the
 * same instance.
 */
public Map _employeenames = null;
public postillreading _tillreading = null;

/**
 * The state machine shared by every report: state 1/2 walk the period a day at a time, adding
 * that day's records of _type (VISIT, EVENT, PCASH or WASTAGE, found by their date lookup) and
 * yielding to the looper between days; state 3 builds the rows and renders the report. Reports
 * without a record type (or without a period) go straight to state 3.
 */
public abstract static class ResumableSub_Report extends BA.ResumableSub {
public ResumableSub_Report(reportrunner parent, String _title, String _type, String _start, String _end) {
this.parent = parent;
this._title = _title;
this._type = _type;
this._start = _start;
this._end = _end;
}
reportrunner parent;
String _title;
String _type;
String _start;
String _end;
/**
 * Cursor of the day walk. Days are compared as strings, so the date text must sort in calendar
 * order.
 */
String _day = "";
List _records = null;
/**
 * The first error from a day's fetch. It stops the walk at the next state 1 check and is rethrown
 * in state 3.
 */
Exception _failure = null;
/**
 * Outcome handed back through ReturnFromResumableSub and copied to _reportsuccess.
 */
boolean _made = false;

/**
 * Fills the parent's table from _records (already sorted by Timestamp). It runs between
 * _beginreport and _finishreport.
 */
abstract void _build(BA ba) throws Exception;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each break re-enters the switch with the new state. Each return leaves until the framework
    // resumes the sub.
    while (true) {
        switch (state) {
            case -1:
return;

// Runs inside _run on the first resume, before the caller gets the wrapper.
case 0:
//C
this.state = 1;
parent._reportsuccess = Common.False;
_records = new List();
_records.Initialize();
// Example: with start equal to end, state 2 runs once, the cursor then passes end, and state 3
// follows. With start after end, no day is read and the report is built from no records.
_day = _start;
if (true) break;

case 1:
//if
this.state = 3;
// An empty _type or a null _start skips the walk altogether. The failure test stops further reads
// after an error.
if (_type.length() > 0 && _start != null && _failure == null && _day.compareTo(_end) <= 0) {
this.state = 2;
}if (true) break;

case 2:
//C
this.state = 1;
try {
// Appends all records of the day. A failure here leaves _day unchanged, which does not matter
// because the walk stops.
_records.AddAll(parent._recordsofday(_type, _day));
_day = ruf._incrementdate(ba, _day, 1);
} catch (Exception e) {
_failure = e;
}
// Sleep 0 posts the resume to the message queue, so a long period does not block the UI between
// days.
Common.Sleep(ba, this, 0);
return;

case 3:
//C
this.state = -1;
try {
// Rethrowing sends a failed walk into the catch below, so no file is written and _made stays
// False.
if (_failure != null) throw _failure;
// A report with no period (stock and product reports) is labelled with the current date and time
// instead of a range.
parent._beginreport(_title, (_start == null) ? ("As at " + ruf._tickstodatetime(ba, Common.DateTime.getNow())) : ("From " + _start + " to " + _end));
// Only typed reports have records to sort. The others read their own data inside _build.
if (_type.length() > 0) _records.SortType("Timestamp", Common.True);
_build(ba);
parent._finishreport();
_made = Common.True;
} catch (Exception e) {
// Errors end here rather than reaching the caller, so a failed report still completes its sub,
// with False.
ba.setLastException(e);
BA.LogError("Report " + _title + " failed: " + e);
}
// Published before ReturnFromResumableSub so a caller resuming on the returned value already sees
// the flag.
parent._reportsuccess = _made;
Common.ReturnFromResumableSub(this, _made);
return;

default:
 if (true) break;

            }
        }
    }
}
/** Sales per department (sales lines under their department; loyalty, promo, service charge and discount lines under their own headings). */
public static class ResumableSub_ProduceSalesSummaryReport extends ResumableSub_Report {
public ResumableSub_ProduceSalesSummaryReport(reportrunner parent, String _start, String _end) { super(parent, "Sales Summary", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
// The two columns match _addmoneyrows, which lists the department totals by sorted key under a
// "Total" totals row.
parent._setcolumns("Department", "Sales");
parent._addmoneyrows(parent._tillreading._departmenttotals(_records), "Total");
}
}
/** Sales lines per supplier of the product. */
public static class ResumableSub_ProduceSalesSummaryBySupplierReport extends ResumableSub_Report {
public ResumableSub_ProduceSalesSummaryBySupplierReport(reportrunner parent, String _start, String _end) { super(parent, "Sales Summary (by supplier)", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
// Both maps are keyed by supplier name, so _addqtymoneyrows can pair quantity and sales per row.
// The rows follow the keys of the sales map.
Map _qty = ruf._emptymap(ba);
Map _sales = ruf._emptymap(ba);
for (main._visitentry _ve : parent._saleslines(_records, null)) {
String _supplier = parent._suppliername(parent._product(_ve.ProductId).SupplierId);
parent._tillreading._addtosalessummary(_qty, _supplier, _ve.Qty);
parent._tillreading._addtosalessummary(_sales, _supplier, _ve.LinePrice);
}
parent._setcolumns("Supplier", "Qty", "Sales");
parent._addqtymoneyrows(_qty, _sales);
}
}
/** Sales and promo lines per VAT rate, with the VAT contained in them. */
public static class ResumableSub_ProduceVatBreakdownReport extends ResumableSub_Report {
public ResumableSub_ProduceVatBreakdownReport(reportrunner parent, String _start, String _end) { super(parent, "VAT Breakdown", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
// Gross totals keyed by VAT rate text. The key "E" marks exempt lines, for which the net equals
// the gross.
Map _totals = parent._tillreading._vattotals(_records);
int _g = 0, _n = 0;
parent._setcolumns("VAT rate", "Gross", "Net", "VAT");
List _rates = ruf._sortedkeysofmap(ba, _totals);
for (int _i = 0; _i < _rates.getSize(); _i++) {
String _rate = BA.ObjectToString(_rates.Get(_i));
int _gross = (int) BA.ObjectToNumber(_totals.Get(_rate));
// Net is rounded to whole pence per rate, and VAT is taken as gross minus that net, so each row's
// Net plus VAT equals its Gross.
int _net = _rate.equals("E") ? _gross : (int) Math.round(ruf._exvatprice(ba, _gross, _rate));
_g += _gross; _n += _net;
parent._addrow(_rate.equals("E") ? "Exempt" : _rate + "%", parent._money(_gross), parent._money(_net), parent._money(_gross - _net));
}
// Totals add the rounded row values, so the VAT total equals the sum of the VAT column.
parent._settotals("Total", parent._money(_g), parent._money(_n), parent._money(_g - _n));
}
}
/** Visits and sales per day of the week. */
public static class ResumableSub_ProduceSalesByDayReport extends ResumableSub_Report {
public ResumableSub_ProduceSalesByDayReport(reportrunner parent, String _start, String _end) { super(parent, "Sales by Weekday", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
// Index 0 is Monday and 6 is Sunday, matching _names below.
int[] _visits = new int[7], _sales = new int[7];
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
// Timestamps are read as year at characters 0-3, month at 5-6 and day at 8-9. The month is reduced
// by one because Calendar months count from 0.
java.util.Calendar _cal = new java.util.GregorianCalendar(Integer.parseInt(_v.Timestamp.substring(0, 4)), Integer.parseInt(_v.Timestamp.substring(5, 7)) - 1, Integer.parseInt(_v.Timestamp.substring(8, 10)));
// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 mod 7 maps Monday 2 to 0, Saturday 7
// to 5 and Sunday 1 to 6.
int _d = (_cal.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
_visits[_d]++;
_sales[_d] += parent._visitvalue(_v);
}
parent._setcolumns("Weekday", "Visits", "Sales", "Average");
String[] _names = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
// The average is integer division in pence, truncated. A day without visits shows 0 instead of
// dividing by zero.
for (int _d = 0; _d < 7; _d++) parent._addrow(_names[_d], "" + _visits[_d], parent._money(_sales[_d]), parent._money(_visits[_d] == 0 ? 0 : _sales[_d] / _visits[_d]));
// -1 labels column 0 "Total", and visits and sales are summed. The Average column has no total.
parent._addcounttotals(-1, 1, 2);
}
}
/** Sales of donated goods: sales lines carrying a donor label (Notes "D..."), with the donor of the label. */
public static class ResumableSub_ProduceGiftAidSalesReport extends ResumableSub_Report {
public ResumableSub_ProduceGiftAidSalesReport(reportrunner parent, String _start, String _end) { super(parent, "Gift Aid Sales", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Receipt", "Label", "Donor", "Item", "Sales");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
for (main._visitentry _ve : parent._saleslines(null, _v)) {
// Only sales lines whose Notes begin with "D" are considered donated goods.
if (!_ve.Notes.startsWith("D")) continue;
// The label barcode is the part of Notes before " {", e.g. "D123 {…}" gives "D123". Notes without
// " {" are used whole.
String _barcode = _ve.Notes.contains(" {") ? _ve.Notes.substring(0, _ve.Notes.indexOf(" {")) : _ve.Notes;
main._donorlabel _label = (main._donorlabel) starter._ckvs._get(parent._ms(), "DONORLABEL", _barcode);
// Labels not found in the store's KVS are left out of the report rather than shown without a
// donor.
if (_label == null) continue;
main._customer _donor = ruf._getcustomer(ba, _label.CustomerId);
// The donor's full name is trimmed so a missing first name leaves no leading space. An unknown
// customer shows the label's customer id.
parent._addrow(_v.Timestamp, "" + _v.ReceiptNumber, _barcode, _donor == null ? _label.CustomerId : (_donor.Firstname + " " + _donor.Surname).trim(), _ve.Description, parent._money(_ve.LinePrice));
}
}
parent._addcounttotals(5);
}
}
/** Visits, items and sales per hour of the day. */
public static class ResumableSub_ProduceHourlyAnalysisReport extends ResumableSub_Report {
public ResumableSub_ProduceHourlyAnalysisReport(reportrunner parent, String _start, String _end) { super(parent, "Hourly Analysis", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
int[] _visits = new int[24], _items = new int[24], _sales = new int[24];
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
// The hour is read from characters 11-12 of the timestamp and used directly as the array index
// 0-23.
int _h = Integer.parseInt(_v.Timestamp.substring(11, 13));
_visits[_h]++;
_items[_h] += parent._visititems(_v);
_sales[_h] += parent._visitvalue(_v);
}
parent._setcolumns("Hour", "Visits", "Items", "Sales", "Average");
for (int _h = 0; _h < 24; _h++) {
// Hours without visits produce no row. This also keeps the average below from dividing by zero.
if (_visits[_h] > 0) parent._addrow(ruf._ndigitstring(ba, _h, 2) + ":00-" + ruf._ndigitstring(ba, _h, 2) + ":59", "" + _visits[_h], "" + _items[_h], parent._money(_sales[_h]), parent._money(_sales[_h] / _visits[_h]));
}
parent._addcounttotals(-1, 1, 2, 3);
}
}
/** Money given as donations: sales lines of a donations department (or described as a donation). */
public static class ResumableSub_ProduceMonetaryDonationsReport extends ResumableSub_Report {
public ResumableSub_ProduceMonetaryDonationsReport(reportrunner parent, String _start, String _end) { super(parent, "Monetary Donations", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Receipt", "Terminal", "Description", "Amount");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
for (main._visitentry _ve : parent._saleslines(null, _v)) {
String _dept = parent._departmentname(parent._product(_ve.ProductId).DepartmentId);
// Department name and description are searched together in upper case, so a department or item
// mentioning "donation" in any case qualifies.
if ((_dept + " " + _ve.Description).toUpperCase().contains("DONATION")) parent._addrow(_v.Timestamp, "" + _v.ReceiptNumber, "" + _v.TID, _ve.Description, parent._money(_ve.LinePrice));
}
}
parent._addcounttotals(4);
}
}
/** Petty cash paid out of the drawers. */
public static class ResumableSub_ProducePettyCashReport extends ResumableSub_Report {
public ResumableSub_ProducePettyCashReport(reportrunner parent, String _start, String _end) { super(parent, "Petty Cash", "PCASH", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Terminal", "Payee", "Amount");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._pettycash _p = (main._pettycash) _records.Get(_i);
parent._addrow(_p.Timestamp, "" + _p.TID, _p.Payee, parent._money(_p.Amount));
}
// Only the Amount column is summed. Column 0 counts the rows.
parent._addcounttotals(3);
}
}
/** One line per visit: receipt, terminal, employee, items, value and payment types. */
public static class ResumableSub_ProduceSalesJournalReport extends ResumableSub_Report {
public ResumableSub_ProduceSalesJournalReport(reportrunner parent, String _start, String _end) { super(parent, "Sales Journal", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Receipt", "Terminal", "Employee", "Items", "Value", "Payment");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
parent._addrow(_v.Timestamp, "" + _v.ReceiptNumber, "" + _v.TID, parent._employeename(_v.EmployeeId), "" + parent._visititems(_v), parent._money(parent._visitvalue(_v)), parent._payments(_v));
}
// Items and Value are summed. Payment text is left without a total.
parent._addcounttotals(4, 5);
}
}
/** Figures about the visits of the period. */
public static class ResumableSub_ProduceVisitStatsReport extends ResumableSub_Report {
public ResumableSub_ProduceVisitStatsReport(reportrunner parent, String _start, String _end) { super(parent, "Visit Stats", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
// _min and _max take the first visit's value, so all-negative periods report correctly. With no
// visits both stay 0.
int _n = _records.getSize(), _items = 0, _sales = 0, _max = 0, _min = 0, _refunds = 0;
Map _days = ruf._emptymap(ba);
Map _hours = ruf._emptymap(ba);
for (int _i = 0; _i < _n; _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
int _value = parent._visitvalue(_v);
_items += parent._visititems(_v);
_sales += _value;
_max = (_i == 0) ? _value : Math.max(_max, _value);
_min = (_i == 0) ? _value : Math.min(_min, _value);
// A visit whose total is below zero is counted as a refund visit.
if (_value < 0) _refunds++;
// Day keys are the first 10 timestamp characters and sum visit values. Hour keys ("HH:00") add 1
// per visit, so they count visits.
parent._tillreading._addtosalessummary(_days, _v.Timestamp.substring(0, 10), _value);
parent._tillreading._addtosalessummary(_hours, _v.Timestamp.substring(11, 13) + ":00", 1);
}
parent._setcolumns("Statistic", "Value");
parent._addrow("Visits", "" + _n);
parent._addrow("Items sold", "" + _items);
parent._addrow("Sales", parent._money(_sales));
parent._addrow("Average visit value", parent._money(_n == 0 ? 0 : _sales / _n));
// Two fixed decimals without grouping, e.g. 7 items over 3 visits gives "2.33".
parent._addrow("Average items per visit", Common.NumberFormat2(_n == 0 ? 0 : _items / (double) _n, 1, 2, 2, false));
parent._addrow("Largest visit", parent._money(_max));
parent._addrow("Smallest visit", parent._money(_min));
parent._addrow("Refund visits", "" + _refunds);
// On a tie, _largestkey keeps the first key reached. With no visits the cell is empty.
parent._addrow("Best day (sales)", parent._largestkey(_days));
parent._addrow("Busiest hour (visits)", parent._largestkey(_hours));
}
}
/** Every entry of every visit, as the till recorded it. */
public static class ResumableSub_ProduceAuditRollReport extends ResumableSub_Report {
public ResumableSub_ProduceAuditRollReport(reportrunner parent, String _start, String _end) { super(parent, "Audit Roll", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
int _total = 0;
parent._setcolumns("Date/time", "Receipt", "Terminal", "Employee", "Type", "Description", "Qty", "Amount");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
// The footer amount is the sum of visit values, so tender and tag rows listed in the table are not
// part of it.
_total += parent._visitvalue(_v);
for (int _j = 0; _j < _v.Entries.getSize(); _j++) {
main._visitentry _ve = (main._visitentry) _v.Entries.Get(_j);
// tenders are stored negated: show the amount paid
parent._addrow(_v.Timestamp, "" + _v.ReceiptNumber, "" + _v.TID, parent._employeename(_v.EmployeeId), parent._opcodename(_ve.OpCode), _ve.Description, "" + _ve.Qty, parent._money(_ve.OpCode == 2 ? -_ve.LinePrice : _ve.LinePrice));
}
}
// The totals row is built by hand, so column 0 shows the visit count, not the row count.
parent._settotals(_records.getSize() + " visits", "", "", "", "", "", "", parent._money(_total));
}
}
/** Takings per payment type, less cashback and petty cash paid out of the drawer. */
public static class ResumableSub_ProduceTakingsBreakdownReport extends ResumableSub_Report {
public ResumableSub_ProduceTakingsBreakdownReport(reportrunner parent, String _start, String _end) { super(parent, "Takings Breakdown", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
Map _totals = parent._tillreading._paymenttotals(_records, Common.False);
// Cashback and petty cash are added as extra payment types, so the "Net takings" total includes
// them.
_totals.Put("CASHBACK", parent._tillreading._cashbacktotal(_records));
// Petty cash is read for the whole period here in one pass, without yielding between days.
_totals.Put("PETTY CASH", parent._tillreading._pettycashtotal(parent._recordsbetween("PCASH", _start, _end)));
List _keys = parent._tillreading._sortedpaymenttypes(_totals);
Map _sorted = ruf._emptymap(ba);
// _addmoneyrowsinorder lists entries in map order. Inserting keys in the order returned by
// _sortedpaymenttypes is what sets the row order.
for (int _i = 0; _i < _keys.getSize(); _i++) _sorted.Put(_keys.Get(_i), _totals.Get(_keys.Get(_i)));
parent._setcolumns("Payment type", "Amount");
parent._addmoneyrowsinorder(_sorted, "Net takings");
}
}
/** Refunded items: sales lines with a negative quantity or price. */
public static class ResumableSub_ProduceRefundAuditReport extends ResumableSub_Report {
public ResumableSub_ProduceRefundAuditReport(reportrunner parent, String _start, String _end) { super(parent, "Refund Audit", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Receipt", "Terminal", "Employee", "Description", "Qty", "Amount", "Refunded to");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
for (main._visitentry _ve : parent._saleslines(null, _v)) {
// A line is listed when either quantity or price is negative. A visit's payment types are repeated
// on each of its refunded lines.
if (_ve.Qty < 0 || _ve.LinePrice < 0) parent._addrow(_v.Timestamp, "" + _v.ReceiptNumber, "" + _v.TID, parent._employeename(_v.EmployeeId), _ve.Description, "" + _ve.Qty, parent._money(_ve.LinePrice), parent._payments(_v));
}
}
parent._addcounttotals(5, 6);
}
}
/** Clock-in/clock-out entries of the employees at this store. */
public static class ResumableSub_ProduceTimeClockReport extends ResumableSub_Report {
/**
 * No record type, so the day walk is skipped and _build reads the time clocks itself.
 */
public ResumableSub_ProduceTimeClockReport(reportrunner parent, String _start, String _end) { super(parent, "Time Clock", "", _start, _end); }
void _build(BA ba) throws Exception {
// Time clocks are stored per business (_mid), so entries of other stores are filtered out below by
// SID.
List _clocks = starter._ckvs._getall(parent._mid, "TIMECLOCK", Common.False).Values();
double _hours = 0;
parent._setcolumns("Employee", "Clock in", "Clock out", "Hours");
for (int _i = 0; _i < _clocks.getSize(); _i++) {
main._timeclock _tc = (main._timeclock) _clocks.Get(_i);
main._employee _e = ruf._getemployee(ba, _tc.EmployeeId);
for (int _j = 0; _j < _tc.Entries.getSize(); _j++) {
main._timeclockentry _tce = (main._timeclockentry) _tc.Entries.Get(_j);
String _day = ruf._tickstodate(ba, _tce.StartTime);
// An entry is kept only when its SID text equals _sid and the day of its start time lies within
// the period, both ends included.
if (("" + _tce.SID).equals(parent._sid) == false || _day.compareTo(_start) < 0 || _day.compareTo(_end) > 0) continue;
// Milliseconds become hours, e.g. 30,600,000 ms gives 8.50. An entry whose end is not after its
// start counts 0 hours.
double _h = _tce.EndTime > _tce.StartTime ? (_tce.EndTime - _tce.StartTime) / 3600000.0 : 0;
_hours += _h;
parent._addrow(_e == null ? _tc.EmployeeId : _e.Name, ruf._tickstodatetime(ba, _tce.StartTime), _tce.EndTime > 0 ? ruf._tickstodatetime(ba, _tce.EndTime) : "(on duty)", Common.NumberFormat2(_h, 1, 2, 2, false));
}
}
// Sorted by the clock-in text, which is chronological only while that text sorts in time order.
parent._sortrows(1);
// Hours are summed from the unrounded values, not from the two-decimal cells.
parent._settotals(parent._rows.getSize() + " shifts", "", "", Common.NumberFormat2(_hours, 1, 2, 2, false));
}
}
/**
 * Visits and sales by service: eat in (a tag entry saying eat in, or a TABLE tag), take out (a tag
 * entry saying take away/out, collection or delivery), or not recorded.
 */
public static class ResumableSub_ProduceEatInOutReport extends ResumableSub_Report {
public ResumableSub_ProduceEatInOutReport(reportrunner parent, String _start, String _end) { super(parent, "Eat In / Out", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
Map _visits = ruf._emptymap(ba);
Map _sales = ruf._emptymap(ba);
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
// A visit with a non-empty TABLE tag starts as eat in. Tag entries can still change it below.
String _service = posfunctions._valueofvisittag(ba, _v, "TABLE").length() > 0 ? "Eat in" : "Not recorded";
for (int _j = 0; _j < _v.Entries.getSize(); _j++) {
main._visitentry _ve = (main._visitentry) _v.Entries.Get(_j);
String _d = _ve.Description.toUpperCase();
// Only tag entries (opcode 8) are inspected. A later matching tag overrides an earlier one.
if (_ve.OpCode != 8) continue;
// Eat-in wording is tested first, so a tag containing both eat-in and take-away words counts as
// eat in.
if (_d.contains("EAT IN") || _d.contains("EATIN") || _d.contains("EAT-IN")) _service = "Eat in";
else if (_d.contains("TAKE") || _d.contains("EAT OUT") || _d.contains("COLLECT") || _d.contains("DELIVER")) _service = "Take out";
}
parent._tillreading._addtosalessummary(_visits, _service, 1);
parent._tillreading._addtosalessummary(_sales, _service, parent._visitvalue(_v));
}
parent._setcolumns("Service", "Visits", "Sales");
parent._addqtymoneyrows(_visits, _sales);
}
}
/** Wastage lines with their reason, cost and retail value. */
public static class ResumableSub_ProduceWastageReport extends ResumableSub_Report {
public ResumableSub_ProduceWastageReport(reportrunner parent, String _start, String _end) { super(parent, "Wastage", "WASTAGE", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Terminal", "Reason", "Product", "Qty", "Cost", "Value");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._wastage _w = (main._wastage) _records.Get(_i);
for (int _j = 0; _j < _w.WastageLines.getSize(); _j++) {
main._wastageline _l = (main._wastageline) _w.WastageLines.Get(_j);
parent._addrow(_w.Timestamp, "" + _w.TID, _w.Reason, parent._product(_l.ProductId).Name, _l.Qty, parent._money(_l.LineCost), parent._money(_l.LinePrice));
}
}
// Cost and Value are summed as money.
parent._addcounttotals(5, 6);
}
}
/** Table bookings whose event date falls in the period. */
public static class ResumableSub_ProduceBookingsReport extends ResumableSub_Report {
public ResumableSub_ProduceBookingsReport(reportrunner parent, String _start, String _end) { super(parent, "Bookings", "", _start, _end); }
void _build(BA ba) throws Exception {
List _bookings = starter._ckvs._getall(parent._ms(), "BOOKING", Common.False).Values();
parent._setcolumns("Date", "Time", "Customer", "Phone", "Covers", "Deposit", "Notes");
for (int _i = 0; _i < _bookings.getSize(); _i++) {
main._booking _b = (main._booking) _bookings.Get(_i);
// Event dates are compared as text with both period ends included.
if (_b.EventDate.compareTo(_start) >= 0 && _b.EventDate.compareTo(_end) <= 0) parent._addrow(_b.EventDate, _b.EventTime, _b.CustomerName, _b.PhoneNumber, "" + _b.NoCovers, parent._money(_b.DepositAmount), _b.Notes);
}
// Collections.sort is stable, so sorting by time and then by date gives date order with times
// ordered within each date.
parent._sortrows(1);
parent._sortrows(0);
// Covers and Deposit are summed. Column 0 counts the bookings.
parent._addcounttotals(4, 5);
}
}
/** Orders sent to the kitchen and bar displays, with the items and value for that station. */
public static class ResumableSub_ProduceKitchenBarOrdersReport extends ResumableSub_Report {
public ResumableSub_ProduceKitchenBarOrdersReport(reportrunner parent, String _start, String _end) { super(parent, "Kitchen / Bar Orders", "", _start, _end); }
void _build(BA ba) throws Exception {
List _orders = starter._ckvs._getall(parent._ms(), "KDS", Common.True).Values();
parent._setcolumns("Date/time", "Station", "Terminal", "Order", "Employee", "Items", "Value");
for (int _i = 0; _i < _orders.getSize(); _i++) {
main._kdsorder _o = (main._kdsorder) _orders.Get(_i);
String _day = ruf._tickstodate(ba, _o.Timestamp);
// An order's day comes from its tick timestamp, and orders outside the period are skipped.
if (_day.compareTo(_start) < 0 || _day.compareTo(_end) > 0) continue;
int _items = 0, _value = 0;
for (main._visitentry _ve : parent._saleslines(null, _o.VisitEntries)) {
main._product _p = parent._product(_ve.ProductId);
// && binds tighter than ||: Kitchen orders count only kitchen-print products and Bar orders only
// bar-print products. Orders for other displays count every sales line.
if (_o.DisplayName.equals("Kitchen") && !_p.IsKitchenPrint || _o.DisplayName.equals("Bar") && !_p.IsBarPrint) continue;
_items += _ve.Qty;
_value += _ve.LinePrice;
}
parent._addrow(ruf._tickstodatetime(ba, _o.Timestamp), _o.DisplayName, "" + _o.SourceTid, _o.OrderIdentifier, _o.EmployeeDescriptor, "" + _items, parent._money(_value));
}
// Rows are ordered by the date/time text.
parent._sortrows(0);
parent._addcounttotals(5, 6);
}
}
/** Every sales line grouped by the product's supplier, with a subtotal per supplier. */
public static class ResumableSub_ProduceSalesJournalBySupplierReport extends ResumableSub_Report {
public ResumableSub_ProduceSalesJournalBySupplierReport(reportrunner parent, String _start, String _end) { super(parent, "Sales Journal (by supplier)", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Supplier", "Date/time", "Receipt", "Product", "Qty", "Sales");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
for (main._visitentry _ve : parent._saleslines(null, _v)) {
parent._addrow(parent._suppliername(parent._product(_ve.ProductId).SupplierId), _v.Timestamp, "" + _v.ReceiptNumber, _ve.Description, "" + _ve.Qty, parent._money(_ve.LinePrice));
}
}
// Sorting by supplier makes each supplier's rows contiguous, which _addsubtotals requires.
parent._sortrows(0);
// Grand totals are taken before subtotal rows are inserted, so the subtotals are not counted
// twice.
parent._addcounttotals(4, 5);
parent._addsubtotals(0, 4, 5);
}
}
/** Sales of concession (commissionable) departments per department and supplier. */
public static class ResumableSub_ProduceConcessionSalesReport extends ResumableSub_Report {
public ResumableSub_ProduceConcessionSalesReport(reportrunner parent, String _start, String _end) { super(parent, "Concession Sales", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
Map _qty = ruf._emptymap(ba);
Map _sales = ruf._emptymap(ba);
for (main._visitentry _ve : parent._saleslines(_records, null)) {
main._product _p = parent._product(_ve.ProductId);
// Lines of departments not marked Commissionable are skipped.
if (!ruf._getdepartmentex(ba, _p.DepartmentId).Commissionable) continue;
// The combined key gives one row per department and supplier pair, sorted as text by department
// first.
String _key = parent._departmentname(_p.DepartmentId) + " / " + parent._suppliername(_p.SupplierId);
parent._tillreading._addtosalessummary(_qty, _key, _ve.Qty);
parent._tillreading._addtosalessummary(_sales, _key, _ve.LinePrice);
}
parent._setcolumns("Department / supplier", "Qty", "Sales");
parent._addqtymoneyrows(_qty, _sales);
}
}
/** Every payment taken (tender lines), with its payment type. */
public static class ResumableSub_ProduceTakingsDetailReport extends ResumableSub_Report {
public ResumableSub_ProduceTakingsDetailReport(reportrunner parent, String _start, String _end) { super(parent, "Takings Detail", "VISIT", _start, _end); }
void _build(BA ba) throws Exception {
parent._setcolumns("Date/time", "Receipt", "Terminal", "Employee", "Payment", "Amount");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._posvisit _v = (main._posvisit) _records.Get(_i);
for (int _j = 0; _j < _v.Entries.getSize(); _j++) {
main._visitentry _ve = (main._visitentry) _v.Entries.Get(_j);
// Only tender lines (opcode 2) are listed. Their stored negative price is flipped to show the
// amount paid.
if (_ve.OpCode == 2) parent._addrow(_v.Timestamp, "" + _v.ReceiptNumber, "" + _v.TID, parent._employeename(_v.EmployeeId), _ve.Description, parent._money(-_ve.LinePrice));
}
}
parent._addcounttotals(5);
}
}
/** POS events whose description matches the regular expression. */
public static class ResumableSub_ProducePosEventReport extends ResumableSub_Report {
String _regex;
/**
 * The caller chooses the title, so one class serves several event reports.
 */
public ResumableSub_ProducePosEventReport(reportrunner parent, String _title, String _regex, String _start, String _end) { super(parent, _title, "EVENT", _start, _end); this._regex = _regex; }
void _build(BA ba) throws Exception {
// Compiled once per build. An invalid expression throws here and the report ends as failed in
// state 3.
java.util.regex.Pattern _p = java.util.regex.Pattern.compile(_regex);
parent._setcolumns("Date/time", "Terminal", "Employee", "Description", "Amount");
for (int _i = 0; _i < _records.getSize(); _i++) {
main._event _e = (main._event) _records.Get(_i);
// matches() tests the whole description, so a pattern meant as a substring needs leading and
// trailing ".*".
if (_p.matcher(_e.Description).matches()) parent._addrow(_e.Timestamp, "" + _e.TID, parent._employeename(_e.EmployeeId), _e.Description, parent._money(_e.Amount));
}
parent._addcounttotals(4);
}
}
/** Stock on hand valued at unit cost (pack cost / pack size) and at retail price. */
public static class ResumableSub_ProduceStockValueReport extends ResumableSub_Report {
/**
 * A null start skips the day walk and labels the period "As at" the current time.
 */
public ResumableSub_ProduceStockValueReport(reportrunner parent) { super(parent, "Stock Value", "", null, null); }
void _build(BA ba) throws Exception {
Map _stock = parent._stocklevels();
List _products = parent._products();
parent._setcolumns("Product", "Barcode", "Stock", "Unit cost", "Cost value", "Retail value");
for (int _i = 0; _i < _products.getSize(); _i++) {
main._product _p = (main._product) _products.Get(_i);
double _s = parent._stockof(_stock, _p.Id);
// Products with zero or negative stock are left out of the valuation.
if (_s <= 0) continue;
// Example: a pack cost of 1200 pence over a pack of 12 gives 100 pence a unit. A pack size of 0 or
// less is treated as 1.
double _unit = _p.PackCost / (double) Math.max(1, _p.PackSize);
// Values are rounded to whole pence per row, and the totals add those rounded cells.
parent._addrow(_p.Name, _p.Barcode, parent._quantity(_s), parent._money((int) Math.round(_unit)), parent._money((int) Math.round(_s * _unit)), parent._money((int) Math.round(_s * _p.RetailPrice)));
}
parent._addcounttotals(4, 5);
}
}
/** Products whose stock level at this store is below zero. */
public static class ResumableSub_ProduceNegativeStockReport extends ResumableSub_Report {
public ResumableSub_ProduceNegativeStockReport(reportrunner parent) { super(parent, "Negative Stock", "", null, null); }
void _build(BA ba) throws Exception {
Map _stock = parent._stocklevels();
List _products = parent._products();
parent._setcolumns("Product", "Barcode", "Department", "Stock");
for (int _i = 0; _i < _products.getSize(); _i++) {
main._product _p = (main._product) _products.Get(_i);
double _s = parent._stockof(_stock, _p.Id);
if (_s < 0) parent._addrow(_p.Name, _p.Barcode, parent._departmentname(_p.DepartmentId), parent._quantity(_s));
}
// With no columns listed, the totals row only counts the rows.
parent._addcounttotals();
}
}
/** The stock level of every product at this store. */
public static class ResumableSub_ProduceStockLevelsReport extends ResumableSub_Report {
public ResumableSub_ProduceStockLevelsReport(reportrunner parent) { super(parent, "Stock Levels", "", null, null); }
void _build(BA ba) throws Exception {
Map _stock = parent._stocklevels();
List _products = parent._products();
parent._setcolumns("Product", "Barcode", "Department", "Reorder level", "Stock");
for (int _i = 0; _i < _products.getSize(); _i++) {
main._product _p = (main._product) _products.Get(_i);
parent._addrow(_p.Name, _p.Barcode, parent._departmentname(_p.DepartmentId), "" + ruf._getproductex(ba, _p.Id).ReorderLevel, parent._quantity(parent._stockof(_stock, _p.Id)));
}
parent._addcounttotals();
}
}
/** Every product with its department, supplier, VAT rate, cost and price. */
public static class ResumableSub_ProduceProductListReport extends ResumableSub_Report {
public ResumableSub_ProduceProductListReport(reportrunner parent) { super(parent, "Product List", "", null, null); }
void _build(BA ba) throws Exception {
List _products = parent._products();
parent._setcolumns("Product", "Barcode", "Department", "Supplier", "Order code", "VAT rate", "Pack", "Pack cost", "Price");
for (int _i = 0; _i < _products.getSize(); _i++) {
main._product _p = (main._product) _products.Get(_i);
parent._addrow(_p.Name, _p.Barcode, parent._departmentname(_p.DepartmentId), parent._suppliername(_p.SupplierId), _p.OrderCode, _p.TaxRate, "" + _p.PackSize, parent._money(_p.PackCost), parent._money(_p.RetailPrice));
}
parent._addcounttotals();
}
}
/**
 * No sub is dispatched by name here. Only the sender is recorded before SubNotFound is returned.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * _columns and _totalsrow stay null here. Only _beginreport gives _columns a value before a report
 * is built.
 */
public String  _class_globals() throws Exception{
_reportsuccess = false;
_reporthtml = "";
_reporturl = "";
_mid = "";
_sid = "";
_format = "";
_title = "";
_period = "";
_rows = new List();
_employeenames = new Map();
_tillreading = new postillreading();
return "";
}
/** mid and sid select the store whose records are read; format is "HTML" or "PDF". */
public String  _initialize(BA _ba, String _mid1, String _sid1, String _format1) throws Exception{
innerInitialize(_ba);
_mid = _mid1;
_sid = _sid1;
_format = _format1;
// The map was created by class_globals but must be initialised before first use.
_employeenames.Initialize();
_tillreading._initialize(ba);
return "";
}
/**
 * The first resume runs synchronously. Reports without a day walk are fully built and written
 * before the wrapper is returned.
 */
public Common.ResumableSubWrapper _run(BA.ResumableSub rsub) throws Exception{
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Every Produce method creates a fresh sub, with start and end as date text and both ends
 * included.
 */
public Common.ResumableSubWrapper _produceauditrollreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceAuditRollReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producebookingsreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceBookingsReport(this, _start, _end)); }
public Common.ResumableSubWrapper _produceconcessionsalesreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceConcessionSalesReport(this, _start, _end)); }
public Common.ResumableSubWrapper _produceeatinoutreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceEatInOutReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producegiftaidsalesreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceGiftAidSalesReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producehourlyanalysisreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceHourlyAnalysisReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producekitchenbarordersreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceKitchenBarOrdersReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producemonetarydonationsreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceMonetaryDonationsReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producenegativestockreport() throws Exception{ return _run(new ResumableSub_ProduceNegativeStockReport(this)); }
public Common.ResumableSubWrapper _producepettycashreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProducePettyCashReport(this, _start, _end)); }
public Common.ResumableSubWrapper _produceposeventreport(String _title1, String _regex, String _start, String _end) throws Exception{ return _run(new ResumableSub_ProducePosEventReport(this, _title1, _regex, _start, _end)); }
public Common.ResumableSubWrapper _produceproductlistreport() throws Exception{ return _run(new ResumableSub_ProduceProductListReport(this)); }
public Common.ResumableSubWrapper _producerefundauditreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceRefundAuditReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producesalesbydayreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceSalesByDayReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producesalesjournalbysupplierreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceSalesJournalBySupplierReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producesalesjournalreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceSalesJournalReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producesalessummarybysupplierreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceSalesSummaryBySupplierReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producesalessummaryreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceSalesSummaryReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producestocklevelsreport() throws Exception{ return _run(new ResumableSub_ProduceStockLevelsReport(this)); }
public Common.ResumableSubWrapper _producestockvaluereport() throws Exception{ return _run(new ResumableSub_ProduceStockValueReport(this)); }
public Common.ResumableSubWrapper _producetakingsbreakdownreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceTakingsBreakdownReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producetakingsdetailreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceTakingsDetailReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producetimeclockreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceTimeClockReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producevatbreakdownreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceVatBreakdownReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producevisitstatsreport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceVisitStatsReport(this, _start, _end)); }
public Common.ResumableSubWrapper _producewastagereport(String _start, String _end) throws Exception{ return _run(new ResumableSub_ProduceWastageReport(this, _start, _end)); }

// ---- records ----
public String  _ms() throws Exception{
// Example: mid "7" and sid "2" give "7_2", the KVS partition for this store's visits, events,
// stock and bookings.
return _mid + "_" + _sid;
}
/** The records of one type stored for one day at this store (all terminals), by their date lookup. */
public List  _recordsofday(String _type, String _day) throws Exception{
Map _m = null;
// Which lookup slot holds the day depends on the record type: the fourth for visits, the first for
// wastage, the second for every other type.
if (_type.equals("VISIT")) _m = starter._ckvs._getallmatching(_ms(), _type, "", "", _day, "", "", Common.True);
else if (_type.equals("WASTAGE")) _m = starter._ckvs._getallmatching(_ms(), _type, _day, "", "", "", "", Common.True);
else _m = starter._ckvs._getallmatching(_ms(), _type, "", _day, "", "", "", Common.True);
return _m.Values();
}
public List  _recordsbetween(String _type, String _start, String _end) throws Exception{
List _l = ruf._emptylist(ba);
// Reads every day of the range without yielding, unlike the day walk of ResumableSub_Report.
for (String _day = _start; _day.compareTo(_end) <= 0; _day = ruf._incrementdate(ba, _day, 1)) _l.AddAll(_recordsofday(_type, _day));
return _l;
}
/** Products that are not deleted, by name. */
public List  _products() throws Exception{
List _l = starter._ckvs._getall(_mid, "PRODUCT", Common.False).Values();
// The sort is case-insensitive by Name, so every product report lists products alphabetically.
_l.SortTypeCaseInsensitive("Name", Common.True);
return _l;
}
/** Sales lines (opcodes 1, 6, 9, 11) of a list of visits, of one visit, or of a list of entries. */
public java.util.List<main._visitentry>  _saleslines(List _visits, Object _visitorentries) throws Exception{
java.util.ArrayList<main._visitentry> _result = new java.util.ArrayList<>();
java.util.ArrayList<Object> _entries = new java.util.ArrayList<>();
// Both arguments may be given. Entries of the visit list come first, then those of the second
// argument.
if (_visits != null) for (int _i = 0; _i < _visits.getSize(); _i++) _entries.addAll(((main._posvisit) _visits.Get(_i)).Entries.getObject());
if (_visitorentries instanceof main._posvisit) _entries.addAll(((main._posvisit) _visitorentries).Entries.getObject());
// A plain List of entries is also accepted, as used for the entries of a kitchen order.
if (_visitorentries instanceof List) _entries.addAll(((List) _visitorentries).getObject());
for (Object _o : _entries) {
main._visitentry _ve = (main._visitentry) _o;
// These are the same opcodes that _opcodename calls "Sale".
if (_ve.OpCode == 1 || _ve.OpCode == 6 || _ve.OpCode == 9 || _ve.OpCode == 11) _result.add(_ve);
}
return _result;
}
/** The visit total as the receipt shows it: every entry except tenders (2) and tags (8). */
public int  _visitvalue(main._posvisit _v) throws Exception{
int _total = 0;
for (int _i = 0; _i < _v.Entries.getSize(); _i++) {
main._visitentry _ve = (main._visitentry) _v.Entries.Get(_i);
// Loyalty, promo, discount and other non-tender entries are included, so this equals the receipt
// total.
if (_ve.OpCode != 2 && _ve.OpCode != 8) _total += _ve.LinePrice;
}
return _total;
}
public int  _visititems(main._posvisit _v) throws Exception{
int _n = 0;
// Lines with a negative Qty (refunds) reduce the item count.
for (main._visitentry _ve : _saleslines(null, _v)) _n += _ve.Qty;
return _n;
}
/** The payment types (first word of each tender line) of a visit. */
public String  _payments(main._posvisit _v) throws Exception{
String _s = "";
for (int _i = 0; _i < _v.Entries.getSize(); _i++) {
main._visitentry _ve = (main._visitentry) _v.Entries.Get(_i);
if (_ve.OpCode == 2) {
// The payment type is the first space-separated word of the tender description.
String _type = BA.ObjectToString(ruf._splitstring(ba, _ve.Description, ' ', 1).Get(0));
// Wrapping both sides in ", " and "," matches whole names only. For example, with "VISA, CASH" a
// second CASH is not added, while CAS would not match.
if (!(", " + _s + ",").contains(", " + _type + ",")) _s = _s.length() == 0 ? _type : _s + ", " + _type;
}
}
return _s;
}
public String  _opcodename(int _opcode) throws Exception{
switch (_opcode) {
case 1: case 6: case 9: case 11: return "Sale";
case 2: return "Payment";
case 5: return "Loyalty";
case 8: return "Tag";
case 12: return "Info";
case 14: return "Promo";
case 27: return "Cashback";
case 28: return "Gift voucher";
case 43: return "Lottery win";
case 48: return "Service charge";
case 49: return "Discount";
case 50: return "Customer";
case 51: return "Allergy";
case 52: return "Gratuity";
}
// Unlisted opcodes are shown by number, e.g. "Op 99".
return "Op " + _opcode;
}
/** The product, or a stand-in named after the id when it is not in the KVS. */
public main._product  _product(String _id) throws Exception{
// A null or empty id skips the lookup. An unknown id yields a new product named "Unknown product
// <id>", so callers never get null.
main._product _p = (_id == null || _id.length() == 0) ? null : ruf._getproduct(ba, _id);
if (_p == null) {
_p = new main._product();
_p.Initialize();
_p.Id = _id == null ? "" : _id;
_p.Name = "Unknown product " + _p.Id;
}
return _p;
}
public String  _departmentname(String _id) throws Exception{
main._department _d = ruf._getdepartment(ba, _id);
return _d == null ? "(no department)" : _d.Name;
}
public String  _suppliername(String _id) throws Exception{
main._supplier _s = ruf._getsupplier(ba, _id);
return _s == null ? "(no supplier)" : _s.Name;
}
/** Visits and events hold the employee's LoginId; the name is looked up once per id. */
public String  _employeename(int _loginid) throws Exception{
// Login id 0 means no employee and gives an empty name without a lookup.
if (_loginid == 0) return "";
if (!_employeenames.ContainsKey(_loginid)) {
// The login id goes in the first lookup slot of the EMPLOYEE records of the business.
Map _m = starter._ckvs._getallmatching(_mid, "EMPLOYEE", "" + _loginid, "", "", "", "", Common.True);
// A miss is cached as "#<id>", so the same unknown id is not looked up again.
_employeenames.Put(_loginid, _m.getSize() > 0 ? ((main._employee) _m.GetValueAt(0)).Name : "#" + _loginid);
}
return BA.ObjectToString(_employeenames.Get(_loginid));
}
/** Store stock per product id in units: STOCK units of every terminal plus STOCKEX measures converted to units. */
public Map  _stocklevels() throws Exception{
Map _units = ruf._emptymap(ba);
Map _measures = ruf._emptymap(ba);
// Pass 0 adds STOCK records into _units and pass 1 adds STOCKEX records into _measures. Each
// record is summed, so every terminal's stock counts.
for (int _k = 0; _k < 2; _k++) {
List _records = starter._ckvs._getall(_ms(), _k == 0 ? "STOCK" : "STOCKEX", Common.False).Values();
Map _target = _k == 0 ? _units : _measures;
for (int _i = 0; _i < _records.getSize(); _i++) {
Map _stock = ((main._stocklevels) _records.Get(_i)).Stock;
for (int _j = 0; _j < _stock.getSize(); _j++) {
Object _id = _stock.GetKeyAt(_j);
// Values that cannot be read as numbers count as 0 through _number.
_target.Put(_id, (_target.ContainsKey(_id) ? BA.ObjectToNumber(_target.Get(_id)) : 0) + _number(_stock.GetValueAt(_j)));
}
}
}
for (int _j = 0; _j < _measures.getSize(); _j++) {
String _id = BA.ObjectToString(_measures.GetKeyAt(_j));
double _persku = _number(ruf._getmeasuresofproduct(ba, _id).MeasurePerSku);
// Example: 3000 measures with MeasurePerSku 1000 add 3 units. A per-SKU value of 0 or less divides
// by 1.
_units.Put(_id, (_units.ContainsKey(_id) ? BA.ObjectToNumber(_units.Get(_id)) : 0) + BA.ObjectToNumber(_measures.GetValueAt(_j)) / (_persku <= 0 ? 1 : _persku));
}
return _units;
}
/** The key with the largest value, with that value ("" when the map is empty). */
public String  _largestkey(Map _m) throws Exception{
String _best = "";
double _max = 0;
for (int _i = 0; _i < _m.getSize(); _i++) {
double _v = BA.ObjectToNumber(_m.GetValueAt(_i));
// The first entry is always taken, so a map of negative values still returns a key. Later entries
// replace it only when strictly larger.
if (_best.length() == 0 || _v > _max) { _best = BA.ObjectToString(_m.GetKeyAt(_i)); _max = _v; }
}
return _best;
}
public double  _stockof(Map _stock, String _id) throws Exception{
return _stock.ContainsKey(_id) ? BA.ObjectToNumber(_stock.Get(_id)) : 0;
}
public double  _number(Object _o) throws Exception{
try {
// Any conversion error gives 0 instead of failing the report.
return BA.ObjectToNumber(_o);
} catch (Exception e) {
return 0;
}
}
public String  _quantity(double _q) throws Exception{
// Up to three decimals and none forced, e.g. 2.5 gives "2.5" and 3 gives "3", without grouping.
return Common.NumberFormat2(_q, 1, 3, 0, false);
}
public String  _money(int _pence) throws Exception{
return ruf._penceintopounds(ba, _pence);
}

// ---- rows ----
public String  _beginreport(String _title1, String _period1) throws Exception{
_title = _title1;
_period = _period1;
// Reset for every report. If _build never calls _setcolumns, the table has no header cells.
_columns = new String[0];
// Initialize on an existing List empties it, so rows from an earlier report on this instance are
// dropped.
_rows.Initialize();
_totalsrow = null;
_reporthtml = "";
_reporturl = "";
return "";
}
public String  _setcolumns(String... _names) throws Exception{
// The varargs array itself is kept as the header.
_columns = _names;
return "";
}
public String  _addrow(String... _cells) throws Exception{
// The cell array is stored as is, one String[] per row.
_rows.Add(_cells);
return "";
}
public String  _settotals(String... _cells) throws Exception{
_totalsrow = _cells;
return "";
}
public String  _sortrows(final int _col) throws Exception{
// Plain text order, case-sensitive, so "10" sorts before "9". The sort is stable, which lets
// repeated calls sort by several columns.
java.util.Collections.sort(_rows.getObject(), (a, b) -> ((String[]) a)[_col].compareTo(((String[]) b)[_col]));
return "";
}
/** One row per key (sorted) with its money total, and a totals row. */
public String  _addmoneyrows(Map _totals, String _label) throws Exception{
List _keys = ruf._sortedkeysofmap(ba, _totals);
Map _sorted = ruf._emptymap(ba);
// The map is rebuilt in key order so _addmoneyrowsinorder lists it sorted.
for (int _i = 0; _i < _keys.getSize(); _i++) _sorted.Put(_keys.Get(_i), _totals.Get(_keys.Get(_i)));
return _addmoneyrowsinorder(_sorted, _label);
}
public String  _addmoneyrowsinorder(Map _totals, String _label) throws Exception{
int _total = 0;
for (int _i = 0; _i < _totals.getSize(); _i++) {
int _amount = (int) BA.ObjectToNumber(_totals.GetValueAt(_i));
_total += _amount;
_addrow(BA.ObjectToString(_totals.GetKeyAt(_i)), _money(_amount));
}
// The totals row shows the label and the sum of the unrounded integer amounts.
_settotals(_label, _money(_total));
return "";
}
/** One row per key (sorted) with a count/quantity and a money total, and a totals row. */
public String  _addqtymoneyrows(Map _qty, Map _sales) throws Exception{
// Rows follow the keys of the sales map. A key present only in _qty gets no row.
List _keys = ruf._sortedkeysofmap(ba, _sales);
for (int _i = 0; _i < _keys.getSize(); _i++) {
Object _k = _keys.Get(_i);
_addrow(BA.ObjectToString(_k), BA.NumberToString(BA.ObjectToNumber(_qty.Get(_k))), _money((int) BA.ObjectToNumber(_sales.Get(_k))));
}
// Column 0 says "Total" and the quantity and money columns are summed.
_addcounttotals(-1, 1, 2);
return "";
}
/**
 * The totals row: column 0 counts the rows (or says "Total" when -1 is listed), and each listed
 * column is summed (money columns as pence, others as numbers).
 */
public String  _addcounttotals(int... _cols) throws Exception{
// Sized from _columns, so _setcolumns must come first, and every listed index must be below the
// column count.
String[] _t = new String[_columns.length];
java.util.Arrays.fill(_t, "");
// Example: 1 row gives "1 row" and 3 give "3 rows". This is replaced by "Total" when -1 is listed.
_t[0] = _rows.getSize() + (_rows.getSize() == 1 ? " row" : " rows");
for (int _c : _cols) {
if (_c < 0) _t[0] = "Total";
if (_c < 0) continue;
double _sum = 0;
boolean _ismoney = false;
for (int _i = 0; _i < _rows.getSize(); _i++) {
String _cell = ((String[]) _rows.Get(_i))[_c];
// Any cell containing "." makes the whole column money, and such cells are read as pounds into
// pence.
_ismoney = _ismoney || _cell.contains(".");
_sum += _cell.contains(".") ? ruf._poundsintopence(ba, _cell) : _number(_cell);
}
// with no rows nothing tells a money column from a count: the cell stays empty
_t[_c] = _rows.getSize() == 0 ? "" : _ismoney ? _money((int) Math.round(_sum)) : _quantity(_sum);
}
_settotals(_t);
return "";
}
/** After rows sorted by column _groupcol, a subtotal row (summing _cols) ends each group. */
public String  _addsubtotals(int _groupcol, int... _cols) throws Exception{
// The rows are rebuilt into a new list with subtotal rows between the groups.
List _all = _rows;
_rows = new List();
_rows.Initialize();
List _group = new List();
_group.Initialize();
// The loop runs one step past the last row, with _r null, so the final group is flushed too.
for (int _i = 0; _i <= _all.getSize(); _i++) {
String[] _r = _i < _all.getSize() ? (String[]) _all.Get(_i) : null;
if (_group.getSize() > 0 && (_r == null || !_r[_groupcol].equals(((String[]) _group.Get(0))[_groupcol]))) {
// _addcounttotals overwrites _totalsrow, so the grand totals row is saved and restored around it.
String[] _keep = _totalsrow;
List _done = _rows;
// Pointing _rows at the group makes _addcounttotals count and sum that group only.
_rows = _group;
_addcounttotals(_cols);
// The label begins with "Subtotal ", the prefix _finishreport uses to style these rows like
// totals.
_totalsrow[0] = "Subtotal " + ((String[]) _group.Get(0))[_groupcol];
_done.AddAll(_group);
_done.Add(_totalsrow);
_rows = _done;
_totalsrow = _keep;
_group = new List();
_group.Initialize();
}
if (_r != null) _group.Add(_r);
}
return "";
}

// ---- rendering ----
/** Renders the table as HTML, writes the report file (HTML, or PDF) and sets _reporthtml and _reporturl. */
public String  _finishreport() throws Exception{
StringBuilder _sb = new StringBuilder();
// A missing business name leaves only "Store <mid>_<sid>" in the header.
String _business = ruf._getstorespecificconfigurationoptionvalue(ba, "BusinessName");
String _store = (_business.length() > 0 ? _business + " - " : "") + "Store " + _ms();
_sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>").append(_esc(_title)).append("</title>");
_sb.append("<style>body{font-family:sans-serif;margin:12px}h1{font-size:20px;margin:0 0 4px}p{color:#555;margin:2px 0}table{border-collapse:collapse;width:100%;margin-top:10px}")
.append("th,td{border:1px solid #ccc;padding:4px 6px;font-size:13px}th{background:#eee;text-align:left}td.n{text-align:right}tr.t td{font-weight:bold;background:#f4f4f4}</style></head><body>");
_sb.append("<h1>").append(_esc(_title)).append("</h1><p>").append(_esc(_store)).append("</p><p>").append(_esc(_period)).append("</p><p>Produced ").append(_esc(ruf._tickstodatetime(ba, Common.DateTime.getNow()))).append("</p><table><tr>");
for (String _c : _columns) _sb.append("<th>").append(_esc(_c)).append("</th>");
_sb.append("</tr>");
// The colspan uses the header count so the message spans the whole table.
if (_rows.getSize() == 0) _sb.append("<tr><td colspan=\"").append(_columns.length).append("\">No records for this report.</td></tr>");
for (int _i = 0; _i < _rows.getSize(); _i++) _htmlrow(_sb, (String[]) _rows.Get(_i), ((String[]) _rows.Get(_i))[0].startsWith("Subtotal "));
if (_totalsrow != null) _htmlrow(_sb, _totalsrow, Common.True);
_sb.append("</table></body></html>");
// The HTML is kept even when the file written is a PDF.
_reporthtml = _sb.toString();
// Runs of other characters become one underscore, e.g. "Eat In / Out" gives "report_eat_in_out". A
// new report with the same title overwrites the old file.
String _name = "report_" + _title.replaceAll("[^A-Za-z0-9]+", "_").toLowerCase();
if (_format.equalsIgnoreCase("PDF")) {
_name = _name + ".pdf";
File.WriteBytes(File.getDirInternal(), _name, _pdf(_store));
} else {
_name = _name + ".html";
File.WriteString(File.getDirInternal(), _name, _reporthtml);
}
_reporturl = "file://" + new java.io.File(File.getDirInternal(), _name).getAbsolutePath();
return "";
}
public String  _htmlrow(StringBuilder _sb, String[] _cells, boolean _total) throws Exception{
_sb.append(_total ? "<tr class=\"t\">" : "<tr>");
// Cells that look numeric get class "n" and are right-aligned.
for (String _c : _cells) _sb.append(_isnumeric(_c) ? "<td class=\"n\">" : "<td>").append(_esc(_c)).append("</td>");
_sb.append("</tr>");
return "";
}
public boolean  _isnumeric(String _s) throws Exception{
// Allows an optional minus, a leading digit, then digits, ".", "," or ":", and an optional "%",
// e.g. "-12.50", "1,234" or "20%". "3 rows" does not match.
return _s.matches("-?[0-9][0-9.,:]*%?");
}
public String  _esc(String _s) throws Exception{
// "&" is replaced first so the entities added afterwards are not escaped again.
return _s == null ? "" : _s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
/** The report as fixed-width text lines (Courier 8 pt, up to 108 characters), for the PDF. */
public java.util.List<String>  _textlines(String _store) throws Exception{
java.util.ArrayList<String[]> _all = new java.util.ArrayList<>();
// The header goes first, so index 0 is the header, index 1 the first data row and the totals row
// (if any) comes last.
_all.add(_columns);
for (int _i = 0; _i < _rows.getSize(); _i++) _all.add((String[]) _rows.Get(_i));
if (_totalsrow != null) _all.add(_totalsrow);
int[] _w = new int[_columns.length];
// Each column is as wide as its longest cell, capped at 40. Cells beyond the header count are
// ignored.
for (String[] _r : _all) for (int _c = 0; _c < _w.length && _c < _r.length; _c++) _w[_c] = Math.max(_w[_c], Math.min(40, _r[_c].length()));
// The widest column shrinks by one at a time (the earliest one on ties) until the widths plus
// two-space gaps fit 108 characters.
while (java.util.Arrays.stream(_w).sum() + 2 * (_w.length - 1) > 108) {
int _widest = 0;
for (int _c = 1; _c < _w.length; _c++) if (_w[_c] > _w[_widest]) _widest = _c;
_w[_widest]--;
}
// Page header: the title in capitals, the store line, the period and a blank line.
java.util.ArrayList<String> _lines = new java.util.ArrayList<>(java.util.Arrays.asList(_title.toUpperCase(), _store, _period, ""));
for (int _n = 0; _n < _all.size(); _n++) {
String[] _r = _all.get(_n);
StringBuilder _sb = new StringBuilder();
for (int _c = 0; _c < _w.length; _c++) {
String _cell = _c < _r.length ? _r[_c] : "";
// Cells longer than their column are cut, not wrapped.
if (_cell.length() > _w[_c]) _cell = _cell.substring(0, _w[_c]);
String _pad = _repeat(' ', _w[_c] - _cell.length());
// Numeric cells are padded on the left to right-align, except in the header row.
_sb.append(_c > 0 ? "  " : "").append(_isnumeric(_cell) && _n > 0 ? _pad + _cell : _cell + _pad);
}
// A dash line goes under the header and above the totals row. With no data rows, the totals row is
// row 1 and gets a single line.
if (_n == _all.size() - 1 && _totalsrow != null || _n == 1) _lines.add(_repeat('-', _sb.length()));
// Trailing spaces are trimmed to keep the PDF streams short.
_lines.add(_sb.toString().replaceAll("\\s+$", ""));
}
if (_rows.getSize() == 0) _lines.add("No records for this report.");
return _lines;
}
public String  _repeat(char _ch, int _n) throws Exception{
// A negative count gives an empty string instead of an exception.
char[] _a = new char[Math.max(0, _n)];
java.util.Arrays.fill(_a, _ch);
return new String(_a);
}
/** A plain PDF 1.4 file: A4 pages of Courier text, 76 lines a page. */
public byte[]  _pdf(String _store) throws Exception{
java.util.List<String> _lines = _textlines(_store);
// Rounds up, e.g. 80 lines give 2 pages. An empty list still gives one page.
int _pages = Math.max(1, (_lines.size() + 75) / 76);
java.io.ByteArrayOutputStream _out = new java.io.ByteArrayOutputStream();
java.util.ArrayList<Integer> _offsets = new java.util.ArrayList<>();
// Latin-1 makes every character one byte, so /Length values and xref offsets equal byte counts.
java.nio.charset.Charset _latin = java.nio.charset.StandardCharsets.ISO_8859_1;
_out.write("%PDF-1.4\n".getBytes(_latin));
StringBuilder _kids = new StringBuilder();
// Objects 1-3 are the catalog, page tree and font. Page p uses object 4+2p and its content stream
// 5+2p, e.g. page 1 uses 6 and 7.
for (int _p = 0; _p < _pages; _p++) _kids.append(4 + 2 * _p).append(" 0 R ");
java.util.ArrayList<String> _objects = new java.util.ArrayList<>(java.util.Arrays.asList("<< /Type /Catalog /Pages 2 0 R >>",
"<< /Type /Pages /Kids [" + _kids + "] /Count " + _pages + " >>",
"<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>"));
for (int _p = 0; _p < _pages; _p++) {
// 8 pt Courier with 10 pt leading, starting near the top left of an A4 page of 595 by 842 points.
StringBuilder _s = new StringBuilder("BT /F1 8 Tf 10 TL 36 816 Td\n");
for (String _l : _lines.subList(_p * 76, Math.min(_lines.size(), _p * 76 + 76))) {
StringBuilder _e = new StringBuilder();
// Parentheses and backslashes are escaped for PDF strings. Characters above 255 cannot be encoded
// in Latin-1 and become "?".
for (char _ch : _l.toCharArray()) _e.append(_ch == '(' || _ch == ')' || _ch == '\\' ? "\\" + _ch : (_ch > 255 ? "?" : "" + _ch));
// The ' operator moves to the next line before showing the string, so each line steps down 10
// points.
_s.append('(').append(_e).append(") '\n");
}
_s.append("ET");
_objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * _p) + " 0 R >>");
// The length is measured in the same Latin-1 bytes that are written.
_objects.add("<< /Length " + _s.toString().getBytes(_latin).length + " >>\nstream\n" + _s + "\nendstream");
}
for (int _i = 0; _i < _objects.size(); _i++) {
// Each object's start offset is recorded before it is written, for the xref table.
_offsets.add(_out.size());
// Object numbers are list position plus one, matching the references built above.
_out.write(((_i + 1) + " 0 obj\n" + _objects.get(_i) + "\nendobj\n").getBytes(_latin));
}
int _xref = _out.size();
// The xref starts with the free entry for object 0, then one fixed-width entry per object.
StringBuilder _x = new StringBuilder("xref\n0 " + (_objects.size() + 1) + "\n0000000000 65535 f \n");
// Locale.ROOT keeps the offset digits ASCII whatever the device locale.
for (int _o : _offsets) _x.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", _o));
// /Size counts the objects plus the free entry 0, and startxref points at the xref table.
_x.append("trailer\n<< /Size ").append(_objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(_xref).append("\n%%EOF\n");
_out.write(_x.toString().getBytes(_latin));
return _out.toByteArray();
}
}
