/*
 * Shows a page that lists tables with unfinished sessions from the key-value store, filtered by a
 * search text, and hands a chosen or newly named table back to the object in _caller. Each time
 * the page appears, the selection is cleared and the search runs with an empty filter, so every
 * open table is listed. The "New" menu item leads to a confirm box and then a name dialog. A row
 * click and a valid new name both end in _returnselectedtabletocaller, which loads the table,
 * calls TableSearch_Result with _action, and closes the page. _caller and _action are only read
 * here, so they must be assigned before a table is picked.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xtablefilepage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the first innerInitialize fills it from the class's methods, and
     * later BA objects reuse it.
     */
    static private HashMap<String, Method> htSubs;

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Stores the sender so code inside the dispatched sub can read it; only B4XPAGE_CREATED is
        // matched by name here, and other names return SubNotFound.
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
            return _b4xpage_created((B4XViewWrapper) args[0]);
        return BA.SubDelegator.SubNotFound;
    }
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is built once per instance, so calling _initialize again reuses it rather than
        // building a second one.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xtablefilepage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is invoked by reflection; otherwise it is raised as the
        // class_globals event, and both paths run _class_globals.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", b4xtablefilepage.class).invoke(this, new Object[] {null});
            return;
        }
        ba.raiseEvent2(null, true, "class_globals", false);

    }
public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
public uk.co.elrator.proeposcloud.b4xtable _resultstable = null;
public EditTextWrapper _searchedittext = null;
public b4xtableselections _xselections = null;
public main._table _selectedtable = null;
public CSBuilder _titletext = null;
public Object _caller = null;
public String _action = "";
public anywheresoftware.b4a.objects.IME _ime = null;
public dateutils _dateutils = null;
public main _main = null;
public ruf _ruf = null;
public barcodescanner _barcodescanner = null;
public barprinter _barprinter = null;
public bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public bestwaygatewayproducts _bestwaygatewayproducts = null;
public bestwaygatewaypromos _bestwaygatewaypromos = null;
public bookergatewayproducts _bookergatewayproducts = null;
public customerdisplay _customerdisplay = null;
public customervfd _customervfd = null;
public defaultentities _defaultentities = null;
public deliverappy _deliverappy = null;
public evotables _evotables = null;
public hhtservice _hhtservice = null;
public kitchenprinter _kitchenprinter = null;
public labelprinter _labelprinter = null;
public parfettsgatewayproducts _parfettsgatewayproducts = null;
public paymentsensetables _paymentsensetables = null;
public posfunctions _posfunctions = null;
public receiptprinter _receiptprinter = null;
public remotelylauncher _remotelylauncher = null;
public shopguardian _shopguardian = null;
public starter _starter = null;
public wholesalercommon _wholesalercommon = null;
public wholesalergatewaypromos _wholesalergatewaypromos = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Reads every SESSION value stored under main._mid, an underscore and main._sid (for example
 * "A_3"). It keeps the table of each session whose FinishedAt is 0 and whose Identifier contains
 * the filter, ignoring case, so the filter "t1" matches "T12" and "AT1". The result is sorted
 * ascending by Identifier.
 */
public anywheresoftware.b4a.objects.collections.List  _allmatchingtableswithopensessions(String _filter) throws Exception{
anywheresoftware.b4a.objects.collections.Map _tablesessions = null;
anywheresoftware.b4a.objects.collections.List _matchingtables = null;
main._session _s = null;
_tablesessions = new anywheresoftware.b4a.objects.collections.Map();
_tablesessions = starter._ckvs._getall(main._mid+"_"+BA.NumberToString(main._sid),"SESSION",Common.False);
_matchingtables = new anywheresoftware.b4a.objects.collections.List();
_matchingtables = ruf._emptylist(ba);
{
final anywheresoftware.b4a.BA.IterableList group3 = _tablesessions.Values();
final int groupLen3 = group3.getSize()
;int index3 = 0;
;
for (; index3 < groupLen3;index3++){
_s = (main._session)(group3.Get(index3));
if ((_s.Table.Identifier.toUpperCase().contains(_filter.toUpperCase()) || _filter.equals(""))) { 
if (_s.FinishedAt==0) { 
// There is no de-duplication, so a table referenced by two matching sessions is added twice.
_matchingtables.Add((Object)(_s.Table));
 };
 };
 }
};
_matchingtables.SortType("Identifier",anywheresoftware.b4a.keywords.Common.True);
return _matchingtables;
}
/**
 * Reruns the search with an empty filter so the list is rebuilt every time the page is shown, not
 * only when it is created.
 */
public String  _b4xpage_appear() throws Exception{
_xselections._clear();
_searchedittext.setText(BA.ObjectToCharSequence(""));
_searchedittext_enterpressed();
return "";
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _ww) throws Exception{
b4xpages._settitle(ba,this,"Table search");
_root = _ww;
// The layout must be loaded first, because it binds _resultstable and _searchedittext, which the
// following lines configure.
_root.LoadLayout("TableFilePage",ba);
// Puts "New" on the bar; tapping it calls _b4xpage_menuclick with the tag "New".
b4xpages._addmenuitem(ba,this,"New").AddToBar = Common.True;
_resultstable._searchvisible = anywheresoftware.b4a.keywords.Common.False;
// The column titles are the keys of the row maps read in _resultstable_cellclicked, and each row
// array built in _searchedittext_enterpressed must follow this column order.
_resultstable._addcolumn(BA.ObjectToString("Table ID"),_resultstable._column_type_text);
_resultstable._addcolumn(BA.ObjectToString("Session start"),_resultstable._column_type_text);
_resultstable._addcolumn(BA.ObjectToString("Balance"),_resultstable._column_type_text);
_xselections._initialize(ba,_resultstable);
// In this mode one row stays selected after a click, and _firstselectedrowid reports it.
_xselections._setmode(_xselections._mode_single_line_permanent);
ruf._forcecapsonkeyboard(ba,_searchedittext);
return "";
}
public String  _b4xpage_menuclick(String _tag) throws Exception{
// "New" maps to case 0; any other tag matches no case and does nothing.
switch (BA.switchObjectToInt(_tag,"New")) {
case 0: {
_prompttoaddnewtable();
 break; }
}
;
return "";
}
/**
 * Runs from innerInitialize, before _initialize calls _ime.Initialize, so the IME object exists by
 * then.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_resultstable = new uk.co.elrator.proeposcloud.b4xtable();
_searchedittext = new anywheresoftware.b4a.objects.EditTextWrapper();
_xselections = new uk.co.elrator.proeposcloud.b4xtableselections();
_selectedtable = null;
_titletext = new CSBuilder();
_caller = null;
_action = "";
_ime = new anywheresoftware.b4a.objects.IME();
return "";
}
public Object  _initialize(BA __ba) throws Exception{
innerInitialize(__ba);
_ime.Initialize("IME");
return this;
}
public void  _prompttoaddnewtable() throws Exception{
// The resumable sub runs at once until its first Wait For, and this method returns at that point.
ResumableSub_PromptToAddNewTable rsub = new ResumableSub_PromptToAddNewTable(this);
rsub.resume(ba, null);
}
// Asks for confirmation before prompting for a new table name.
public static class ResumableSub_PromptToAddNewTable extends BA.ResumableSub {
public ResumableSub_PromptToAddNewTable(uk.co.elrator.proeposcloud.b4xtablefilepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xtablefilepage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence("Open a new tab/table?"),BA.ObjectToCharSequence("Confirm"),"Yes","Cancel","No",(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null))));
// Resumes this object in state 5 when the msgbox_result event arrives from the box in _sf, with
// the button code in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, (_sf));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
this.state = 4;
// Only "Yes" (positive) leads on to the name dialog; Cancel, No or a dismissal go to state 4 and
// end.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
parent._requesttoaddnewtable();
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public void  _requesttoaddnewtable() throws Exception{
ResumableSub_RequestToAddNewTable rsub = new ResumableSub_RequestToAddNewTable(this);
rsub.resume(ba, null);
}
// Shows an input dialog for the new table name and returns it if valid.
public static class ResumableSub_RequestToAddNewTable extends BA.ResumableSub {
public ResumableSub_RequestToAddNewTable(uk.co.elrator.proeposcloud.b4xtablefilepage parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.b4xtablefilepage parent;
b4xdialog _dialog = null;
b4xinputtemplate _input = null;
int _result = 0;
String _id = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Yields one message-loop cycle before the dialog is built, so it opens after the confirmation
// event has finished.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,1);
this.state = 11;
return;
case 11:
this.state = 1;
;
_dialog = new b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._blurbackground = anywheresoftware.b4a.keywords.Common.True;
_input = new b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence("Name or number:"));
_input._textfield1.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
ruf._forcecapsonkeyboard(ba,(EditTextWrapper)(AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText)(_input._textfield1.getObject()))));
// _showtemplate raises Complete with the button code, and execution resumes in state 12.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (_dialog._showtemplate(_input,"OK","","CANCEL")));
this.state = 12;
return;
case 12:
this.state = 1;
_result = (int) result[0];
;
if (true) break;

case 1:
this.state = 10;
// A non-OK button or an empty text ends the flow without calling back.
if (_result==parent._xui.DialogResponse_Positive && _input._text.equals("") == false) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
// The name is upper-cased before it is checked and used, so "bar 2" becomes "BAR 2".
_id = _input._text.toUpperCase();
if (true) break;

case 4:
this.state = 9;
// Accepts only word characters, hyphens and whitespace, up to 20 characters: "BAR-2" passes, while
// "A/B" or a 21-character name shows the error box instead.
if (Common.Regex.IsMatch("^[\\w\\-\\s]+$",_id) && _id.length()<=20) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
// A new name goes down the same path as a clicked row, so the table is loaded by this id.
parent._returnselectedtabletocaller(_id);
 if (true) break;

case 8:
this.state = 9;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Invalid name. Can only contain A-Z, 0-9, '-' and space."),BA.ObjectToCharSequence("Invalid name"),ba);
 if (true) break;

case 9:
this.state = 10;
;
 if (true) break;

case 10:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * The selection is updated first, and a 0 from _firstselectedrowid means no row is selected, so
 * nothing is returned. Otherwise the row's map is read by the column title "Table ID".
 */
public String  _resultstable_cellclicked(String _id,long _row) throws Exception{
long _selection = 0L;
anywheresoftware.b4a.objects.collections.Map _table = null;
_xselections._cellclicked(_id,_row);
_selection = _xselections._firstselectedrowid();
if (_selection==0) { 
if (true) return "";};
_table = new anywheresoftware.b4a.objects.collections.Map();
_table = _resultstable._getrow(_selection);
_returnselectedtabletocaller(BA.ObjectToString(_table.Get((Object)("Table ID"))));
return "";
}
public String  _resultstable_dataupdated() throws Exception{
// Reapplies the selection highlight after the table redraws its data.
_xselections._refresh();
return "";
}
public void  _returnselectedtabletocaller(String _id) throws Exception{
ResumableSub_ReturnSelectedTableToCaller rsub = new ResumableSub_ReturnSelectedTableToCaller(this,_id);
rsub.resume(ba, null);
}
// Loads the chosen table, hands it to the caller and closes the page.
public static class ResumableSub_ReturnSelectedTableToCaller extends BA.ResumableSub {
public ResumableSub_ReturnSelectedTableToCaller(uk.co.elrator.proeposcloud.b4xtablefilepage parent,String _id) {
this.parent = parent;
this._id = _id;
}
uk.co.elrator.proeposcloud.b4xtablefilepage parent;
String _id;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The loaded table is stored on the page, and the callback reads it after a one-cycle Sleep.
parent._selectedtable = ruf._loadtable(ba,_id);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,1);
this.state = 2;
return;
case 2:
this.state = -1;
;
// The caller receives the table and _action, and only then is the page closed.
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,parent._caller,"TableSearch_Result",(Object)(parent._selectedtable),(Object)(parent._action));
b4xpages._closepage(ba,parent);
if (true) break;

            }
        }
    }
}
public String  _searchedittext_enterpressed() throws Exception{
String _filter = "";
anywheresoftware.b4a.objects.collections.List _matchingtables = null;
anywheresoftware.b4a.objects.collections.List _datatable = null;
int _i = 0;
main._table _table = null;
main._session _session = null;
String _sessionstart = "";
// The filter is read and then the box is cleared, so the field is empty after every search.
_filter = _searchedittext.getText();
_searchedittext.setText(BA.ObjectToCharSequence(""));
_matchingtables = new anywheresoftware.b4a.objects.collections.List();
_matchingtables = _allmatchingtableswithopensessions(_filter);
_datatable = new anywheresoftware.b4a.objects.collections.List();
_datatable.Initialize();
{
final int step9 = 1;
// With no matches the limit is -1 and the loop body never runs, which leaves the table empty.
final int limit9 = (int) (_matchingtables.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + step9 ) {
_table = (main._table)(_matchingtables.Get(_i));
_session = ruf._getsessionfortable(ba,_table);
// "N/A" is kept when ruf._getsessionfortable returns null for the table.
_sessionstart = "N/A";
if (_session!= null) { 
_sessionstart = dateutils._tickstostring(ba,_session.CreatedAt);};
_datatable.Add((Object)(new Object[]{_table.Identifier,_sessionstart,ruf._penceintopounds(ba,_tablebalance(_table))}));
 }
};
// Resetting to page 1 before setting the data keeps new results from opening on a page left over
// from an earlier search.
_resultstable._setcurrentpage((int) (1));
_resultstable._setdata(_datatable);
_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
// Clears any table left from an earlier pick, since the rows have just been replaced.
_selectedtable = null;
return "";
}
/**
 * Adds up LinePrice over VisitEntries, giving the pence value that is formatted for the Balance
 * column: entries of 250 and 120 give 370, and an empty list gives 0.
 */
public int  _tablebalance(main._table _table) throws Exception{
int _total = 0;
int _i = 0;
main._visitentry _entry = null;
_total = (int) (0);
{
final int step2 = 1;
final int limit2 = (int) (_table.VisitEntries.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_entry = (main._visitentry)(_table.VisitEntries.Get(_i));
_total = (int) (_total+_entry.LinePrice);
 }
};
return _total;
}
// Event target for Wait For on the dialog's Complete event.
public void  _complete(int _result) throws Exception{
}
// Event target for Wait For on Msgbox_Result.
public void  _msgbox_result(int _result) throws Exception{
}
}
