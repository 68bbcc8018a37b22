/*
 * Fetches the product list once and passes the icon URLs from both the activity and cloud mart
 * lists to the image loader for prefetching. Activity products come first, then cloud products, in
 * list order. A failed request is only logged.
 */
package com.pridevel.promilia.cloud.manager;

import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.entity.ProductDetail;
import com.pridevel.cloud.game.sdk.entity.ProductListResult;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.utils.MJImageLoader;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载图标
 */
public final class MallProductPreloader {

    private MallProductPreloader() {
    }

    public static void preload(FragmentActivity activity) {
        HttpManager.getProductList(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null payload or an unexpected type is ignored without a log.
                if (!(data instanceof ProductListResult)) return;
                ProductListResult result = (ProductListResult) data;

                List<String> urls = new ArrayList<>();
                appendIconUrls(result.getActivityMartProductList(), urls);
                appendIconUrls(result.getCloudMartProductList(), urls);

                MJImageLoader.prefetch(urls.toArray(new String[0]));
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("MallProductPreloader onFailure code=" + code + ",msg=" + msg);
            }
        });
    }

    private static void appendIconUrls(List<ProductDetail> list, List<String> out) {
        if (list == null) return;
        for (ProductDetail detail : list) {
            if (detail == null) continue;
            // Only null details are skipped; the URL is added as it is, even if it is null or
            // repeated.
            out.add(detail.getShowIconUrl());
        }
    }
}
