/*
 * Backs the announcement list with a single-selection RecyclerView adapter. The selected row is
 * tracked by position: binding marks it and shows its marker, and a tap moves the selection. The
 * adapter rebinds the old and new rows and reports the new position to OnItemSelectedListener.
 * resetAndRefresh puts the selection back on the first row and reports it too.
 */
package com.pridevel.promilia.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.cloud.game.sdk.entity.AnnouncementInfo;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.utils.ClickGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告中心左侧公告列表 Adapter。
 */
public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.ViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * A private copy, so later changes to the caller's list are not seen without a new adapter.
     */
    private final List<AnnouncementInfo> data;
    private final Context context;
    /**
     * Index of the highlighted row; 0 by default and reset by resetAndRefresh.
     */
    private int selectedPosition = 0;
    private OnItemSelectedListener onItemSelectedListener;

    public AnnouncementListAdapter(List<AnnouncementInfo> data, Context context) {
        // A null list becomes empty, which gives getItemCount 0.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        this.context = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * 恢复默认选中第一项：清零选中位、刷新列表，并通知回调选中该项。
     */
    public void resetAndRefresh() {
        selectedPosition = 0;
        notifyDataSetChanged();
        // On an empty list only the rebind happens and no callback fires.
        if (data != null && !data.isEmpty() && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mj_cloud_item_announcement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnnouncementInfo item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        // 选中位越界时回退到第一项
        if (selectedPosition < 0 || selectedPosition >= data.size()) {
            selectedPosition = 0;
        }
        boolean isSelected = position == selectedPosition;
        holder.itemView.setSelected(isSelected);
        // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether or
        // not a row is selected.
        holder.ivMarker.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(ClickGuard.wrap(v -> {
            // Reads the position at click time, because the bound position parameter can be stale
            // after the list changes.
            int currentPos = holder.getAdapterPosition();
            // Taps on a row that is detached or already selected change nothing and do not call
            // the listener.
            if (currentPos == RecyclerView.NO_POSITION || currentPos == selectedPosition) {
                return;
            }
            int oldPos = selectedPosition;
            selectedPosition = currentPos;
            // Both the old and new rows are rebound so only one row shows as selected.
            notifyItemChanged(oldPos);
            notifyItemChanged(currentPos);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(currentPos);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMarker;
        TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMarker = itemView.findViewById(R.id.iv_announcement_marker);
            tvTitle = itemView.findViewById(R.id.tv_announcement_title);
        }
    }
}
