/*
 * EditText that reports its text and caret to one SnapshotListener, merging edits and selection
 * moves into a single posted callback. The TextWatcher and onSelectionChanged both schedule
 * snapshotRunnable. While applyingSnapshot is set, text written by the controller itself is not
 * reported. detach removes the watcher and both listeners, and setSnapshotListener attaches them
 * again. When a back listener is set, BACK is consumed before the IME sees it.
 */
package com.pridevel.promilia.cloud.ime;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.annotation.Nullable;

public class CloudInputView extends EditText {
    public interface SnapshotListener {
        void onSnapshotChanged(String text, int caretPosition);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            scheduleSnapshot();
        }
    };
    /**
     * Clears the flag before publishing, so edits made inside the listener can schedule again.
     */
    private final Runnable snapshotRunnable = () -> {
        snapshotScheduled = false;
        publishSnapshot();
    };
    @Nullable
    private SnapshotListener snapshotListener;
    @Nullable
    private Runnable onBackPressedListener;
    private boolean textWatcherAttached;
    private boolean applyingSnapshot;
    private boolean snapshotScheduled;
    /**
     * Lets ACTION_UP fire the listener only after this view saw the matching first DOWN.
     */
    private boolean backKeyDown;

    public CloudInputView(Context context) {
        super(context);
        init();
    }

    public CloudInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        attachTextWatcherIfNeeded();
    }

    /** 设置快照监听；传入 null 时等同于 {@link #detach()}。 */
    public void setSnapshotListener(@Nullable SnapshotListener snapshotListener) {
        cancelPendingSnapshot();
        if (snapshotListener == null) {
            detach();
            return;
        }
        this.snapshotListener = snapshotListener;
        attachTextWatcherIfNeeded();
    }

    /** 设置输入框收到 BACK 键（按下后抬起且未取消）时的回调。 */
    public void setOnBackPressedListener(@Nullable Runnable listener) {
        onBackPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackPressedListener != null) {
            // Repeated DOWN events are passed to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                backKeyDown = true;
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
                backKeyDown = false;
                if (!event.isCanceled()) onBackPressedListener.run();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private void attachTextWatcherIfNeeded() {
        if (!textWatcherAttached) {
            addTextChangedListener(textWatcher);
            textWatcherAttached = true;
        }
    }

    private void cancelPendingSnapshot() {
        removeCallbacks(snapshotRunnable);
        snapshotScheduled = false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A caret move with no text change also produces a snapshot.
        scheduleSnapshot();
    }

    /** 把云端 Open 请求的初始 text + caretPosition 一次性填入，不触发 SnapshotListener 回调。 */
    public void applyInitialSnapshot(String text, int selection) {
        cancelPendingSnapshot();
        applyingSnapshot = true;
        try {
            setTextKeepState(text);
            // Clamps the caret to the text length actually set.
            setSelection(Math.min(selection, length()));
        } finally {
            applyingSnapshot = false;
            // 静默初始化也可能触发 TextWatcher；不能把它延迟到下一帧当作用户上行快照。
            cancelPendingSnapshot();
        }
    }

    private void publishSnapshot() {
        if (applyingSnapshot || snapshotListener == null) {
            return;
        }
        Editable editable = getText();
        String text = editable != null ? editable.toString() : "";
        // The selection end is reported as the caret; it is -1 when there is no selection.
        int caretPosition = Selection.getSelectionEnd(editable);
        // Drops -1, out-of-range and surrogate-splitting positions.
        if (caretPosition >= 0 && caretPosition <= text.length() && !isInsideSurrogatePair(text, caretPosition)) {
            snapshotListener.onSnapshotChanged(text, caretPosition);
        }
    }

    private void scheduleSnapshot() {
        // Only one post is pending at a time, so several edits before it runs collapse into one
        // snapshot of the latest state.
        if (applyingSnapshot || snapshotScheduled || snapshotListener == null) {
            return;
        }
        snapshotScheduled = true;
        post(snapshotRunnable);
    }

    public void flushPendingSnapshot() {
        // Publishes synchronously, and only when a snapshot was waiting, so the controller can
        // send it before invalidating the session.
        if (snapshotScheduled) {
            cancelPendingSnapshot();
            publishSnapshot();
        }
    }

    /** 关闭输入时静默清空；不走快照上行路径，以免触发「置空」快照污染下一会话。 */
    public void clearTextSilently() {
        cancelPendingSnapshot();
        applyingSnapshot = true;
        try {
            // setText triggers the watcher and selection change, but applyingSnapshot and the
            // cancel below keep both from publishing.
            setText("");
        } finally {
            applyingSnapshot = false;
            cancelPendingSnapshot();
        }
    }

    /** 解除快照与 BACK 回调，避免旧回调继续引用控制器。 */
    public void detach() {
        cancelPendingSnapshot();
        snapshotListener = null;
        onBackPressedListener = null;
        backKeyDown = false;
        // Removing the watcher means typing after detach schedules nothing until a listener is set
        // again.
        if (textWatcherAttached) {
            removeTextChangedListener(textWatcher);
            textWatcherAttached = false;
        }
    }

    private static boolean isInsideSurrogatePair(String text, int position) {
        return position > 0
                && position < text.length()
                && Character.isHighSurrogate(text.charAt(position - 1))
                && Character.isLowSurrogate(text.charAt(position));
    }
}
