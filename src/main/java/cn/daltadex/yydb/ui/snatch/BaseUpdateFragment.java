package cn.daltadex.yydb.ui.snatch;

import android.os.Handler;
import android.os.SystemClock;

import cn.daltadex.yydb.ui.BaseTitleFragment;

/**
 * Throttles refreshes to at most one every 20 seconds, run 500 ms after the check passes.
 */
public abstract class BaseUpdateFragment extends BaseTitleFragment {

    /**
     * 20 * 1000 ms = 20 s.
     */
    private static final long UPDATE_TIME_SPACE = 20 * 1000;

    private long mLastUpdateTime;

    public void checkAndUpdate() {
        if(checkUpdateTime()) {
            // Handler binds to the calling thread's Looper, so this must run on a Looper thread.
            // The time is recorded now, so a second call within the 500 ms delay fails the check.
            setLastUpdateTime();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doUpdate();
                }
            }, 500);

        }
    }

    /**
     * Overrides must call super, or the throttle never resets.
     */
    protected void doUpdate() {
        //set update time
        setLastUpdateTime();
    }

    private boolean checkUpdateTime() {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the interval.
        // mLastUpdateTime starts at 0, so the first check passes once uptime exceeds 20 s.
        return SystemClock.elapsedRealtime() - mLastUpdateTime > UPDATE_TIME_SPACE;
    }

    protected void setLastUpdateTime() {
        mLastUpdateTime = SystemClock.elapsedRealtime();
    }
}
