/*
 * Lets the user pick a cloud node from a list that shows each node's name, delay and load status,
 * then hands the choice to a listener. newInstance flattens the nodes and a status lookup into
 * parallel argument lists, and onCreate rebuilds NodeOption entries from them. onCreateView
 * inflates one row per option and keeps each row's radio icon in a list indexed by position. A
 * one-second main-thread countdown runs from 60. Pressing the start button or reaching zero calls
 * confirmSelection, which reports analytics, stops the countdown, dismisses the dialog and
 * notifies the listener at most once, guarded by resultDispatched.
 */
package com.pridevel.promilia.cloud.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.entity.CloudNode;
import com.pridevel.cloud.game.sdk.entity.NodeInfo;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.utils.ClickGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Node selection dialog.
 * Starts the game with the selected node on click or when the countdown runs out.
 */
public final class NodeSelectionDialogFragment extends BaseFragment {

    private static final String TAG = "MJ_Node_Selection_Dialog";
    private static final String ARG_NODE_IDS = "node_ids";
    private static final String ARG_NODE_NAMES = "node_names";
    private static final String ARG_NODE_DELAYS = "node_delays";
    private static final String ARG_NODE_STATUSES = "node_statuses";
    private static final String ARG_SELECTED_POSITION = "selected_position";
    /**
     * The countdown starts at 60 and ticks every 1000 ms, so automatic confirmation fires about 60
     * seconds after the view is created.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;
    /**
     * Compared against CloudNode status values; bindStatus shows any code other than 1 to 3 as
     * unknown.
     */
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_IDLE = 1;
    private static final int STATUS_BUSY = 2;
    private static final int STATUS_FULL = 3;

    /**
     * Receives a new NodeInfo built from the chosen id, name and delay; the status is not passed
     * on.
     */
    public interface OnNodeSelectionListener {
        void onNodeSelected(@NonNull NodeInfo nodeInfo);
    }

    private OnNodeSelectionListener listener;
    private final List<NodeOption> nodeOptions = new ArrayList<>();
    /**
     * Index i holds the radio icon of row i, matching nodeOptions, so selection updates can
     * address rows by position.
     */
    private final List<ImageView> nodeSelectionIndicators = new ArrayList<>();
    /**
     * Bound to the main looper so each tick runs on the UI thread, where the countdown text is
     * changed.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Decrements before redrawing. After the 60th tick remainingSeconds is 0, so it confirms with
     * trigger type 2 instead of posting again.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            updateStartGameText();
            if (remainingSeconds > 0) {
                countdownHandler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            } else {
                confirmSelection(2);
            }
        }
    };
    private int selectedPosition;
    private int remainingSeconds = COUNTDOWN_SECONDS;
    /**
     * Set once a result is sent, so a late tick or a repeated click cannot dispatch a second time.
     */
    private boolean resultDispatched;
    private Runnable onShownListener;
    /**
     * Makes the on-shown callback run on the first onStart only, not on every later restart.
     */
    private boolean shownListenerInvoked;
    private View startGameButton;
    private TextView countdownText;

    /**
     * showNow commits synchronously, so the dialog is attached by the time this returns; the
     * listener is stored only when the checks pass.
     */
    public void show(@NonNull FragmentManager fm, @Nullable OnNodeSelectionListener listener) {
        if (fm.isDestroyed() || fm.isStateSaved() || fm.findFragmentByTag(TAG) != null) {
            return;
        }
        this.listener = listener;
        showNow(fm, TAG);
    }

    /**
     * Does nothing when no fragment has the tag or when the fragment under it is of another type.
     */
    public static void dismiss(@NonNull FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment instanceof NodeSelectionDialogFragment) {
            ((NodeSelectionDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public void setOnShownListener(@Nullable Runnable onShownListener) {
        this.onShownListener = onShownListener;
    }

    /**
     * Parallel lists keep the node data in the arguments Bundle. A null id becomes an empty
     * string, and a node's status comes from availableNodes by id. If several nodes are flagged
     * selected the last one wins; if none is, position 0 is used. Example: three nodes with only
     * the second flagged give a selected position of 1.
     */
    public static NodeSelectionDialogFragment newInstance(
            @NonNull List<NodeInfo> nodes,
            @Nullable List<CloudNode> availableNodes
    ) {
        // Entries with a null or empty id are skipped, and a later entry with the same id
        // overwrites an earlier one.
        Map<String, Integer> statusMap = new HashMap<>();
        if (availableNodes != null) {
            for (CloudNode item : availableNodes) {
                if (item != null && !TextUtils.isEmpty(item.getNodeId())) {
                    statusMap.put(item.getNodeId(), item.getStatus());
                }
            }
        }
        ArrayList<String> ids = new ArrayList<>(nodes.size());
        ArrayList<String> names = new ArrayList<>(nodes.size());
        ArrayList<Integer> delays = new ArrayList<>(nodes.size());
        ArrayList<Integer> statuses = new ArrayList<>(nodes.size());
        int selected = 0;
        for (int i = 0; i < nodes.size(); i++) {
            NodeInfo node = nodes.get(i);
            ids.add(node.nodeId == null ? "" : node.nodeId);
            names.add(node.nodeName);
            delays.add(node.delay);
            // A node whose id has no entry, including a null id, gets STATUS_UNKNOWN.
            Integer status = statusMap.get(node.nodeId);
            statuses.add(status == null ? STATUS_UNKNOWN : status);
            if (node.selected) {
                selected = i;
            }
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_NODE_IDS, ids);
        args.putStringArrayList(ARG_NODE_NAMES, names);
        args.putIntegerArrayList(ARG_NODE_DELAYS, delays);
        args.putIntegerArrayList(ARG_NODE_STATUSES, statuses);
        args.putInt(ARG_SELECTED_POSITION, selected);
        NodeSelectionDialogFragment fragment = new NodeSelectionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which reads nodeOptions to build the rows.
        restoreNodeOptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!shownListenerInvoked && onShownListener != null) {
            shownListenerInvoked = true;
            onShownListener.run();
        }
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mj_cloud_dialog_node_selection, null);
        LinearLayout itemsContainer = view.findViewById(R.id.ll_node_selection_items);
        startGameButton = view.findViewById(R.id.btn_node_selection_start_game);
        countdownText = view.findViewById(R.id.tv_node_selection_countdown);

        // Cleared before rows are added so indicator indices match positions when the view is
        // created again.
        nodeSelectionIndicators.clear();
        for (int i = 0; i < nodeOptions.size(); i++) {
            addNodeItem(inflater, itemsContainer, i);
        }

        startGameButton.setOnClickListener(ClickGuard.wrap(v -> {
            // Ignores clicks after a result was sent or when the list is empty.
            if (resultDispatched || getSelectedOption() == null) {
                return;
            }
            // Trigger type 1 marks a button press; the countdown passes 2 on expiry.
            confirmSelection(1);
        }));
        // Each new view restarts the countdown from 60; any pending tick is removed first so two
        // tick chains cannot run at once.
        remainingSeconds = COUNTDOWN_SECONDS;
        updateStartGameText();
        countdownHandler.removeCallbacks(countdownRunnable);
        countdownHandler.postDelayed(countdownRunnable, COUNTDOWN_INTERVAL_MS);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks so they no longer update a view that is being torn down; the nulled text
        // view also makes updateStartGameText return early.
        countdownHandler.removeCallbacks(countdownRunnable);
        startGameButton = null;
        countdownText = null;
        nodeSelectionIndicators.clear();
        super.onDestroyView();
    }

    private void restoreNodeOptions() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        ArrayList<String> ids = args.getStringArrayList(ARG_NODE_IDS);
        ArrayList<String> names = args.getStringArrayList(ARG_NODE_NAMES);
        ArrayList<Integer> delays = args.getIntegerArrayList(ARG_NODE_DELAYS);
        ArrayList<Integer> statuses = args.getIntegerArrayList(ARG_NODE_STATUSES);
        // Any missing list leaves nodeOptions empty, so the start button does nothing and
        // confirmSelection returns early.
        if (ids == null || names == null || delays == null || statuses == null) {
            return;
        }
        // Uses the shortest list length so lists of different lengths cannot index out of bounds.
        int size = Math.min(Math.min(ids.size(), names.size()), Math.min(delays.size(), statuses.size()));
        for (int i = 0; i < size; i++) {
            nodeOptions.add(new NodeOption(ids.get(i), names.get(i), delays.get(i), statuses.get(i)));
        }
        int position = args.getInt(ARG_SELECTED_POSITION, 0);
        // A stored position outside the list falls back to 0; for example 5 with three options
        // becomes 0.
        selectedPosition = position >= 0 && position < nodeOptions.size() ? position : 0;
    }

    private void updateStartGameText() {
        if (countdownText == null) {
            return;
        }
        // Clamped so the text never shows a negative count.
        int seconds = Math.max(remainingSeconds, 0);
        countdownText.setText(getString(R.string.mj_cloud_node_selection_countdown, seconds));
    }

    private void addNodeItem(@NonNull LayoutInflater inflater, @NonNull LinearLayout container, int position) {
        NodeOption option = nodeOptions.get(position);
        View item = inflater.inflate(R.layout.mj_cloud_item_node_selection, container, false);
        ((TextView) item.findViewById(R.id.tv_node_selection_name)).setText(option.nodeName);
        bindDelay(item.findViewById(R.id.tv_node_selection_delay), option.delayMillis);
        bindStatus(item.findViewById(R.id.tv_node_selection_status), option.status);
        // Hides the divider on the last row only.
        if (position == nodeOptions.size() - 1) {
            item.findViewById(R.id.v_node_selection_divider).setVisibility(View.GONE);
        }

        ImageView selection = item.findViewById(R.id.iv_node_selection_selected);
        selection.setImageResource(position == selectedPosition
                ? R.drawable.mj_cloud_node_selection_radio_checked
                : R.drawable.mj_cloud_node_selection_radio_unchecked);
        nodeSelectionIndicators.add(selection);

        // A row click only changes the selection; confirming still needs the button or the end of
        // the countdown.
        item.setOnClickListener(v -> selectNode(position));
        container.addView(item);
    }

    private void selectNode(int position) {
        // Reselecting the current row or passing an out-of-range position changes nothing.
        if (position == selectedPosition || position < 0 || position >= nodeOptions.size()) {
            return;
        }
        int previousPosition = selectedPosition;
        selectedPosition = position;
        // Only the previous and the new row are redrawn, not every indicator.
        updateSelectionIndicator(previousPosition);
        updateSelectionIndicator(selectedPosition);
    }

    private void updateSelectionIndicator(int position) {
        if (position < 0 || position >= nodeSelectionIndicators.size()) {
            return;
        }
        nodeSelectionIndicators.get(position).setImageResource(
                position == selectedPosition
                        ? R.drawable.mj_cloud_node_selection_radio_checked
                        : R.drawable.mj_cloud_node_selection_radio_unchecked
        );
    }

    /**
     * A negative delay shows "-" in the poor colour. Otherwise under 100 ms uses the good colour,
     * 100 to 149 the fair one and 150 or more the poor one; for example 120 is shown as "120ms" in
     * the fair colour.
     */
    private static void bindDelay(@NonNull TextView textView, int delayMillis) {
        if (delayMillis < 0) {
            textView.setText("-");
            textView.setTextColor(COLOR_DELAY_POOR);
            return;
        }
        textView.setText(delayMillis + "ms");
        if (delayMillis < 100) {
            textView.setTextColor(COLOR_DELAY_GOOD);
        } else if (delayMillis < 150) {
            textView.setTextColor(COLOR_DELAY_FAIR);
        } else {
            textView.setTextColor(COLOR_DELAY_POOR);
        }
    }

    /**
     * Reuses the delay colours: idle gets good, busy fair and full poor. Unknown and any other
     * code get their own unknown colour.
     */
    private static void bindStatus(@NonNull TextView textView, int status) {
        switch (status) {
            case STATUS_IDLE:
                textView.setText(R.string.mj_cloud_node_selection_status_idle);
                textView.setTextColor(COLOR_DELAY_GOOD);
                break;
            case STATUS_BUSY:
                textView.setText(R.string.mj_cloud_node_selection_status_busy);
                textView.setTextColor(COLOR_DELAY_FAIR);
                break;
            case STATUS_FULL:
                textView.setText(R.string.mj_cloud_node_selection_status_full);
                textView.setTextColor(COLOR_DELAY_POOR);
                break;
            case STATUS_UNKNOWN:
            default:
                textView.setText(R.string.mj_cloud_node_selection_status_unknown);
                textView.setTextColor(COLOR_STATUS_UNKNOWN);
                break;
        }
    }

    /**
     * Analytics are sent before resultDispatched is set, and the flag is set before dismissing. A
     * tick or click that arrives after dismissal therefore returns at the guard above.
     */
    private void confirmSelection(int triggerType) {
        NodeOption option = getSelectedOption();
        if (option == null || resultDispatched) {
            return;
        }
        CloudAnalyticsReporter.nodeStartGameClick(
                triggerType,
                option.nodeId,
                option.status,
                option.delayMillis
        );
        resultDispatched = true;
        countdownHandler.removeCallbacks(countdownRunnable);
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onNodeSelected(new NodeInfo(option.nodeId, option.nodeName, option.delayMillis));
        }
    }

    @Nullable
    private NodeOption getSelectedOption() {
        // Null here covers an empty option list.
        if (selectedPosition < 0 || selectedPosition >= nodeOptions.size()) {
            return null;
        }
        return nodeOptions.get(selectedPosition);
    }

    /**
     * Holds one row's data as rebuilt from the arguments.
     */
    private static final class NodeOption {
        final String nodeId;
        final String nodeName;
        final int delayMillis;
        final int status;

        NodeOption(String nodeId, String nodeName, int delayMillis, int status) {
            this.nodeId = nodeId;
            this.nodeName = nodeName;
            this.delayMillis = delayMillis;
            this.status = status;
        }
    }

    /**
     * Shared by bindDelay and bindStatus, so delay and status text use the same three levels.
     */
    private static final int COLOR_DELAY_GOOD = Color.rgb(0x13, 0xBF, 0x52);
    private static final int COLOR_DELAY_FAIR = Color.rgb(0xFF, 0xAE, 0x00);
    private static final int COLOR_DELAY_POOR = Color.rgb(0xE0, 0x25, 0x00);
    private static final int COLOR_STATUS_UNKNOWN = Color.rgb(0x61, 0x66, 0x6D);
}
