package uk.co.elrator.proeposcloud;

import android.graphics.Color;
import android.view.View;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Row selection over a b4xtable. In MODE_SINGLE_LINE_PERMANENT a click selects its row, one row at
 * a time, and clicking the selected row keeps it selected. The selected row is highlighted.
 */
public class b4xtableselections extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xtableselections");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xtableselections.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public final int _mode_single_line_permanent = 1;
public int _mode = 0;
public b4xtable _mtable = null;
public long _selectedrowid = 0L;
public int _selectioncolor = 0;

public String  _class_globals() throws Exception{
_mode = _mode_single_line_permanent;
_selectedrowid = 0L;
_selectioncolor = Color.rgb(0x9C, 0xCC, 0xFF);
return "";
}
public String  _initialize(BA _ba,b4xtable _table) throws Exception{
innerInitialize(_ba);
_mtable = _table;
return "";
}
public String  _setmode(int _m) throws Exception{
_mode = _m;
_clear();
return "";
}
/** Call from the table's CellClicked: the clicked row becomes the selection. */
public String  _cellclicked(String _columnid,long _rowid) throws Exception{
_selectedrowid = _rowid;
_refresh();
return "";
}
/** The selected row id, or 0 when no row is selected. */
public long  _firstselectedrowid() throws Exception{
return _selectedrowid;
}
public String  _clear() throws Exception{
_selectedrowid = 0L;
_refresh();
return "";
}
/** Paints the visible rows again, the selected one highlighted; call from DataUpdated. */
public String  _refresh() throws Exception{
if (_mtable == null) return "";
for (int c = 0; c < _mtable._visiblecolumns.getSize(); c++) {
b4xtable._b4xtablecolumn _col = (b4xtable._b4xtablecolumn) _mtable._visiblecolumns.Get(c);
for (int r = 1; r < _col.CellsLayouts.getSize(); r++) {
boolean selected = r - 1 < _mtable._visiblerowids.getSize() && _selectedrowid != 0
        && BA.ObjectToLongNumber(_mtable._visiblerowids.Get(r - 1)) == _selectedrowid;
((View) _col.CellsLayouts.Get(r)).setBackgroundColor(selected ? _selectioncolor : r % 2 == 1 ? _mtable._evenrowcolor : _mtable._oddrowcolor);
}
}
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
