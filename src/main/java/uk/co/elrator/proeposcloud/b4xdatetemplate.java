/*
 * Shows one month as a grid of day numbers with navigation buttons and stores the tapped day as
 * the chosen date. _initialize builds all views once. Each time a dialog shows the template,
 * _getpanel moves the grid to the month of the current date, and _movemonth refills the 42 day
 * cells after each navigation. A tapped day goes through _dayclicked, which updates the date and
 * closes the dialog; without a prior _getpanel there is no dialog to close.
 */
package uk.co.elrator.proeposcloud;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Dialog template: a month calendar with buttons for the previous/next month («/» for a year),
 * kept within MinYear..MaxYear. Tapping a day sets Date (that day at 00:00, in ticks) and closes
 * the dialog with Positive.
 */
public class b4xdatetemplate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xdatetemplate");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xdatetemplate.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public int _minyear = 0;
public int _maxyear = 0;
public B4XViewWrapper _mbase = null;
public b4xdialog _xdialog = null;
/**
 * Always local midnight, because only _setdate writes it.
 */
private long _date;
/** The month on show (day 1, 00:00). */
private final Calendar shown = Calendar.getInstance();
private TextView monthLabel;
/**
 * Six weeks of seven days covers any month: the largest start offset, 6, plus 31 days fills 37
 * cells.
 */
private final TextView[] days = new TextView[42];
public String  _class_globals() throws Exception{
_minyear = 1970;
_maxyear = 2030;
_mbase = new B4XViewWrapper();
_xdialog = null;
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// Set before any view exists, so the calendar opens on today unless Date is set before showing.
_setdate(System.currentTimeMillis());
Context _ctx = ba.getActivityBA().context;
int _cell = Common.DipToCurrent(40);
BALayout _base = new BALayout(_ctx);
// Seven columns wide. Row 0 holds navigation, row 1 the weekday names and rows 2-7 the days.
_base.setLayoutParams(new BALayout.LayoutParams(0,0,7 * _cell,9 * _cell));
// Parallel arrays of label text, months to move and column. The empty entry at index 2 becomes the
// month label spanning columns 2-4.
String[] _nav = {"\u00ab","\u2039","","\u203a","\u00bb"};
int[] _navmonths = {-12,-1,0,1,12};
int[] _navx = {0,1,2,5,6};
for (int _i = 0; _i < 5; _i++) {
    TextView _tv = _label(_ctx,_nav[_i]);
    if (_navmonths[_i] == 0) {
        monthLabel = _tv;
        _base.addView(_tv,new BALayout.LayoutParams(2 * _cell,0,3 * _cell,_cell));
        continue;
    }
    final int _delta = _navmonths[_i];
    _tv.setOnClickListener(v -> _movemonth(_delta));
    _base.addView(_tv,new BALayout.LayoutParams(_navx[_i] * _cell,0,_cell,_cell));
}
// The array is indexed by the Calendar day constants, with Sunday at 1, so index 0 goes unused and
// the loop adds 1.
String[] _names = new DateFormatSymbols().getShortWeekdays();
for (int _i = 0; _i < 7; _i++) {
    TextView _tv = _label(_ctx,_names[_i + 1]);
    _tv.setTextSize(12);
    _base.addView(_tv,new BALayout.LayoutParams(_i * _cell,_cell,_cell,_cell));
}
for (int _i = 0; _i < 42; _i++) {
    TextView _tv = _label(_ctx,"");
    _tv.setOnClickListener(v -> {
        String _t = ((TextView) v).getText().toString();
        // Cells outside the month have empty text and are ignored.
        if (_t.length() == 0)
            return;
        try {
            _dayclicked(Integer.parseInt(_t));
        } catch (Exception e) {
            // Click listeners cannot throw checked exceptions, so failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    });
    days[_i] = _tv;
    _base.addView(_tv,new BALayout.LayoutParams((_i % 7) * _cell,(2 + _i / 7) * _cell,_cell,_cell));
}
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_base);
return "";
}
private static TextView _label(Context _ctx,String _text) {
TextView _tv = new TextView(_ctx);
_tv.setText(_text);
_tv.setTextColor(0xFFFFFFFF);
_tv.setTextSize(16);
_tv.setGravity(Gravity.CENTER);
return _tv;
}
/** The chosen date: 00:00 of that day, in ticks. */
public long  _getdate() throws Exception{
return _date;
}
public String  _setdate(long _ticks) throws Exception{
Calendar _c = Calendar.getInstance();
_c.setTimeInMillis(_ticks);
// Clearing the time fields truncates to local midnight: 14:35 on a day becomes 00:00 of that day.
_c.set(Calendar.HOUR_OF_DAY,0);
_c.set(Calendar.MINUTE,0);
_c.set(Calendar.SECOND,0);
_c.set(Calendar.MILLISECOND,0);
_date = _c.getTimeInMillis();
return "";
}
public B4XViewWrapper  _getpanel(b4xdialog _dialog) throws Exception{
_xdialog = _dialog;
// Resets the shown month to day 1 of Date's month. Moving by 0 then only clamps and fills the
// grid, which needs the views from _initialize.
shown.setTimeInMillis(_date);
shown.set(Calendar.DAY_OF_MONTH,1);
_movemonth(0);
return _mbase;
}
/** Moves the shown month, kept within MinYear..MaxYear, and fills the day grid. */
private void _movemonth(int _months) {
shown.add(Calendar.MONTH,_months);
// A month before MinYear jumps to January of MinYear, and one after MaxYear to December of
// MaxYear: « in January 1970 gives January 1969, which clamps back to January 1970.
if (shown.get(Calendar.YEAR) < _minyear)
    shown.set(_minyear,Calendar.JANUARY,1);
if (shown.get(Calendar.YEAR) > _maxyear)
    shown.set(_maxyear,Calendar.DECEMBER,1);
monthLabel.setText(new SimpleDateFormat("MMMM yyyy",BA.cul).format(shown.getTime()));
Calendar _sel = Calendar.getInstance();
_sel.setTimeInMillis(_date);
// The chosen day is highlighted only while the shown month holds it.
boolean _samemonth = _sel.get(Calendar.YEAR) == shown.get(Calendar.YEAR) && _sel.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
// Weeks start on Sunday. A month whose first day is a Wednesday has offset 3, so cells 0-2 are
// blank and cell 3 shows 1.
int _offset = shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
int _max = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
for (int _i = 0; _i < 42; _i++) {
    int _day = _i - _offset + 1;
    boolean _in = _day >= 1 && _day <= _max;
    days[_i].setText(_in ? String.valueOf(_day) : "");
    // Blank cells are made unclickable.
    days[_i].setClickable(_in);
    days[_i].setTypeface(_samemonth && _day == _sel.get(Calendar.DAY_OF_MONTH) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    days[_i].setBackgroundColor(_in && _samemonth && _day == _sel.get(Calendar.DAY_OF_MONTH) ? 0xFF2A7FCC : 0);
}
}
public String  _dayclicked(int _day) throws Exception{
// Works on a copy so the shown month stays on day 1.
Calendar _c = (Calendar) shown.clone();
_c.set(Calendar.DAY_OF_MONTH,_day);
_setdate(_c.getTimeInMillis());
// Shown outside a dialog, the date is still set but nothing closes.
if (_xdialog != null)
    _xdialog._close(DialogResponse.POSITIVE);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
