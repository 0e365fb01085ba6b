/*
 * Divides a table's bill into numbered split bills, using two list views: _billlistview1 shows the
 * unit lines not yet in any split, and _billlistview2 shows the lines of the split chosen in
 * _billspinner. Tapping an item moves it from one list view to the other. _setsession must run
 * before the page appears, because it loads the session's split bills, flags split bills of
 * vanished sessions as deleted and drops lines no longer on the table. Allocation works on
 * per-unit copies built by _expandedbill and matched by their suffixed Id, and changes to split
 * bills are passed to starter._ckvs._put under the key main._mid + "_" + main._sid.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xsplitbillpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Shared by every instance: the sub lookup table is loaded from the class the first time any
	 * instance initialises, and later instances reuse it.
	 */
	private static HashMap<String, Method> htSubs;

private void innerInitialize(BA _ba) throws Exception {
// The BA context is created only once per instance; a repeated call skips this block and only
// reruns the class globals step.
if (this.ba == null) {
this.ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xsplitbillpage");
if (htSubs == null) {
this.ba.loadHtSubs(this.getClass());
htSubs = this.ba.htSubs;
}
}
// In shell mode _class_globals is invoked by reflection and the method returns without raising the
// class_globals event.
if (BA.isShellModeRuntimeCheck(this.ba)) {
this.getClass().getMethod("_class_globals", b4xsplitbillpage.class).invoke(this, new Object[] {null});
return;
}
this.ba.raiseEvent2(null, true, "class_globals", false);
}
	
/**
 * Printing runs as a resumable state machine so it can pause between split bills. Each return
 * after Common.Sleep hands control back, and a later resume continues from the saved state.
 */
public static class ResumableSub_PrintButton_Click extends BA.ResumableSub {

public ResumableSub_PrintButton_Click(b4xsplitbillpage parent) {
this.parent = parent;
}
b4xsplitbillpage parent;
List _entries = null;
main._table _t = null;
main._splitbill _b = null;
BA.IterableList group7;
int index7;
int groupLen7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// The unallocated lines are printed first as the main bill, labelled with the table identifier
// plus " - [MAIN]", so a table with no split bills still prints once.
case 0:
this.state = 1;
_entries = new List();
_entries = parent._unallocatedentries();
_t = new main._table();
_t.Initialize();
_t.Identifier  = parent._currentsession.Table.Identifier +" - [MAIN]";
_t.VisitEntries  = _entries;
posfunctions._printbillfortable(ba,_t);
if (true) break;

// Sets up the loop over the split bills: state 5 tests the index, state 3 prints one bill, state 7
// resumes after the pause and state 6 advances the index.
case 1:
this.state = 4;
group7 = parent._currentsplitbills;
index7 = 0;
groupLen7 = group7.getSize();
this.state = 5;
if (true) break;

case 3:
this.state = 6;
_t = new main._table();
_t.Initialize();
// For a table identifier "T4" and split "2", the printed identifier is "T4 - [2]".
_t.Identifier  = parent._currentsession.Table.Identifier +" - ["+_b.Identifier +"]";
_t.VisitEntries  = _b.VisitEntries ;
posfunctions._printbillfortable(ba,_t);
// A one-second pause follows the print of every split bill, including the last, before the loop
// moves on.
Common.Sleep(ba,this,(int) (1000));
this.state = 7;
return;
case 7:
this.state = 6;
;
if (true) break;

case 4:
this.state = -1;
;
if (true) break;

// When index7 reaches groupLen7 the state stays 4 and the sub ends; an empty split list goes
// straight there.
case 5:
this.state = 4;
if (index7 < groupLen7) {
this.state = 3;
_b = (main._splitbill)(group7.Get(index7));}
if (true) break;

case 6:
this.state = 5;
index7++;
if (true) break;
}
}
}
}
/**
 * Appends one visit entry as a new item at the end of the given list view. The entry itself is
 * stored as the item value, so the item-click handlers receive it back.
 */
public static class ResumableSub_AddVisitEntryToCustomListView extends BA.ResumableSub {

public ResumableSub_AddVisitEntryToCustomListView(b4xsplitbillpage parent,customlistview _visitlistview,main._visitentry _e) {
this.parent = parent;
this._visitlistview = _visitlistview;
this._e = _e;
}
b4xsplitbillpage parent;
customlistview _visitlistview;
main._visitentry _e;
int _index = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Inserting at the current size keeps item order equal to the order of additions, which
// _billlistview2_itemclick relies on to match indices with VisitEntries.
_index = _visitlistview._getsize();
_visitlistview._insertat(_index,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._createpanelforvisitentry(_e,_visitlistview).getObject())),(Object)(_e));
// Must follow the panel build directly, since it resizes whichever notes label
// _createpanelforvisitentry has just filled.
parent._setsizeofnoteslabeltext();
// The one-tick sleep returns control so the inserted panel can be laid out; execution resumes at
// state 1.
Common.Sleep(ba,this,(int) (1));
return;
case 1:
this.state = -1;
;
// scroll once the new item has been laid out
_visitlistview._scrolltoitem(_visitlistview._getsize()-1);
if (true) break;

            }
        }
    }
}
	
	public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Set by _setsession. Its Id selects which split bills are loaded and is given to new ones, and
 * its table's VisitEntries are the source of every unit line.
 */
public uk.co.elrator.proeposcloud.main._session _currentsession = null;
/**
 * Split bills of the current session, sorted by Identifier. Spinner items are their Identifier
 * values, and every lookup in this page matches on that text.
 */
public anywheresoftware.b4a.objects.collections.List _currentsplitbills = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _billspinner = null;
public anywheresoftware.b4a.objects.LabelWrapper _edescriptionlabel = null;
public anywheresoftware.b4a.objects.LabelWrapper _elinetotallabel = null;
public anywheresoftware.b4a.objects.LabelWrapper _enoteslabel = null;
/**
 * Shows the unit lines that belong to no split bill.
 */
public b4a.example3.customlistview _billlistview1 = null;
/**
 * Shows the lines of the split bill selected in _billspinner, in the same order as that bill's
 * VisitEntries.
 */
public b4a.example3.customlistview _billlistview2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _splitlabel = null;
/**
 * Panel colour for each entry, read from terminal configuration in _b4xpage_appear. Panels keep
 * the value in force when they were built, which is 0 before the first appear.
 */
public int _visitentrycolour = 0;
public anywheresoftware.b4a.objects.StringUtils _su = null;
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
 * Starts the resumable add, which returns to the caller at its first Sleep. The item is therefore
 * inserted before this call returns, but the scroll happens later.
 */
public void  _addvisitentrytocustomlistview(customlistview _visitlistview,uk.co.elrator.proeposcloud.main._visitentry _e) throws Exception{
new ResumableSub_AddVisitEntryToCustomListView(this,_visitlistview,_e).resume(ba, null);
}
/**
 * Collects the Ids, not the entries, of every line in every split bill. A unit counts as allocated
 * if any split holds a line with the same Id; with no split bills the list is empty.
 */
public anywheresoftware.b4a.objects.collections.List  _allocatedentries() throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
uk.co.elrator.proeposcloud.main._splitbill _b = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
anywheresoftware.b4a.BA.IterableList group6;
int index6;
int groupLen6;
_result = new anywheresoftware.b4a.objects.collections.List();
_result = ruf._emptylist(ba);
group4 = _currentsplitbills;
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group4.Get(index4));
group6 = _b.VisitEntries;
index6 = 0;
groupLen6 = group6.getSize();
while (index6 < groupLen6) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group6.Get(index6));
_result.Add((Object)(_e.Id ));
index6++;
}
;
index4++;
}
;
return _result;
}
/**
 * Styles both list views, refills the spinner from _currentsplitbills and lists the unallocated
 * lines. It then selects the first split, or creates split "1" when none exist, so a split is
 * always selected once the page has appeared.
 */
public String  _b4xpage_appear() throws Exception{
int _visitentrybackgroundcolour = 0;
uk.co.elrator.proeposcloud.main._splitbill _b = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
// The configured strings are turned into ints by ruf._stringtoint; each list view gets that
// background, a black border 4 wide and a corner radius of 10.
_visitentrybackgroundcolour = ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBackgroundColour"));
_billlistview1._getbase().SetColorAndBorder(_visitentrybackgroundcolour,(int) (4),anywheresoftware.b4a.keywords.Common.Colors.Black,(int) (10));
_billlistview2._getbase().SetColorAndBorder(_visitentrybackgroundcolour,(int) (4),anywheresoftware.b4a.keywords.Common.Colors.Black,(int) (10));
_visitentrycolour = (int)(ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitEntryColour")));
// Clearing first stops spinner items from repeating on every appear.
_billspinner.Clear();
group3 = _currentsplitbills;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group3.Get(index3));
_billspinner.Add(_b.Identifier );
index3++;
}
;
_populatelistviewofremainingitems();
if (_billspinner.getSize()>0) { 
_billspinner.setSelectedIndex((int) (0));
_billspinner_itemclick((int) (0),_billspinner.GetItem((int) (0)));
 }else {
_newbutton_click();
 };
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
b4xpages._settitle(ba,b4xsplitbillpage.this,"Split Bill");
_root = _root1;
_root.LoadLayout("SplitBillPage",ba);
return "";
}
/**
 * Both list views are emptied on leaving; _b4xpage_appear rebuilds them from _currentsplitbills.
 */
public String  _b4xpage_disappear() throws Exception{
_billlistview1._clear();
_billlistview2._clear();
return "";
}
/**
 * Moves a tapped unallocated line into the split bill whose Identifier equals the spinner
 * selection and saves that bill. It then moves the item from the first list view to the end of the
 * second.
 */
public String  _billlistview1_itemclick(int _index,Object _value) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
uk.co.elrator.proeposcloud.main._splitbill _sb = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_value);
group4 = _currentsplitbills;
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_sb = (uk.co.elrator.proeposcloud.main._splitbill)(group4.Get(index4));
// The loop stops at the first match, leaving _sb as that bill for the save below.
if ((_sb.Identifier ).equals(_billspinner.getSelectedItem())) { 
_sb.VisitEntries .Add((Object)(_e));
if (true) break;
 };
index4++;
}
;
starter._ckvs._put(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_sb.Id ,(Object)(_sb));
// _index is the tapped item's position in _billlistview1, so this drops exactly that panel.
_billlistview1._removeat(_index);
_addvisitentrytocustomlistview(_billlistview2,_e);
return "";
}
/**
 * Reverses the first handler: the line leaves the selected split bill, the bill is saved, and the
 * item returns to the end of the unallocated list.
 */
public String  _billlistview2_itemclick(int _index,Object _value) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
uk.co.elrator.proeposcloud.main._splitbill _sb = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_value);
group3 = _currentsplitbills;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_sb = (uk.co.elrator.proeposcloud.main._splitbill)(group3.Get(index3));
if ((_sb.Identifier ).equals(_billspinner.getSelectedItem())) { 
// Removes by position, relying on the invariant that item N of _billlistview2 is entry N of this
// bill's VisitEntries.
_sb.VisitEntries .RemoveAt(_index);
starter._ckvs._put(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_sb.Id ,(Object)(_sb));
if (true) break;
 };
index3++;
}
;
_billlistview2._removeat(_index);
_addvisitentrytocustomlistview(_billlistview1,_e);
return "";
}
/**
 * Shows the split bill whose Identifier equals the chosen spinner text in the second list view and
 * updates the heading; for example, the value "2" sets "Split #2".
 */
public String  _billspinner_itemclick(int _index,Object _value) throws Exception{
uk.co.elrator.proeposcloud.main._splitbill _b = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
group3 = _currentsplitbills;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group3.Get(index3));
// Each match repopulates the list view, which clears it first, so with duplicate Identifiers the
// last match is the one shown.
if ((_b.Identifier ).equals(BA.ObjectToString(_value))) { 
_populatelistviewofsplitbill(_b);
 };
index3++;
}
;
_splitlabel.setText(BA.ObjectToCharSequence("Split #"+BA.ObjectToString(_value)));
return "";
}
/**
 * Resets every view and state field to a fresh wrapper; the view wrappers only become usable once
 * the layouts load.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_currentsession = new uk.co.elrator.proeposcloud.main._session();
_currentsplitbills = new anywheresoftware.b4a.objects.collections.List();
_billspinner = new anywheresoftware.b4a.objects.SpinnerWrapper();
_edescriptionlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_elinetotallabel = new anywheresoftware.b4a.objects.LabelWrapper();
_enoteslabel = new anywheresoftware.b4a.objects.LabelWrapper();
_billlistview1 = new b4a.example3.customlistview();
_billlistview2 = new b4a.example3.customlistview();
_splitlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_visitentrycolour = 0;
_su = new anywheresoftware.b4a.objects.StringUtils();
return "";
}
/**
 * Builds one item panel as wide as the list view's scroll view and 85 dip high, filled from the
 * "VisitEntry" layout.
 */
public anywheresoftware.b4a.objects.PanelWrapper  _createpanelforvisitentry(uk.co.elrator.proeposcloud.main._visitentry _e,customlistview _cvs) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"");
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_cvs._sv.getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (85)));
_p.LoadLayout("VisitEntry",ba);
// These fields point at the labels of the layout just loaded, so they must be filled before
// another panel is built.
_edescriptionlabel.setText(BA.ObjectToCharSequence(_e.Description ));
_enoteslabel.setText(BA.ObjectToCharSequence(_e.Notes ));
// LinePrice is held in pence and shown through ruf._penceintopounds.
_elinetotallabel.setText(BA.ObjectToCharSequence(ruf._penceintopounds(ba,_e.LinePrice )));
// The text colour is chosen by ruf._getcontrastcolor from the panel colour and applied to all
// three labels.
int _textcolour = ruf._getcontrastcolor(ba,_visitentrycolour);
_edescriptionlabel.setTextColor(_textcolour);
_enoteslabel.setTextColor(_textcolour);
_elinetotallabel.setTextColor(_textcolour);
_p.setColor(_visitentrycolour);
return _p;
}
/**
 * Returns every line of the selected split bill to the unallocated list view, empties the bill,
 * saves it and clears the second list view.
 */
public String  _deletebutton_click() throws Exception{
uk.co.elrator.proeposcloud.main._splitbill _b = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
group2 = _currentsplitbills;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group2.Get(index2));
if ((_b.Identifier ).equals(_billspinner.getSelectedItem())) { 
group3 = _b.VisitEntries ;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group3.Get(index3));
// Lines are added back before the bill is cleared, because clearing first would leave nothing to
// iterate.
_addvisitentrytocustomlistview(_billlistview1,_e);
index3++;
}
;
_b.VisitEntries .Clear();
starter._ckvs._put(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_b.Id ,(Object)(_b));
if (true) break;
 };
index2++;
}
;
_billlistview2._clear();
return "";
}
/**
 * Collects the Ids of all stored sessions. Each stored split bill whose SessionId is not among
 * them is marked Deleted and saved, so such bills are flagged, not removed.
 */
public String  _deleteoldsplitbills() throws Exception{
anywheresoftware.b4a.objects.collections.Map _sessions = null;
anywheresoftware.b4a.objects.collections.List _sessionids = null;
anywheresoftware.b4a.objects.collections.Map _splitbills = null;
uk.co.elrator.proeposcloud.main._splitbill _b = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
anywheresoftware.b4a.BA.IterableList group8;
int index8;
int groupLen8;
_sessions = new anywheresoftware.b4a.objects.collections.Map();
_sessions = starter._ckvs._getall(main._mid +"_"+BA.NumberToString(main._sid ),"SESSION",anywheresoftware.b4a.keywords.Common.False);
_sessionids = new anywheresoftware.b4a.objects.collections.List();
_sessionids = ruf._emptylist(ba);
group4 = _sessions.Values();
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_sessionids.Add((Object)(((uk.co.elrator.proeposcloud.main._session)(group4.Get(index4))).Id ));
index4++;
}
;
// split bills whose session no longer exists are flagged as deleted
_splitbills = new anywheresoftware.b4a.objects.collections.Map();
_splitbills = starter._ckvs._getall(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",anywheresoftware.b4a.keywords.Common.False);
group8 = _splitbills.Values();
index8 = 0;
groupLen8 = group8.getSize();
while (index8 < groupLen8) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group8.Get(index8));
if (_sessionids.IndexOf((Object)(_b.SessionId ))==-1) { 
_b.Deleted  = anywheresoftware.b4a.keywords.Common.True;
starter._ckvs._put(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_b.Id ,(Object)(_b));
 };
index8++;
}
;
return "";
}
/**
 * Turns the session table's entries into per-unit lines so that units can be moved one by one.
 */
public anywheresoftware.b4a.objects.collections.List  _expandedbill() throws Exception{
anywheresoftware.b4a.objects.collections.List _b = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
uk.co.elrator.proeposcloud.main._visitentry _write = null;
int _c = 0;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
double _linewithoutoffers = 0;
_b = new anywheresoftware.b4a.objects.collections.List();
_b = ruf._emptylist(ba);
// each entry with a quantity is split into single-quantity lines with ids suffixed "_1", "_2", ...
group3 = _currentsession.Table.VisitEntries ;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group3.Get(index3));
// A zero-quantity entry is copied once, keeping Qty 0 and its original Id and LinePrice.
if (_e.Qty ==0) { 
_write = new uk.co.elrator.proeposcloud.main._visitentry();
_write.Initialize();
_write.Id  = _e.Id ;
_write.Description  = _e.Description ;
_write.Notes  = _e.Notes ;
_write.OpCode  = _e.OpCode ;
_write.ProductId  = _e.ProductId ;
_write.SentToPrinter  = _e.SentToPrinter ;
_write.TaxRate  = _e.TaxRate ;
_write.Tag  = _e.Tag ;
_write.LinePrice  = _e.LinePrice ;
_write.Qty  = 0;
_b.Add((Object)(_write));
 }else {
{
final int step18 = 1;
// With a Qty below 1 this loop does not run, so such an entry yields no lines.
final int limit18 = _e.Qty ;
_c = (int) (1) ;
for (;_c <= limit18 ;_c = _c + step18 ) {
_write = new uk.co.elrator.proeposcloud.main._visitentry();
_write.Initialize();
// An entry with Id "abc" and Qty 3 yields the Ids "abc_1", "abc_2" and "abc_3"; allocation and
// pruning match on these.
_write.Id  = _e.Id +"_"+BA.NumberToString(_c);
// When Qty is not 1, a description "A - B" becomes "B", the text after the first " - ". With Qty
// 1, or with no " - ", the description is kept whole.
_write.Description  = BA.ObjectToString(((_e.Qty !=1 && _e.Description .contains(" - ")) ? _e.Description .substring((int) (_e.Description .indexOf(" - ")+3)) : _e.Description ));
_write.Notes  = _e.Notes ;
_write.OpCode  = _e.OpCode ;
_write.ProductId  = _e.ProductId ;
_write.SentToPrinter  = _e.SentToPrinter ;
_write.TaxRate  = _e.TaxRate ;
_write.Tag  = _e.Tag ;
// Each single line gets the per-unit price in pence, and the int cast drops the fraction, which the
// last line takes back so the lines add up to LinePrice. LinePrice 1000 with Qty 4 gives 250 per
// line; with Qty 3 it gives 333, 333 and 334.
_linewithoutoffers = (double) _e.LinePrice /(double) _e.Qty ;
_write.LinePrice  = (int) (_linewithoutoffers)+(_c==limit18 ? _e.LinePrice %_e.Qty  : 0);
_write.Qty  = 1;
_b.Add((Object)(_write));
 }
};
 };
index3++;
}
;
return _b;
}
/**
 * Must run before any other method, since it sets up ba, which the others pass on.
 */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Creates, saves and selects a new split bill for the current session. Its Identifier is the
 * spinner count plus one, so with two splits the new one is "3".
 */
public String  _newbutton_click() throws Exception{
uk.co.elrator.proeposcloud.main._splitbill _b = null;
_b = new uk.co.elrator.proeposcloud.main._splitbill();
_b.Initialize();
_b.Id  = ruf._createuuid(ba);
_b.SessionId  = _currentsession.Id ;
// Both branches give the count plus one; with an empty spinner that is "1".
if (_billspinner.getSize()==0) { 
_b.Identifier  = BA.NumberToString(1);
 }else {
_b.Identifier  = BA.NumberToString(_billspinner.getSize()+1);
 };
// Initialised here so that item clicks can add lines to the new bill straight away.
_b.VisitEntries .Initialize();
starter._ckvs._put(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_b.Id ,(Object)(_b));
_currentsplitbills.Add((Object)(_b));
_billspinner.Add(_b.Identifier );
_billspinner.setSelectedIndex(_billspinner.IndexOf(_b.Identifier ));
_billspinner_itemclick(_billspinner.getSelectedIndex(),(Object)(_b.Identifier ));
return "";
}
/**
 * Rebuilds the first list view from _unallocatedentries, clearing it first so that no item is
 * duplicated.
 */
public String  _populatelistviewofremainingitems() throws Exception{
anywheresoftware.b4a.objects.collections.List _entries = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
anywheresoftware.b4a.BA.IterableList group3;
int index3;
int groupLen3;
_billlistview1._clear();
_entries = new anywheresoftware.b4a.objects.collections.List();
_entries = _unallocatedentries();
group3 = _entries;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group3.Get(index3));
_addvisitentrytocustomlistview(_billlistview1,_e);
index3++;
}
;
return "";
}
/**
 * Rebuilds the second list view from the bill's VisitEntries in order, which sets up the index
 * match the item-click handler needs.
 */
public String  _populatelistviewofsplitbill(uk.co.elrator.proeposcloud.main._splitbill _b) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
_billlistview2._clear();
group2 = _b.VisitEntries ;
index2 = 0;
groupLen2 = group2.getSize();
while (index2 < groupLen2) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group2.Get(index2));
_addvisitentrytocustomlistview(_billlistview2,_e);
index2++;
}
;
return "";
}
/**
 * Starts the resumable print, which returns at its first pause; the rest runs when that sleep
 * resumes.
 */
public void  _printbutton_click() throws Exception{
new ResumableSub_PrintButton_Click(this).resume(ba, null);
}
/**
 * Brings the saved split bills in line with the current table. A line whose Id is missing from
 * _expandedbill is dropped, and a matched line takes the current LinePrice and Notes.
 */
public String  _removeremovedentries() throws Exception{
anywheresoftware.b4a.objects.collections.List _expanded = null;
uk.co.elrator.proeposcloud.main._splitbill _b = null;
anywheresoftware.b4a.objects.collections.List _entriestoremove = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
anywheresoftware.b4a.BA.IterableList group9;
int index9;
int groupLen9;
uk.co.elrator.proeposcloud.main._visitentry _ee = null;
boolean _found = false;
anywheresoftware.b4a.BA.IterableList group14;
int index14;
int groupLen14;
_expanded = new anywheresoftware.b4a.objects.collections.List();
_expanded = _expandedbill();
// drop split entries no longer on the table and refresh price and notes of the rest
group5 = _currentsplitbills;
index5 = 0;
groupLen5 = group5.getSize();
while (index5 < groupLen5) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group5.Get(index5));
_entriestoremove = new anywheresoftware.b4a.objects.collections.List();
_entriestoremove = ruf._emptylist(ba);
group9 = _b.VisitEntries ;
index9 = 0;
groupLen9 = group9.getSize();
while (index9 < groupLen9) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group9.Get(index9));
_found = anywheresoftware.b4a.keywords.Common.False;
group14 = _expanded;
index14 = 0;
groupLen14 = group14.getSize();
while (index14 < groupLen14) {
_ee = (uk.co.elrator.proeposcloud.main._visitentry)(group14.Get(index14));
if ((_ee.Id ).equals(_e.Id )) { 
_found = anywheresoftware.b4a.keywords.Common.True;
// Only price and notes are refreshed; the other fields keep their saved values.
if (_e.LinePrice !=_ee.LinePrice  || (_e.Notes ).equals(_ee.Notes )==anywheresoftware.b4a.keywords.Common.False) { 
_e.LinePrice  = _ee.LinePrice ;
_e.Notes  = _ee.Notes ;
 };
if (true) break;
 };
index14++;
 }
;
// Unmatched lines are gathered and removed after the scan, because removing inside the loop would
// shift the positions being iterated.
if (anywheresoftware.b4a.keywords.Common.Not(_found)) { 
_entriestoremove.Add((Object)(_e));
 };
index9++;
 }
;
group14 = _entriestoremove;
index14 = 0;
groupLen14 = group14.getSize();
while (index14 < groupLen14) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group14.Get(index14));
// Each removal finds its line with IndexOf, so the first equal element is the one removed.
_b.VisitEntries .RemoveAt(_b.VisitEntries .IndexOf((Object)(_e)));
index14++;
}
;
// Every split bill is saved after the pass, whether or not it changed.
starter._ckvs._put(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_b.Id ,(Object)(_b));
index5++;
}
;
return "";
}
/**
 * Sets the session, flags split bills of vanished sessions, loads this session's split bills,
 * sorts them and prunes stale lines. It must be called before the page appears.
 */
public String  _setsession(uk.co.elrator.proeposcloud.main._session _s) throws Exception{
anywheresoftware.b4a.objects.collections.Map _splitbills = null;
uk.co.elrator.proeposcloud.main._splitbill _b = null;
anywheresoftware.b4a.BA.IterableList group5;
int index5;
int groupLen5;
_currentsession = _s;
_deleteoldsplitbills();
_splitbills = new anywheresoftware.b4a.objects.collections.Map();
// Only split bills matching the current session's Id are loaded.
_splitbills = starter._ckvs._getallmatching(main._mid +"_"+BA.NumberToString(main._sid ),"SPLITBILL",_currentsession.Id ,"","","","",anywheresoftware.b4a.keywords.Common.False);
// Initialize empties the list, so a second call replaces the earlier split bills instead of adding
// to them.
_currentsplitbills.Initialize();
group5 = _splitbills.Values();
index5 = 0;
groupLen5 = group5.getSize();
while (index5 < groupLen5) {
_b = (uk.co.elrator.proeposcloud.main._splitbill)(group5.Get(index5));
_currentsplitbills.Add((Object)(_b));
index5++;
}
;
// Sorted in ascending order by the Identifier field, which holds text.
_currentsplitbills.SortType("Identifier",anywheresoftware.b4a.keywords.Common.True);
_removeremovedentries();
return "";
}
public String  _setsizeofnoteslabeltext() throws Exception{
// The notes label is widened to end where the line total label begins.
_enoteslabel.setWidth((int) (_elinetotallabel.getLeft()-_enoteslabel.getLeft()));
// shrink the notes text until it fits the label height
while (_su.MeasureMultilineTextHeight((android.widget.TextView)(_enoteslabel.getObject()),BA.ObjectToCharSequence(_enoteslabel.getText()))>_enoteslabel.getHeight() && _enoteslabel.getTextSize()>2) {
// The text size drops 2 units per pass until the measured text height is no more than the label
// height, or until a further drop would leave no positive size.
_enoteslabel.setTextSize((float) (_enoteslabel.getTextSize()-2));
 }
;
return "";
}
/**
 * Returns, in table order, the per-unit lines whose Id is in no split bill; printing uses these as
 * the main bill.
 */
public anywheresoftware.b4a.objects.collections.List  _unallocatedentries() throws Exception{
anywheresoftware.b4a.objects.collections.List _result = null;
anywheresoftware.b4a.objects.collections.List _v = null;
anywheresoftware.b4a.objects.collections.List _allocated = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
anywheresoftware.b4a.BA.IterableList group4;
int index4;
int groupLen4;
_result = new anywheresoftware.b4a.objects.collections.List();
_result = ruf._emptylist(ba);
_v = new anywheresoftware.b4a.objects.collections.List();
_v = _expandedbill();
_allocated = new anywheresoftware.b4a.objects.collections.List();
_allocated = _allocatedentries();
group4 = _v;
index4 = 0;
groupLen4 = group4.getSize();
while (index4 < groupLen4) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(group4.Get(index4));
// If "abc_1" and "abc_2" are allocated, only "abc_3" of a Qty 3 entry remains.
if (_allocated.IndexOf((Object)(_e.Id ))==-1) { 
_result.Add((Object)(_e));
 };
index4++;
}
;
return _result;
}
/**
 * Only B4XPAGE_CREATED is dispatched here; any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
    // The sender is stored first so that the called sub can read it.
    BA.senderHolder.set(sender);
    if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
        return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
    return BA.SubDelegator.SubNotFound;
}

}
