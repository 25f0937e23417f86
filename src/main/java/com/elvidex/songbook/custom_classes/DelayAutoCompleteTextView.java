/*
 * performFiltering is overridden to post a delayed message instead of filtering, and the handler
 * later runs the parent's filtering with the last text. When the adapter's filter finishes,
 * onFilterComplete hides the indicator and passes the count to the listener. Closing the drop-down
 * also notifies the listener.
 */
package com.elvidex.songbook.custom_classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * Filters only after a pause in typing, so a request is not sent for every key. The loading
 * indicator shows from the first key until the results come back.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * Delay in milliseconds, as passed to sendMessageDelayed.
     */
    private static final int AUTOCOMPLETE_DELAY = 750;

    private ProgressBar loadingIndicator;
    private FilterListener filterListener;

    /**
     * Runs on the main looper. Calling super.performFiltering directly skips the delaying
     * override, so the message is not posted again. The key code travels in arg1 and the text in
     * obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context) {
        super(context);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.loadingIndicator = progressBar;
    }

    public void setFilterListner(FilterListener listener) {
        this.filterListener = listener;
    }

    /**
     * A new key restarts the wait, so only the text after the last key is filtered.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the pending message restarts the wait. With keys typed 200 ms apart, "a" and
        // "ab" are each replaced, and only "abc" is filtered, 750 ms after the last key.
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTOCOMPLETE_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
        // the listener hears every total: none found shows its empty state, results hide it
        if (filterListener != null) {
            filterListener.onNoResultsFound(count);
        }
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        if (filterListener != null) {
            filterListener.onAutoCompleteDismissed();
        }
    }

    public interface FilterListener {
        public void onAutoCompleteDismissed();

        public void onNoResultsFound(int total);
    }
}
