// Stand-in for the B4A Timer: raises <eventname>_tick every Interval ms on the main looper while Enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!enabled)
                return;
            // The next tick is queued first, so a tick sub that disables the timer also cancels it.
            BA.handler.postDelayed(this, interval);
            ba.raiseEvent2(Timer.this, false, event, false);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    /** Setting the value it already has changes nothing. */
    public void setEnabled(boolean value) {
        if (value == enabled)
            return;
        BA.handler.removeCallbacks(tick);
        enabled = value && ba != null;
        if (enabled)
            BA.handler.postDelayed(tick, interval);
    }

    public boolean getEnabled() {
        return enabled;
    }

    /** A new interval restarts the count of a running timer. */
    public void setInterval(long ms) {
        interval = ms;
        if (enabled) {
            BA.handler.removeCallbacks(tick);
            BA.handler.postDelayed(tick, interval);
        }
    }
}
