/*
 * Keeps the rows in an in-memory SQLite table and draws one page of them at a time. _refreshnow is
 * the hub: _layout rebuilds the views only when size, row height or columns change, _cleardataview
 * counts the rows that match the search, and one page is then read and written into the cell
 * labels. _initialize opens the database before anything else, and columns must be added before
 * SetData because the CREATE TABLE is built from them. The search box, the pager buttons, SetData,
 * SetCurrentPage and size changes all lead into _refreshnow, which does nothing until
 * _designercreateview has set _mbase.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Paged, searchable table view created by layouts. SetData stores the rows in the in-memory SQLite
 * table "data" (rowid from 1, one column per table column named by its SQLID: c0, c1, ...), which
 * callers may edit through _sql1 before calling Refresh/RefreshNow. Raises CellClicked(columnId,
 * rowId), CellLongClicked(columnId, rowId) and DataUpdated on the callback.
 */
public class b4xtable extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Loaded once by the first instance and shared by later ones.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xtable");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Both paths run _class_globals, which sets the default colours, row height and page 1.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xtable.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public final int _column_type_text = 0;
/**
 * Columns of this type get a NUMERIC column in the table; any other value gives TEXT.
 */
public final int _column_type_numbers = 1;
public BA _callbackba = null;
public String _meventname = "";
public SQL _sql1 = null;
public List _columns = null;
public List _visiblecolumns = null;
/**
 * Rowids of the rows shown on the current page, in display order; body cell row n reports the n-th
 * entry.
 */
public List _visiblerowids = null;
public ConcreteViewWrapper _pnlheader = null;
public ConcreteViewWrapper _lblfromto = null;
public _b4xsearchfield _searchfield = null;
public boolean _searchvisible = false;
public boolean _highlightsearchresults = false;
public int _rowheight = 0;
/**
 * Rows passing the search, not all rows; the pager text and page count use it.
 */
public int _mcurrentcount = 0;
public int _mcurrentpage = 0;
/**
 * Set by _layout from the available height, always at least 1 after a layout.
 */
public int _rowsperpage = 0;
public int _evenrowcolor = 0;
public int _oddrowcolor = 0;
public int _headercolor = 0;
public int _textcolor = 0;
/**
 * Stays false until SetData creates the table; the queries and the DataUpdated event wait on it.
 */
public boolean _datacreated = false;
public ViewGroup _mbase = null;
public BALayout _pnltop = null;
public BALayout _pnlbody = null;
public TextView _btnprev = null;
public TextView _btnnext = null;
/**
 * Describes the last layout built; _layout compares against it to skip rebuilding identical views.
 */
public String _layoutkey = "";
public int _layoutw = -1;
/**
 * Last laid-out size, checked by the base's layout listener to detect a resize.
 */
public int _layouth = -1;

/**
 * CellsLayouts holds the header cell at index 0 and body cells from index 1, one per row on the
 * page.
 */
public static class _b4xtablecolumn{
public boolean IsInitialized;
public String Title;
public String Id;
public int ColumnType;
/**
 * Names the column in the SQLite table; set once by _addcolumn as "c" plus the column's position.
 */
public String SQLID;
public int Width;
public anywheresoftware.b4a.objects.collections.List CellsLayouts;
public void Initialize() {
IsInitialized = true;
Title = "";
Id = "";
ColumnType = 0;
SQLID = "";
Width = 0;
CellsLayouts = new anywheresoftware.b4a.objects.collections.List();
CellsLayouts.Initialize();
}
@Override
public String toString() {
return BA.TypeToString(this, false);
}}

/** The search box above the table; typing filters the rows of the visible columns. */
public static class _b4xsearchfield{
public EditText _textfield;
public String _text = "";
/**
 * Before the view exists the text is only stored; _designercreateview later copies it into the
 * box.
 */
public void _settext(String _t) {
// The box's own listener takes the new text and refreshes the table.
if (_textfield == null) _text = _t;
else _textfield.setText(_t);
}
}

public String  _class_globals() throws Exception{
_sql1 = new SQL();
_columns = new List();
_visiblecolumns = new List();
_visiblerowids = new List();
_pnlheader = new ConcreteViewWrapper();
_lblfromto = new ConcreteViewWrapper();
_searchfield = new _b4xsearchfield();
_searchvisible = true;
_highlightsearchresults = false;
_rowheight = Common.DipToCurrent(40);
_mcurrentcount = 0;
// Pages count from 1; _refreshnow clamps the value into range.
_mcurrentpage = 1;
_evenrowcolor = Color.WHITE;
_oddrowcolor = Color.rgb(0xEE, 0xEE, 0xEE);
_headercolor = Color.rgb(0x40, 0x40, 0x40);
_textcolor = Color.BLACK;
return "";
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
// Events go to the callback's own BA, so a Wait For in the callback matches them.
_callbackba = _callback instanceof B4AClass && ((B4AClass) _callback).getBA() != null ? ((B4AClass) _callback).getBA() : _ba;
_meventname = _eventname.toLowerCase(BA.cul);
_columns.Initialize();
_visiblecolumns.Initialize();
_visiblerowids.Initialize();
// A private in-memory database per instance, so the data is gone with the instance.
_sql1.Initialize("", ":memory:", true);
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (ViewGroup) _base;
android.content.Context ctx = _mbase.getContext();
_pnltop = new BALayout(ctx);
_pnlbody = new BALayout(ctx);
// Both panels start at zero size; _layout gives them their real places.
_mbase.addView(_pnltop, new BALayout.LayoutParams(0, 0, 0, 0));
_mbase.addView(_pnlbody, new BALayout.LayoutParams(0, 0, 0, 0));
EditText et = new EditText(ctx);
et.setSingleLine(true);
et.setHint("Search");
et.setText(_searchfield._text);
et.addTextChangedListener(new TextWatcher() {
public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
public void onTextChanged(CharSequence s, int a, int b, int c) {}
public void afterTextChanged(Editable s) {
// Setting the box to the text it already holds still fires this listener; the check avoids a
// needless jump to page 1 and a refresh.
if (s.toString().equals(_searchfield._text)) return;
_searchfield._text = s.toString();
// A new search starts again from the first page of matches.
_mcurrentpage = 1;
// The listener cannot throw checked exceptions, so failures are rethrown unchecked.
try { _refreshnow(); } catch (Exception e) { throw new RuntimeException(e); }
}
});
_searchfield._textfield = et;
// Steps of -1 and +1 go through _setcurrentpage, and _refreshnow clamps them.
_btnprev = _pagerbutton(ctx, "<", -1);
_btnnext = _pagerbutton(ctx, ">", 1);
TextView fromto = new TextView(ctx);
fromto.setGravity(Gravity.CENTER);
fromto.setTextColor(_textcolor);
_lblfromto.setObject(fromto);
BALayout header = new BALayout(ctx);
header.setBackgroundColor(_headercolor);
_pnlheader.setObject(header);
_pnltop.addView(et, new BALayout.LayoutParams(0, 0, 0, 0));
_pnltop.addView(_btnprev, new BALayout.LayoutParams(0, 0, 0, 0));
_pnltop.addView(fromto, new BALayout.LayoutParams(0, 0, 0, 0));
_pnltop.addView(_btnnext, new BALayout.LayoutParams(0, 0, 0, 0));
_pnlbody.addView(header, new BALayout.LayoutParams(0, 0, 0, 0));
// A later change of size (designer script, rotation) lays the table out again.
_mbase.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
// Only a real change from the last laid-out size counts; the refresh is posted so it runs after
// the current layout pass, not inside it.
if (r - l != _layoutw || b - t != _layouth) BA.handler.post(() -> {
try { _refreshnow(); } catch (Exception e) { throw new RuntimeException(e); }
});
});
// Builds the empty layout; no event is raised yet because no data exists.
_refreshnow();
return "";
}
private TextView _pagerbutton(android.content.Context ctx, String text, int step) {
TextView b = new TextView(ctx);
b.setText(text);
b.setTextSize(22);
b.setGravity(Gravity.CENTER);
b.setTextColor(_textcolor);
b.setOnClickListener(v -> {
try { _setcurrentpage(_mcurrentpage + step); } catch (Exception e) { throw new RuntimeException(e); }
});
return b;
}
private static int _size(View v, boolean width) {
// Falls back to the layout params before the view is measured; negative values such as
// MATCH_PARENT (-1) count as 0.
int s = width ? v.getWidth() : v.getHeight();
if (s > 0) return s;
ViewGroup.LayoutParams lp = v.getLayoutParams();
return lp == null ? 0 : Math.max(0, width ? lp.width : lp.height);
}
private static void _place(View v, int left, int top, int width, int height) {
// Absolute BALayout params, so each view is placed by left, top, width and height inside its
// BALayout parent.
v.setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
}
public _b4xtablecolumn  _addcolumn(String _title,int _columntype) throws Exception{
_b4xtablecolumn _c = new _b4xtablecolumn();
_c.Initialize();
_c.Title = _title;
// Id starts equal to the title; _getcolumn and the cell events use Id.
_c.Id = _title;
_c.ColumnType = _columntype;
// With two columns already added, the third gets "c2".
_c.SQLID = "c" + _columns.getSize();
_columns.Add(_c);
// Every new column starts visible, which affects the layout, search and page queries.
_visiblecolumns.Add(_c);
return _c;
}
public _b4xtablecolumn  _getcolumn(String _columnid) throws Exception{
for (int i = 0; i < _columns.getSize(); i++) {
_b4xtablecolumn _c = (_b4xtablecolumn) _columns.Get(i);
if (_c.Id.equals(_columnid)) return _c;
}
// Returns null when no column has that Id; the first match wins.
return null;
}
/** Replaces the data: each item is an Object[] of cell values in column order. */
public String  _setdata(BA.IterableList _data) throws Exception{
StringBuilder create = new StringBuilder("CREATE TABLE data (");
StringBuilder insert = new StringBuilder("INSERT INTO data VALUES (");
for (int i = 0; i < _columns.getSize(); i++) {
_b4xtablecolumn _c = (_b4xtablecolumn) _columns.Get(i);
// For a text "Name" and a number "Price" column this builds "CREATE TABLE data (c0 TEXT, c1
// NUMERIC", closed below.
create.append(i == 0 ? "" : ", ").append(_c.SQLID).append(_c.ColumnType == _column_type_numbers ? " NUMERIC" : " TEXT");
insert.append(i == 0 ? "?" : ", ?");
}
// Dropping first makes each SetData a full replacement, and rowids restart at 1.
_sql1.ExecNonQuery("DROP TABLE IF EXISTS data");
_sql1.ExecNonQuery(create.append(")").toString());
// All inserts share one transaction; if any throws, EndTransaction runs without
// TransactionSuccessful and the inserts are rolled back.
_sql1.BeginTransaction();
try {
for (int r = 0; r < _data.getSize(); r++) {
Object[] row = (Object[]) _data.Get(r);
List args = new List();
args.Initialize();
for (int i = 0; i < _columns.getSize(); i++) {
// Short rows are padded with nulls; values beyond the column count are ignored.
Object v = i < row.length ? row[i] : null;
boolean number = ((_b4xtablecolumn) _columns.Get(i)).ColumnType == _column_type_numbers && v instanceof Number;
// Numbers stay numbers only in number columns; anything else becomes its string, so 5 in a text
// column is stored as "5". Nulls stay null.
args.Add(v == null || number ? v : BA.ObjectToString(v));
}
_sql1.ExecNonQuery2(insert + ")", args);
}
_sql1.TransactionSuccessful();
} finally {
_sql1.EndTransaction();
}
// Set only after the inserts succeed, so the following refresh raises DataUpdated.
_datacreated = true;
_refreshnow();
return "";
}
/** The row as a Map of column title to value (text). */
public Map  _getrow(long _rowid) throws Exception{
Map _m = new Map();
_m.Initialize();
// Before SetData there is no table to query, so the map comes back empty.
if (!_datacreated) return _m;
SQL.ResultSetWrapper _rs = new SQL.ResultSetWrapper();
_rs.setObject(_sql1.ExecQuery2("SELECT * FROM data WHERE rowid = ?", new String[] {String.valueOf(_rowid)}));
if (_rs.NextRow()) {
for (int i = 0; i < _columns.getSize(); i++) {
_b4xtablecolumn _c = (_b4xtablecolumn) _columns.Get(i);
// Values are read as strings whatever the column type; a missing rowid leaves the map empty.
_m.Put(_c.Title, _rs.GetString(_c.SQLID));
}
}
_rs.Close();
return _m;
}
/** Number of rows in the data, unfiltered. */
public int  _getsize() throws Exception{
if (!_datacreated) return 0;
// Counts every row, ignoring the search filter.
return _toint(_sql1.ExecQuerySingleResult("SELECT count(*) FROM data"));
}
private static int _toint(String s) {
// SQLite results arrive as strings; parsing as a double also accepts "3.0". Null or empty gives 0.
return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
}
public int  _getcurrentpage() throws Exception{
return _mcurrentpage;
}
public String  _setcurrentpage(int _page) throws Exception{
// Stored as given; _refreshnow clamps it, but only once the view exists.
_mcurrentpage = _page;
_refreshnow();
return "";
}
/** Index, among the filtered rows, of the first row on the current page. */
public int  _getfirstrowindex() throws Exception{
// Page 3 with 10 rows per page gives 20; the max keeps it sane before the first layout sets the
// page size.
return (_mcurrentpage - 1) * Math.max(1, _rowsperpage);
}
/** Counts the rows that pass the search filter again (after callers edit the data). */
public String  _cleardataview() throws Exception{
// Uses the same WHERE clause and arguments as the page query, so the count and the pages agree.
_mcurrentcount = _datacreated ? _toint(_sql1.ExecQuerySingleResult2("SELECT count(*) FROM data" + _whereclause(), _whereargs())) : 0;
return "";
}
private String _whereclause() throws Exception{
String s = _searchfield._text.trim();
// An empty search or no visible columns means no filter at all.
if (s.isEmpty() || _visiblecolumns.getSize() == 0) return "";
StringBuilder w = new StringBuilder(" WHERE ");
for (int i = 0; i < _visiblecolumns.getSize(); i++)
w.append(i == 0 ? "" : " OR ").append(((_b4xtablecolumn) _visiblecolumns.Get(i)).SQLID).append(" LIKE ? ESCAPE '\\'");
return w.toString();
}
private String[] _whereargs() throws Exception{
String s = _searchfield._text.trim();
if (s.isEmpty() || _visiblecolumns.getSize() == 0) return new String[0];
String[] a = new String[_visiblecolumns.getSize()];
// Backslash is escaped first so the later escapes are not doubled; "50%" becomes "%50\%%". The
// same pattern fills one argument per column.
java.util.Arrays.fill(a, "%" + s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
return a;
}
public String  _refresh() throws Exception{
_refreshnow();
return "";
}
/** Lays out the cells when needed, shows the current page of the filtered rows and raises DataUpdated. */
public String  _refreshnow() throws Exception{
// Nothing to draw before _designercreateview has run.
if (_mbase == null) return "";
_layout();
_cleardataview();
// Ceiling division: 25 rows at 10 per page gives 3 pages, and 0 rows still gives 1.
int pages = Math.max(1, (_mcurrentcount + _rowsperpage - 1) / _rowsperpage);
// A page past the end falls back to the last, so page 5 of 3 becomes 3.
_mcurrentpage = Math.max(1, Math.min(_mcurrentpage, pages));
int first = _getfirstrowindex();
_visiblerowids.Clear();
java.util.ArrayList<String[]> values = new java.util.ArrayList<>();
if (_datacreated) {
SQL.ResultSetWrapper _rs = new SQL.ResultSetWrapper();
// Rowid is selected under the alias rid and the page is taken in rowid order; only the search text
// is bound as arguments.
_rs.setObject(_sql1.ExecQuery2("SELECT rowid AS rid, * FROM data" + _whereclause() + " ORDER BY rowid LIMIT " + _rowsperpage + " OFFSET " + first, _whereargs()));
while (_rs.NextRow()) {
_visiblerowids.Add(_rs.GetLong("rid"));
String[] v = new String[_visiblecolumns.getSize()];
// Only visible columns are read, in their display order, matching the cell columns below.
for (int c = 0; c < v.length; c++) v[c] = _rs.GetString(((_b4xtablecolumn) _visiblecolumns.Get(c)).SQLID);
values.add(v);
}
_rs.Close();
}
String search = _searchfield._text.trim();
for (int c = 0; c < _visiblecolumns.getSize(); c++) {
_b4xtablecolumn _col = (_b4xtablecolumn) _visiblecolumns.Get(c);
// Starts at 1 to skip the header cell.
for (int r = 1; r < _col.CellsLayouts.getSize(); r++) {
ViewGroup cell = (ViewGroup) _col.CellsLayouts.Get(r);
TextView tv = (TextView) cell.getChildAt(0);
// Rows with no data are made INVISIBLE, so they keep their places but show nothing.
boolean has = r - 1 < values.size();
cell.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
// The first row on every page gets the even colour.
cell.setBackgroundColor(r % 2 == 1 ? _evenrowcolor : _oddrowcolor);
String text = has && values.get(r - 1)[c] != null ? values.get(r - 1)[c] : "";
tv.setText(_highlightsearchresults && !search.isEmpty() ? _highlight(text, search) : text);
}
}
TextView fromto = (TextView) _lblfromto.getObject();
// With first 20, 5 rows shown and 25 matches this reads "21 - 25 of 25".
fromto.setText(_mcurrentcount == 0 ? "0" : (first + 1) + " - " + (first + values.size()) + " of " + _mcurrentcount);
_btnprev.setEnabled(_mcurrentpage > 1);
// Pager buttons are disabled and faded at either end.
_btnprev.setAlpha(_mcurrentpage > 1 ? 1f : 0.3f);
_btnnext.setEnabled(_mcurrentpage < pages);
_btnnext.setAlpha(_mcurrentpage < pages ? 1f : 0.3f);
// Nothing is raised before the first SetData (the layout is still being loaded then).
if (_datacreated) _raise("dataupdated");
return "";
}
private static CharSequence _highlight(String text, String search) {
SpannableString s = new SpannableString(text);
String lower = text.toLowerCase(BA.cul), find = search.toLowerCase(BA.cul);
// Case-insensitive through lowercased copies; matches do not overlap, so "banana" with "an" marks
// positions 1 and 3.
for (int i = lower.indexOf(find); i >= 0; i = lower.indexOf(find, i + find.length()))
s.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + find.length(), 0);
return s;
}
/** Places the search bar, pager, header and cells for the current size, row height and visible columns. */
private void _layout() throws Exception{
int w = _size(_mbase, true), h = _size(_mbase, false);
// The top bar is 44dp high and the pager takes at most 220dp at its right; rh is at least 1, so
// the divisions below are safe.
int bar = Common.DipToCurrent(44), pager = Math.min(w, Common.DipToCurrent(220)), rh = Math.max(1, _rowheight);
// The key holds everything the layout depends on: size, row height, search visibility and each
// visible column's id and width.
StringBuilder key = new StringBuilder(w + "x" + h + "/" + rh + "/" + _searchvisible);
for (int i = 0; i < _visiblecolumns.getSize(); i++) {
_b4xtablecolumn _c = (_b4xtablecolumn) _visiblecolumns.Get(i);
key.append('/').append(_c.SQLID).append(':').append(_c.Width);
}
// An unchanged key keeps the existing views, so refreshes with the same shape only rewrite text.
if (key.toString().equals(_layoutkey)) return;
_layoutkey = key.toString();
_layoutw = w;
_layouth = h;
_place(_pnltop, 0, 0, w, bar);
_place(_pnlbody, 0, bar, w, Math.max(0, h - bar));
EditText et = _searchfield._textfield;
et.setVisibility(_searchvisible ? View.VISIBLE : View.GONE);
// The search box takes the width left of the pager.
_place(et, 0, 0, Math.max(0, w - pager), bar);
_place(_btnprev, w - pager, 0, bar, bar);
_place((View) _lblfromto.getObject(), w - pager + bar, 0, Math.max(0, pager - 2 * bar), bar);
_place(_btnnext, w - bar, 0, bar, bar);
// One row's height is reserved for the header: h=500, bar=44, rh=40 gives (500-44-40)/40 = 10
// rows.
_rowsperpage = Math.max(1, (h - bar - rh) / rh);
// Columns with a Width keep it; the others share what is left.
int fixed = 0, flex = 0;
for (int i = 0; i < _visiblecolumns.getSize(); i++) {
int cw = ((_b4xtablecolumn) _visiblecolumns.Get(i)).Width;
if (cw > 0) fixed += cw; else flex++;
}
// w=600, fixed widths 200 and two flexible columns give 200 each; the 40dp minimum can make
// columns wider than the table.
int flexw = flex == 0 ? 0 : Math.max(Common.DipToCurrent(40), (w - fixed) / flex);
BALayout header = (BALayout) _pnlheader.getObject();
header.removeAllViews();
// Removes the old body cells but keeps the header; going backwards keeps the remaining indices
// valid.
for (int i = _pnlbody.getChildCount() - 1; i >= 0; i--) if (_pnlbody.getChildAt(i) != header) _pnlbody.removeViewAt(i);
_place(header, 0, 0, w, rh);
// Every column, visible or not, loses its old cell list, so no old cells stay referenced.
for (int i = 0; i < _columns.getSize(); i++) ((_b4xtablecolumn) _columns.Get(i)).CellsLayouts.Clear();
int x = 0;
for (int i = 0; i < _visiblecolumns.getSize(); i++) {
final _b4xtablecolumn _c = (_b4xtablecolumn) _visiblecolumns.Get(i);
int cw = _c.Width > 0 ? _c.Width : flexw;
BALayout hc = _cell(_c.Title, cw, rh, Color.WHITE, true);
header.addView(hc, new BALayout.LayoutParams(x, 0, cw, rh));
_c.CellsLayouts.Add(hc);
for (int r = 1; r <= _rowsperpage; r++) {
// Each cell remembers its row on the page, which _cellevent maps to a rowid.
final int row = r - 1;
BALayout cell = _cell("", cw, rh, _textcolor, false);
cell.setOnClickListener(v -> _cellevent("cellclicked", _c, row));
// Returning true consumes the long press, so a click does not also fire.
cell.setOnLongClickListener(v -> { _cellevent("celllongclicked", _c, row); return true; });
// Body row r sits r row-heights down, below the header at 0.
_pnlbody.addView(cell, new BALayout.LayoutParams(x, r * rh, cw, rh));
_c.CellsLayouts.Add(cell);
}
x += cw;
}
}
private BALayout _cell(String text, int width, int height, int color, boolean bold) {
BALayout cell = new BALayout(_mbase.getContext());
TextView tv = new TextView(_mbase.getContext());
tv.setText(text);
tv.setTextColor(color);
tv.setSingleLine(true);
tv.setEllipsize(TextUtils.TruncateAt.END);
// Header titles are centred and bold; body text starts at the leading edge.
tv.setGravity(Gravity.CENTER_VERTICAL | (bold ? Gravity.CENTER_HORIZONTAL : Gravity.START));
int pad = Common.DipToCurrent(4);
tv.setPadding(pad, 0, pad, 0);
if (bold) tv.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
cell.addView(tv, new BALayout.LayoutParams(0, 0, width, height));
return cell;
}
private void _cellevent(String event, _b4xtablecolumn column, int row) {
// Taps on empty rows past the page's data raise nothing.
if (row < _visiblerowids.getSize()) _raise(event, column.Id, (Long) _visiblerowids.Get(row));
}
private void _raise(String event, Object... params) {
// The event name is the lowercased prefix joined to the event, such as "tbl_cellclicked" when the
// event name is "tbl".
_callbackba.raiseEvent(this, _meventname + "_" + event, params);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No subs are dispatched by name; every call answers SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
