// Stand-in for the B4X DateUtils code module: date arithmetic and building ticks from date parts (local time zone).
package b4a.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class dateutils {
    /** A span of time to add to a date (DateUtils' Period type). */
    public static class _period {
        public int Years;
        public int Days;
    }

    public static String _process_globals() {
        return "";
    }

    /** The ticks plus the period, in calendar terms (a year later is the same day and time of the next year). */
    public static long _addperiod(BA ba, long ticks, _period p) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        c.add(Calendar.YEAR, p.Years);
        c.add(Calendar.DAY_OF_MONTH, p.Days);
        return c.getTimeInMillis();
    }

    /** The full name of the weekday, e.g. "Monday". */
    public static String _getdayofweekname(BA ba, long ticks) {
        return new SimpleDateFormat("EEEE").format(new Date(ticks));
    }

    /** Midnight at the start of that day; month counts from 1. */
    public static long _setdate(BA ba, int year, int month, int day) {
        return _setdateandtime(ba, year, month, day, 0, 0, 0);
    }

    public static long _setdateandtime(BA ba, int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    /** DateTime.Date, a space and the time as HH:mm:ss. */
    public static String _tickstostring(BA ba, long ticks) {
        return DateTime.Date(ticks) + " " + new SimpleDateFormat("HH:mm:ss").format(new Date(ticks));
    }
}
