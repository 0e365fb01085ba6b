/*
 * Splits CSV text into a List of String[] rows in a single pass over the characters. It tracks
 * whether the scan is inside quotes and whether the current line has begun. The loop runs one step
 * past the end and reads an added newline there, so the last row is flushed even without a final
 * line break. _skipfirstrow then drops the first row, if there is one.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * CSV reader: one String[] per row. Fields may be quoted; a quoted field may hold the separator,
 * line breaks and doubled quotes (""). Lines ending in LF, CRLF or CR; blank lines are skipped.
 */
public class csvparser extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.csvparser");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.csvparser.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public String  _class_globals() throws Exception{
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public anywheresoftware.b4a.objects.collections.List  _parse(String _input,String _separator,boolean _skipfirstrow) throws Exception{
anywheresoftware.b4a.objects.collections.List _table = new anywheresoftware.b4a.objects.collections.List();
_table.Initialize();
// Only the first character of the separator is used, and an empty separator throws.
char _sep = _separator.charAt(0);
java.util.ArrayList<String> _row = new java.util.ArrayList<>();
StringBuilder _field = new StringBuilder();
boolean _quoted = false, _linestarted = false;
int _n = _input.length();
for (int _i = 0; _i <= _n; _i++) {
char _c = _i < _n ? _input.charAt(_i) : '\n';
if (_quoted) {
// Inside quotes, a doubled quote adds one literal quote and skips the second one.
if (_c == '"' && _i + 1 < _n && _input.charAt(_i + 1) == '"') { _field.append('"'); _i++; }
else if (_c == '"') _quoted = false;
else if (_i < _n) _field.append(_c);
else _quoted = false; // an unclosed quote ends with the text
// Quoted characters are used up here. Only the added final newline falls through to the line-end
// handling below.
if (_quoted || _i < _n) continue;
}
// A quote opens quoting only at the start of a field; anywhere else it is kept as text.
if (_c == '"' && _field.length() == 0) { _quoted = true; _linestarted = true; }
else if (_c == _sep) { _row.add(_field.toString()); _field.setLength(0); _linestarted = true; }
else if (_c == '\r' || _c == '\n') {
if (_c == '\r' && _i + 1 < _n && _input.charAt(_i + 1) == '\n') _i++;
// A blank line adds no row, but a line of only separators still does. For example, "," gives a row
// of two empty fields.
if (_linestarted || _field.length() > 0) {
_row.add(_field.toString());
_table.Add((Object)(_row.toArray(new String[0])));
}
_row.clear(); _field.setLength(0); _linestarted = false;
}
else { _field.append(_c); _linestarted = true; }
}
if (_skipfirstrow && _table.getSize() > 0) { 
_table.RemoveAt((int) (0));};
return _table;
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
