/*
 * Binds mall products into grid cells for a RecyclerView. Each cell's background depends on the
 * current TabType. Each cell shows image, description, price, an optional monthly-card validity
 * line, a purchase-limit line and a status badge. Purchasable items forward taps to
 * OnProductClickListener with the item at the tapped position, while other items are disabled.
 * Image loads are started on bind and cancelled when a holder is recycled.
 */
package com.pridevel.promilia.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.bean.MallProduct;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.MJImageLoader;

import java.util.List;

/**
 * 商城商品列表 Adapter。
 */
public class MallProductAdapter extends RecyclerView.Adapter<MallProductAdapter.ViewHolder> {

    /**
     * 商城页签类型，用于决定商品格子背景图。
     */
    public enum TabType {
        /** 活动类页签。 */
        ACTIVITY,
        CLOUD
    }

    public interface OnProductClickListener {
        void onProductClick(MallProduct product, int position);
    }

    /**
     * Held by reference, not copied, so changes to the caller's list need a matching notify call.
     */
    private final List<MallProduct> data;
    private final Context context;
    private OnProductClickListener onProductClickListener;
    /**
     * Defaults to CLOUD, which selects the regular cell background in onBindViewHolder.
     */
    private TabType tabType = TabType.CLOUD;

    public MallProductAdapter(List<MallProduct> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setOnProductClickListener(OnProductClickListener listener) {
        this.onProductClickListener = listener;
    }

    /**
     * 设置当前商品格子样式使用的页签类型。
     *
     * @param tabType 商城页签类型。
     */
    public void setTabType(TabType tabType) {
        // Does not notify the adapter; the new background shows only on rows bound after this
        // call.
        this.tabType = tabType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mj_cloud_item_mall_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MallProduct item = data.get(position);

        // 根据页签类型选择商品格子背景图。
        if (tabType == TabType.ACTIVITY) {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(
                    context.getResources(),
                    R.drawable.mj_cloud_activity_mall_product_bg,
                    null));
        } else {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(
                    context.getResources(),
                    R.drawable.mj_cloud_mall_product_bg,
                    null));
        }

        bindProductImage(holder, item.iconUrl);

        // 商品描述为空时显示统一占位文案。
        if (TextUtils.isEmpty(item.desc)) {
            // Covers both null and empty descriptions.
            holder.tvDesc.setText(R.string.mj_cloud_mall_product_desc_placeholder);
        } else {
            holder.tvDesc.setText(item.desc);
        }
        holder.tvPrice.setText(item.price);

        if (item.isMonthlyCard() && !TextUtils.isEmpty(item.mcLimitTimeMsg)) {
            holder.tvMonthlyCardValidity.setText(item.mcLimitTimeMsg);
            holder.tvMonthlyCardValidity.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared and the view hidden because recycled holders may still show a
            // previous item's label.
            holder.tvMonthlyCardValidity.setText(null);
            holder.tvMonthlyCardValidity.setVisibility(View.GONE);
        }

        if (item.limitPurchaseFlag && !TextUtils.isEmpty(item.limitPurchaseMsg)) {
            holder.tvLimitPurchase.setText(item.limitPurchaseMsg);
            holder.tvLimitPurchase.setVisibility(View.VISIBLE);
        } else {
            holder.tvLimitPurchase.setText(null);
            holder.tvLimitPurchase.setVisibility(View.GONE);
        }

        // 0 means there is no badge for this item's canNotPurchaseType.
        int purchaseStatusDrawable = getPurchaseStatusDrawable(item);
        // The badge shows only when the item cannot be bought and its type is 1 or 2; any other
        // type leaves the cell disabled with no badge.
        if (!item.canPurchase && purchaseStatusDrawable != 0) {
            holder.ivPurchaseStatus.setImageResource(purchaseStatusDrawable);
            holder.ivPurchaseStatus.setVisibility(View.VISIBLE);
        } else {
            holder.ivPurchaseStatus.setImageDrawable(null);
            holder.ivPurchaseStatus.setVisibility(View.GONE);
        }

        // Unpurchasable cells lose their listener and return early, so no click handler stays
        // attached from an earlier bind.
        if (!item.canPurchase) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setEnabled(false);
            // 不可购买时商品格子不可点击。
            holder.itemView.setClickable(false);
            return;
        }

        // Re-enabled on every bind because a recycled holder may have been disabled by an
        // unpurchasable item.
        holder.itemView.setEnabled(true);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(ClickGuard.wrap(v -> {
            int currentPos = holder.getAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) {
                return;
            }

            if (onProductClickListener != null) {
                // Looks the product up by its current position at click time, so the callback gets
                // the item now at that index.
                onProductClickListener.onProductClick(data.get(currentPos), currentPos);
            }
        }));
    }

    // 1：已购买，2：已售罄，其余无状态图。
    private static int getPurchaseStatusDrawable(MallProduct item) {
        // For example, type 1 maps to the purchased badge, 2 to sold out, and 0 or 3 to no badge.
        switch (item.canNotPurchaseType) {
            case 1:
                return R.drawable.mj_cloud_mall_status_purchased;
            case 2:
                return R.drawable.mj_cloud_mall_status_sold_out;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Cancels any pending load so a late image does not land on a view now showing another
        // product.
        MJImageLoader.cancel(holder.ivProductImage);
        super.onViewRecycled(holder);
    }

    private static void bindProductImage(@NonNull ViewHolder holder, String iconUrl) {
        // The placeholder shows until the image from iconUrl finishes loading.
        MJImageLoader.loadWithPlaceholder(iconUrl, R.drawable.mj_cloud_mall_product_placeholder, holder.ivProductImage);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductImage;
        TextView tvDesc;
        TextView tvPrice;
        TextView tvMonthlyCardValidity;
        TextView tvLimitPurchase;
        ImageView ivPurchaseStatus;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivProductImage = itemView.findViewById(R.id.iv_product_image);
            tvDesc = itemView.findViewById(R.id.tv_product_desc);
            tvPrice = itemView.findViewById(R.id.tv_product_price);
            tvMonthlyCardValidity = itemView.findViewById(R.id.tv_monthly_card_validity);
            tvLimitPurchase = itemView.findViewById(R.id.tv_limit_purchase);
            ivPurchaseStatus = itemView.findViewById(R.id.iv_purchase_status);
        }
    }
}
