/*
 * Receives cloud inputField notifications as JSON, validates them, drives a local text field and
 * the soft keyboard, and sends local edits back as InputValueChanged events.
 * handleInputFieldNotify parses on the UI thread. An Open is shown at once by applyOpen, or is
 * kept in pendingOpen until the lifecycle observer sees ON_RESUME. Each activation or invalidation
 * advances inputGeneration, and every listener, keyboard retry and snapshot captures the session
 * id and generation, so callbacks left from an older session do nothing. CloudInputView posts
 * snapshots to publishIfChanged, which numbers each event above both the cloud's revision and the
 * highest revision already sent. release removes the lifecycle observer and the keyboard protocol.
 */
package com.pridevel.promilia.cloud.ime;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.unionsdk.utils.LogUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 处理云端 inputField.notify 的输入状态机。
 *
 * <p>解析并校验 Open/Close 请求，驱动 {@link CloudInputView} 与软键盘，并把本地输入快照序列化为
 * InputValueChanged 事件上行。</p>
 */
public class CloudInputFieldController {

    private static final String TAG = "CloudInputField";
    private static final String OPERATION_OPEN = "Open";
    private static final String OPERATION_CLOSE = "Close";
    private static final String EVENT_NAME = "CloudGaming.InputValueChanged";
    private static final long PROTOCOL_VERSION = 2L;
    /**
     * Upper bound on the UTF-8 size of the whole serialized event; a larger snapshot is dropped
     * locally, not truncated.
     */
    private static final int MAX_PACKET_BYTES = 1677721;

    private final FragmentActivity activity;
    private final EventSender sender;
    private final LifecycleEventObserver lifecycleObserver;

    public interface EventSender {
        void send(String contentJson);
    }

    /**
     * Id of the session currently shown; null means no input is open, which closeInputIfActive and
     * handleClose test.
     */
    private String sessionId;
    /**
     * Only the latest Open received while the activity was not RESUMED; each newer one overwrites
     * it.
     */
    private InputRequest pendingOpen;
    /**
     * Starts as the cloud's revision from the Open, then follows each revision sent;
     * invalidateActiveSession resets it to 0.
     */
    private long revision;
    /**
     * Advanced on every activation and invalidation; callbacks compare their captured copy with it
     * to detect that they belong to an older session.
     */
    private long inputGeneration;
    @Nullable
    private GameInputTextProtocol gameInputTextProtocol;
    /**
     * The single live keyboard retry task; a KeyboardShowRequest stops posting itself once this
     * field points elsewhere.
     */
    private KeyboardShowRequest keyboardShowRequest;
    /**
     * Last text and caret either received in an Open or sent, used to suppress duplicate events.
     */
    private String lastText = "";
    private int lastCaretPosition;

    /**
     * These two outlive a close, so reopening the same session never reuses a revision already
     * sent; they reset only when a different session id opens, or on release.
     */
    private String revisionSessionId;
    private long highestIssuedRevision;

    public CloudInputFieldController(FragmentActivity activity, EventSender sender) {
        this.activity = activity;
        this.sender = sender;
        // Clears pendingOpen before applying it, so the stored request is used at most once.
        this.lifecycleObserver = (owner, event) -> {
                    if (event == Lifecycle.Event.ON_RESUME && pendingOpen != null && isHostAlive()) {
                        InputRequest request = pendingOpen;
                        pendingOpen = null;
                        applyOpen(request);
                    }
                };
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    private boolean isHostAlive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 处理 inputField.notify 的 API 参数 JSON，在 UI 线程上解析、校验并执行 Open/Close。
     */
    public void handleInputFieldNotify(String apiArgs) {
        // Runs the work on the UI thread, and rechecks the host there because the activity may
        // have finished before the task runs.
        ToolUtils.runOnUiThread(() -> {
            if (!isHostAlive()) {
                return;
            }
            InputRequest request = parseAndValidate(apiArgs);
            if (request == null) {
                return;
            }
            if (OPERATION_OPEN.equals(request.operation)) {
                // 仅在 Activity RESUMED 时展示输入 UI；否则只在内存中保留最后一个 Open，
                // 等回到前台后再真正展示。
                if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    applyOpen(request);
                } else {
                    // A newer Open closes the currently visible session immediately.
                    if (sessionId != null) {
                        closeInput(false);
                    }
                    // Replaces any Open stored earlier, so only the last one is shown on resume.
                    pendingOpen = request;
                }
            } else {
                handleClose(request);
            }
        });
    }

    /** 清理本地键盘、视图和暂存请求，并退出输入协议。 */
    public void release() {
        // Dropping pendingOpen and the observer first means no later resume can reopen input after
        // release.
        pendingOpen = null;
        activity.getLifecycle().removeObserver(lifecycleObserver);
        // No flush here, so teardown sends no final snapshot.
        closeInput(false);
        revisionSessionId = null;
        highestIssuedRevision = 0;
        if (gameInputTextProtocol != null) {
            gameInputTextProtocol.exitGame();
            gameInputTextProtocol = null;
        }
    }

    /**
     * 关闭活动输入会话并报告是否消费输入。
     *
     * @return {@code true} 表示当前存在 Open 会话并已关闭;
     * {@code false} 表示没有活动会话。
     */
    public boolean closeInputIfActive() {
        if (sessionId != null) {
            // Local exit, so a snapshot still waiting to be posted is flushed and sent before the
            // session closes.
            closeInput(true);
            return true;
        }
        return false;
    }

    /**
     * Returns null at the first invalid field and logs only that field's name. Example: operation
     * "Open", protocolVersion 2, sessionId "s", revision 0, text "ab", caretPosition 2 passes;
     * caretPosition 3 fails because text has only 2 UTF-16 units.
     */
    @Nullable
    private InputRequest parseAndValidate(String apiArgs) {
        JSONObject json;
        try {
            json = new JSONObject(apiArgs);
        } catch (Exception e) {
            LogUtils.dev(TAG + " inputField rejected: apiArgsNotJsonObject");
            return null;
        }
        Object operationValue = json.opt("operation");
        if (!(operationValue instanceof String)
                || (!OPERATION_OPEN.equals(operationValue) && !OPERATION_CLOSE.equals(operationValue))) {
            LogUtils.dev(TAG + " inputField rejected: invalidField=operation");
            return null;
        }
        // strictLong rejects a string or fractional value, so only the integer 2 is accepted.
        Long protocolVersion = strictLong(json, "protocolVersion");
        if (protocolVersion == null || protocolVersion != PROTOCOL_VERSION) {
            LogUtils.dev(TAG + " inputField rejected: invalidField=protocolVersion");
            return null;
        }

        InputRequest request = new InputRequest();
        request.operation = (String) operationValue;

        Object sessionIdValue = json.opt("sessionId");
        // A missing, non-string or empty session id is rejected.
        if (!(sessionIdValue instanceof String) || ((String) sessionIdValue).isEmpty()) {
            LogUtils.dev(TAG + " inputField rejected: invalidField=sessionId");
            return null;
        }
        request.sessionId = (String) sessionIdValue;

        Long revisionValue = strictLong(json, "revision");
        // A negative revision is rejected; the value is not compared against the current revision.
        if (revisionValue == null || revisionValue < 0) {
            LogUtils.dev(TAG + " inputField rejected: invalidField=revision");
            return null;
        }
        request.revision = revisionValue;

        if (OPERATION_CLOSE.equals(request.operation)) {
            // Close 只需上述字段,无需 text/caretPosition。
            return request;
        }

        Object textValue = json.opt("text");
        if (!(textValue instanceof String)) {
            LogUtils.dev(TAG + " inputField rejected: invalidField=text");
            return null;
        }
        request.text = (String) textValue;

        Long caretValue = strictLong(json, "caretPosition");
        // The caret is counted in UTF-16 units, the same unit as String.length().
        int utf16Length = request.text.length();
        if (caretValue == null || caretValue < 0 || caretValue > utf16Length) {
            LogUtils.dev(TAG + " inputField rejected: invalidField=caretPosition");
            return null;
        }
        int caret = caretValue.intValue();
        // Example: "a" followed by an emoji is 3 units; caret 2 lies between the high and low
        // surrogate and is rejected, while 1 and 3 pass.
        if (isInsideSurrogatePair(request.text, caret)) {
            LogUtils.dev(TAG + " inputField rejected: caretPositionOutOfRange");
            return null;
        }
        request.caretPosition = caret;
        return request;
    }

    /**
     * Accepts only Integer or Long values held by the JSONObject and returns null for a missing
     * key, a string, a boolean or a double, so no value is coerced.
     */
    @Nullable
    private static Long strictLong(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value instanceof Long) return (Long) value;
        return null;
    }

    /**
     * True only when position splits a surrogate pair; 0 and text.length() are always boundaries.
     */
    private static boolean isInsideSurrogatePair(String text, int position) {
        return position > 0
                && position < text.length()
                && Character.isHighSurrogate(text.charAt(position - 1))
                && Character.isLowSurrogate(text.charAt(position));
    }

    /** 展示输入 UI 并填入云端下发的初始内容。 */
    private void applyOpen(InputRequest request) {
        CloudInputView inputView = activity.findViewById(R.id.mj_cloud_game_input_text);
        View inputLayout = activity.findViewById(R.id.mj_cloud_game_input_layout);
        // With a view missing, the previous session is still invalidated so its callbacks stop,
        // and this Open is dropped rather than stored.
        if (inputView == null || inputLayout == null) {
            invalidateActiveSession(inputView);
            LogUtils.dev(TAG + " Open ignored: inputViewUnavailable");
            return;
        }

        // Advances the generation and detaches the view before any listener below is set; every
        // listener captures openGeneration and openSessionId.
        final long openGeneration = activateSession(request.sessionId, inputView);
        final String openSessionId = request.sessionId;
        revision = request.revision;
        // Only a different id resets highestIssuedRevision. Example: after revision 7 was sent,
        // reopening the same id at revision 3 makes the next event max(3, 7) + 1 = 8.
        if (!openSessionId.equals(revisionSessionId)) {
            revisionSessionId = openSessionId;
            highestIssuedRevision = 0;
        }
        lastText = request.text;
        lastCaretPosition = request.caretPosition;

        // setSnapshotListener also reattaches the TextWatcher that detach removed, so it must
        // precede applyInitialSnapshot, which discards the snapshot its own text change would
        // cause.
        inputView.setSnapshotListener((text, caretPosition) -> {
            publishIfChanged(openSessionId, openGeneration, text, caretPosition);
        });

        inputView.setOnBackPressedListener(() -> closeInputIfCurrent(openSessionId, openGeneration, true));

        // lastText and lastCaretPosition already equal these values, so a later snapshot of the
        // unchanged Open contents is not sent back.
        inputView.applyInitialSnapshot(request.text, request.caretPosition);

        // 遮罩、确认按钮与键盘完成键都走同一关闭路径。
        View scrim = activity.findViewById(R.id.mj_cloud_game_input_scrim);
        if (scrim != null) {
            scrim.setOnClickListener(v -> closeInputIfCurrent(openSessionId, openGeneration, true));
            scrim.setVisibility(View.VISIBLE);
        }
        View confirmBtn = activity.findViewById(R.id.mj_cloud_game_input_confirm);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(v -> closeInputIfCurrent(openSessionId, openGeneration, true));
        }
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeInputIfCurrent(openSessionId, openGeneration, true);
                return true;
            }
            return false;
        });

        // Created once and reused across sessions until release. The first callback closes the
        // current session without hiding the keyboard again; the second re-posts the pending
        // keyboard request.
        if (gameInputTextProtocol == null) gameInputTextProtocol = new GameInputTextProtocol(activity, inputLayout);
        gameInputTextProtocol.showIme(
                () -> {
                    if (isActiveSession(openSessionId, openGeneration)) closeInput(true, false);
                },
                this::retryPendingKeyboardShow);
        scheduleInputFocus(inputView, openSessionId, openGeneration);
        LogUtils.dev(TAG + " Open applied: session=" + maskSessionId(request.sessionId)
                + ", revision=" + request.revision
                + ", utf16Length=" + request.text.length()
                + ", caretPosition=" + request.caretPosition);
    }

    private void handleClose(InputRequest request) {
        // Close 必须按 sessionId 精确匹配后再释放;不匹配的迟到 Close 一律忽略。
        // Close 也可命中暂存未展示的 pendingOpen,需同样释放避免后台复活旧会话。
        if (pendingOpen != null && request.sessionId.equals(pendingOpen.sessionId)) {
            pendingOpen = null;
        }
        // A Close for any other id is ignored, even after it has cleared a matching pendingOpen.
        if (!request.sessionId.equals(sessionId)) {
            return;
        }
        // Cloud-initiated close, so nothing is flushed.
        closeInput(false);
        LogUtils.dev(TAG + " Close applied: session=" + maskSessionId(request.sessionId)
                + ", revision=" + request.revision);
    }

    /**
     * @param flushSnapshot 关闭输入前是否先把待发送的本地快照上行（遮罩、确认按钮、键盘完成键、BACK
     *     等本地出口为 true；云端主动 Close 与 release 为 false）。
     */
    private void closeInput(boolean flushSnapshot) {
        closeInput(flushSnapshot, true);
    }

    /** @param hideSoftKeyboard 是否通过 InputMethodManager 隐藏软键盘；键盘已隐藏的回调中为 false。 */
    private void closeInput(boolean flushSnapshot, boolean hideSoftKeyboard) {
        // Flushing must come before invalidation: invalidation advances the generation, and
        // publishIfChanged would then drop the flushed snapshot.
        CloudInputView inputView = activity.findViewById(R.id.mj_cloud_game_input_text);
        if (flushSnapshot && sessionId != null && inputView != null) {
            inputView.flushPendingSnapshot();
        }
        // Invalidation detaches the view, so the clear below cannot reach the old listener.
        invalidateActiveSession(inputView);
        // Without the view, only the protocol's IME state is reset.
        if (inputView == null) {
            if (gameInputTextProtocol != null) gameInputTextProtocol.hideIme();
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && hideSoftKeyboard) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
        inputView.setOnEditorActionListener(null);
        inputView.clearFocus();
        // Clearing without a snapshot keeps an empty-text event from being sent for the closed
        // session.
        inputView.clearTextSilently();

        View scrim = activity.findViewById(R.id.mj_cloud_game_input_scrim);
        if (scrim != null) {
            scrim.setOnClickListener(null);
            scrim.setVisibility(View.GONE);
        }
        View confirmBtn = activity.findViewById(R.id.mj_cloud_game_input_confirm);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(null);
        }
        if (gameInputTextProtocol != null) gameInputTextProtocol.hideIme();
    }

    /**
     * Every local exit goes through here, so a listener left from an older session cannot close a
     * newer one.
     */
    private void closeInputIfCurrent(String openSessionId, long openGeneration, boolean flushSnapshot) {
        if (isActiveSession(openSessionId, openGeneration)) closeInput(flushSnapshot);
    }

    /**
     * Cancels the old keyboard request and detaches the view before setting sessionId, then
     * returns the new generation for the listeners to capture.
     */
    private long activateSession(String openSessionId, CloudInputView inputView) {
        advanceInputGeneration();
        cancelPendingInputUiCallbacks();
        if (inputView != null) inputView.detach();
        sessionId = openSessionId;
        return inputGeneration;
    }

    private void invalidateActiveSession(@Nullable CloudInputView inputView) {
        advanceInputGeneration();
        cancelPendingInputUiCallbacks();
        sessionId = null;
        revision = 0;
        lastText = "";
        lastCaretPosition = 0;
        if (inputView != null) inputView.detach();
    }

    /**
     * Wraps to 1 instead of overflowing to a negative value.
     */
    private void advanceInputGeneration() {
        inputGeneration = inputGeneration == Long.MAX_VALUE ? 1L : inputGeneration + 1L;
    }

    /**
     * Both must match: the generation separates reopenings of the same id, and after invalidation
     * the null sessionId fails every check.
     */
    private boolean isActiveSession(String callbackSessionId, long generation) {
        return generation == inputGeneration && callbackSessionId.equals(sessionId);
    }

    /**
     * The previous request was already cancelled by activateSession, so replacing the field here
     * leaves no stale retry.
     */
    private void scheduleInputFocus(CloudInputView inputView, String openSessionId, long openGeneration) {
        inputView.setEnabled(true);
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        keyboardShowRequest = new KeyboardShowRequest(inputView, openSessionId, openGeneration);
        keyboardShowRequest.schedule(0L);
    }

    private void cancelPendingInputUiCallbacks() {
        if (keyboardShowRequest != null) keyboardShowRequest.cancel();
    }

    private void retryPendingKeyboardShow() {
        if (keyboardShowRequest != null) keyboardShowRequest.schedule(0L);
    }

    /**
     * Retries showing the soft keyboard until it is visible, the attempts run out, or the session
     * changes. Layout passes, window focus gain and retryPendingKeyboardShow all re-post it, and
     * queued keeps at most one post pending.
     */
    private final class KeyboardShowRequest
            implements Runnable, ViewTreeObserver.OnGlobalLayoutListener,
            ViewTreeObserver.OnWindowFocusChangeListener {

        private static final int MAX_KEYBOARD_SHOW_ATTEMPTS = 12;
        private static final long KEYBOARD_SHOW_RETRY_DELAY_MS = 100;

        private final CloudInputView input;
        private final String expectedSessionId;
        private final long expectedGeneration;
        private final ViewTreeObserver observer;
        /**
         * Counts only real showSoftInput calls; runs that return because the view is not ready are
         * not counted.
         */
        private int attempts;
        private boolean queued;

        KeyboardShowRequest(CloudInputView input, String sessionId, long generation) {
            this.input = input;
            expectedSessionId = sessionId;
            expectedGeneration = generation;
            observer = input.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(this);
            observer.addOnWindowFocusChangeListener(this);
        }

        void schedule(long delayMillis) {
            // Refuses to post once this request has been replaced or cancelled.
            if (!queued && keyboardShowRequest == this) {
                queued = true;
                input.postDelayed(this, delayMillis);
            }
        }

        /**
         * Removes the posted run and both listeners; clearing keyboardShowRequest makes any later
         * schedule on this instance a no-op.
         */
        void cancel() {
            input.removeCallbacks(this);
            // The observer captured at construction may have died after merging into the window
            // observer on attach. Listeners can be removed only from a live one, so the view's
            // current observer is tried as well.
            for (ViewTreeObserver vto : new ViewTreeObserver[] {observer, input.getViewTreeObserver()}) {
                if (vto.isAlive()) {
                    vto.removeOnGlobalLayoutListener(this);
                    vto.removeOnWindowFocusChangeListener(this);
                }
            }
            if (keyboardShowRequest == this) keyboardShowRequest = null;
            queued = false;
        }

        @Override
        public void run() {
            queued = false;
            // A stale request removes itself rather than touching the current session's view.
            if (keyboardShowRequest != this
                    || !isHostAlive()
                    || !isActiveSession(expectedSessionId, expectedGeneration)) {
                cancel();
                return;
            }
            // Not ready: returns without counting or rescheduling, and waits for a later layout or
            // focus event to post another run.
            if (!input.isAttachedToWindow() || !input.isShown() || !input.hasWindowFocus()
                    || !gameInputTextProtocol.canShowKeyboard() || !input.requestFocus()) return;
            gameInputTextProtocol.onKeyboardShowRequested();
            if (gameInputTextProtocol.isKeyboardVisible()) {
                cancel();
                return;
            }
            // At most 12 showSoftInput calls, 100 ms apart when only the retry timer drives them.
            if (attempts >= MAX_KEYBOARD_SHOW_ATTEMPTS) {
                LogUtils.dev(TAG + " keyboard show timed out: session=" + maskSessionId(expectedSessionId));
                cancel();
                return;
            }

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // On older versions a false result from showSoftInput also falls through to a retry.
            if (imm != null && imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // R 以下 showSoftInput 成功即结束；R 及以上继续重试直到键盘可见。
                cancel();
                return;
            }
            attempts++;
            schedule(KEYBOARD_SHOW_RETRY_DELAY_MS);
        }

        @Override
        public void onGlobalLayout() {
            // Each layout pass re-posts the attempt; queued stops the posts from stacking.
            schedule(0L);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) schedule(0L);
        }
    }

    /** 校验后的 Open/Close 请求。 */
    private static final class InputRequest {
        /**
         * text and caretPosition are set only for Open.
         */
        String operation;
        String sessionId;
        long revision;
        String text;
        int caretPosition;
    }

    /** 本地快照与上次上行内容不同时，分配新 revision 并发送 InputValueChanged 事件。 */
    private void publishIfChanged(String openSessionId, long openGeneration,
            String text, int caretPosition) {
        // Drops a snapshot posted by a session that has since closed or been replaced.
        if (!isActiveSession(openSessionId, openGeneration)) {
            return;
        }
        if (text == null || caretPosition < 0 || caretPosition > text.length()
                || isInsideSurrogatePair(text, caretPosition)) {
            LogUtils.dev(TAG + " InputValueChanged rejected locally: invalidSnapshot");
            return;
        }
        // Unchanged text and caret produce no event.
        if (text.equals(lastText) && caretPosition == lastCaretPosition) {
            return;
        }
        // Example: cloud revision 5 and highest sent 7 give 8; a new session opened at 5, with the
        // highest reset to 0, gives 6.
        long nextRevision = Math.max(revision, highestIssuedRevision);
        // Long.MAX_VALUE cannot be incremented, so nothing more is sent for this session.
        if (nextRevision == Long.MAX_VALUE) {
            LogUtils.dev(TAG + " InputValueChanged rejected locally: revisionExhausted");
            return;
        }
        nextRevision++;
        try {
            JSONObject data = new JSONObject();
            data.put("sessionId", openSessionId);
            data.put("revision", nextRevision);
            data.put("text", text);
            data.put("caretPosition", caretPosition);

            // 包成 {type, eventName, data} 事件包体后整体发送。
            JSONObject envelope = new JSONObject();
            envelope.put("type", "Event");
            envelope.put("eventName", EVENT_NAME);
            envelope.put("data", data);
            String contentJson = envelope.toString();
            // The limit applies to the complete UTF-8 envelope, not just the text.
            int utf8Bytes = contentJson.getBytes(StandardCharsets.UTF_8).length;
            if (utf8Bytes > MAX_PACKET_BYTES) {
                LogUtils.dev(TAG + " InputValueChanged rejected locally: packetTooLarge"
                        + ", revision=" + nextRevision + ", utf8Bytes=" + utf8Bytes);
                return;
            }
            if (!isActiveSession(openSessionId, openGeneration)) {
                return;
            }
            sender.send(contentJson);
            // State changes only after send returns; if send throws, the catch leaves revision and
            // lastText as they were, so the same snapshot can be sent again later.
            revision = nextRevision;
            highestIssuedRevision = nextRevision;
            lastText = text;
            lastCaretPosition = caretPosition;
            LogUtils.dev(TAG + " InputValueChanged sent: session=" + maskSessionId(openSessionId)
                    + ", revision=" + nextRevision
                    + ", utf16Length=" + text.length()
                    + ", caretPosition=" + caretPosition);
        } catch (Exception e) {
            LogUtils.dev(TAG + " InputValueChanged rejected locally: serializeError"
                    + ", revision=" + nextRevision);
        }
    }

    /** 日志中只暴露 sessionId 的前 8 位。 */
    private static String maskSessionId(String openSessionId) {
        // Example: "abcdefghij" is logged as "abcdefgh..."; an id of 8 chars or fewer is logged
        // whole.
        if (openSessionId == null) return "";
        return openSessionId.length() > 8 ? openSessionId.substring(0, 8) + "..." : openSessionId;
    }
}
