// Stand-in for AmberHome's AHLocale AHDateTime: formats ticks with a SimpleDateFormat pattern in the device's locale.
package de.amberhome.locale;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AHDateTime {
    private SimpleDateFormat format;

    public void Initialize() {
        format = new SimpleDateFormat();
    }

    public void setPattern(String pattern) {
        format = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public String Format(long ticks) {
        return format.format(new Date(ticks));
    }
}
