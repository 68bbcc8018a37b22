/*
 * Drives the mall tab list as a single-selection RecyclerView adapter. Each row shows a tab name
 * and an optional icon, and the row at selectedPosition is marked selected. A tap on another row
 * moves the selection, rebinds both rows and reports the new index to OnTabSelectedListener.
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

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.bean.MallCategory;
import com.pridevel.promilia.cloud.utils.ClickGuard;

import java.util.List;

/**
 * 商城左侧页签 Adapter。
 */
public class MallTabAdapter extends RecyclerView.Adapter<MallTabAdapter.ViewHolder> {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Held by reference, not copied; a null list yields zero rows.
     */
    private final List<MallCategory> data;
    private final Context context;
    /**
     * Starts at 0 and changes only by tapping. It is not checked against the list size during
     * binding.
     */
    private int selectedPosition = 0;
    private OnTabSelectedListener onTabSelectedListener;

    public MallTabAdapter(List<MallCategory> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mj_cloud_item_mall_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MallCategory item = data.get(position);
        holder.tvTitle.setText(item.tabName);
        // A zero resource id means no icon, and the image is cleared so a recycled row does not
        // keep another tab's icon.
        if (item.iconResId != 0) {
            holder.ivIcon.setImageResource(item.iconResId);
        } else {
            holder.ivIcon.setImageDrawable(null);
        }

        boolean isSelected = position == selectedPosition;
        holder.itemView.setSelected(isSelected);

        holder.itemView.setOnClickListener(ClickGuard.wrap(v -> {
            // The current adapter position is used because the bound index may be out of date when
            // the click arrives.
            int currentPos = holder.getAdapterPosition();
            // Taps on the selected tab or on a detached row are ignored, so the listener fires
            // only on a real change.
            if (currentPos == RecyclerView.NO_POSITION || currentPos == selectedPosition) {
                return;
            }
            int previousSelected = selectedPosition;
            selectedPosition = currentPos;
            // Rebinds the previous and the new row so exactly one tab shows as selected.
            notifyItemChanged(previousSelected);
            notifyItemChanged(currentPos);

            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(currentPos);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_tab_icon);
            tvTitle = itemView.findViewById(R.id.tv_tab_title);
        }
    }
}
