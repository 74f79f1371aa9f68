/*
 * Text view that counts down from a set duration and shows the remainder as minutes, seconds and
 * two millisecond digits. setMillsFuture stores the duration, replaces any existing timer and
 * shows the starting time. start then runs the timer, which rewrites the text on each tick and
 * forwards ticks and the finish to an optional listener. The text is enlarged while counting and
 * shrunk when the count ends.
 */
package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MsChronometer extends TextView {

    /**
     * Tick period in milliseconds, roughly fifteen updates per second.
     */
    private static final int DOWN_INTERVAL = 66;

    private long mMillsFuture;

    private CountDownTimer mCountDownTimer;

    private SimpleDateFormat mFormat = new SimpleDateFormat("mm:ss:SS");
    private StatusListener mStatusListener;

    public interface StatusListener {

        public void onFinish();

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished
         *            The amount of time until finished.
         */
        public void onTick(long millisUntilFinished);
    }

    @SuppressWarnings("unused")
    public MsChronometer(Context context) {
        super(context);

        init(context);
    }

    @SuppressWarnings("unused")
    public MsChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("unused")
    public MsChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Keeps at most 8 characters, so a three-digit millisecond field is cut to its first two;
        // e.g. 65432 ms formats as 01:05:432 and shows as 01:05:43.
        InputFilter filter = new InputFilter.LengthFilter(8);
        setFilters(new InputFilter[] { filter });
        // The remaining time is formatted as a duration, free of the device's time zone offset.
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * 设置计时时长并重置计时器，不会开始计时
     */
    public void setMillsFuture(long millisInFuture) {
        mMillsFuture = millisInFuture;

        // Cancelling first stops an old timer from writing text after the new duration is set.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = newCountDownTimer(millisInFuture, DOWN_INTERVAL);

        setTimeText(millisInFuture);
    }

    /**
     * 开始计时，须先调用setMillsFuture(long)
     */
    public void start() {
        if (mCountDownTimer == null) {
            // Throws when no duration was ever set, since there is then no timer to start.
            throw new ExceptionInInitializerError("should call setMillsFuture(int) Method!");
        }

        setTextSize(28);
        mCountDownTimer.start();
    }

    public void start(long millsFuture) {
        setMillsFuture(millsFuture);
        start();
    }

    private CountDownTimer newCountDownTimer(long millisInFuture,
            int countDownInterval) {
        return new CountDownTimer(millisInFuture,
                countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimeText(millisUntilFinished);
                if (mStatusListener != null) {
                    mStatusListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                cancel();

                // Size 28 applies only while counting; this returns the text to 16.
                setTextSize(16);
                if (mStatusListener != null) {
                    mStatusListener.onFinish();
                }
            }

        };
    }

    private void setTimeText(long mills) {
        String text = mFormat.format(new Date(mills));
        super.setText(text);
    }

    /**
     * 取消计时
     */
    public void cancel() {
        // Does nothing when no duration was ever set; the displayed time and text size stay as
        // they are.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setStatusListener(StatusListener listener) {
        this.mStatusListener = listener;
    }
}
