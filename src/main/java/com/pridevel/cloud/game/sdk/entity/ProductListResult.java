/*
 * Parses a product-list response into two lists of ProductDetail, one for each mall key, through
 * one shared bounded parser. fromJson reads each array through parseList, which caps and filters
 * its input and passes each kept element to ProductDetail.fromJson.
 */
package com.pridevel.cloud.game.sdk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表结果实体类
 */
public class ProductListResult {

    /** 活动商城商品列表 */
    private List<ProductDetail> activityMartProductList;

    /** 云游商城商品列表 */
    private List<ProductDetail> cloudMartProductList;

    // 列表最大元素数量限制
    private static final int MAX_LIST_ITEMS = 1000;

    /**
     * 从JSON解析商品列表结果
     *
     * @param json JSON对象
     * @return ProductListResult对象
     */
    public static ProductListResult fromJson(JSONObject json) {
        ProductListResult result = new ProductListResult();
        // With a null input both lists stay null; otherwise each list is non-null, even when its
        // key is missing.
        if (json == null) {
            return result;
        }

        // 解析活动商城商品列表
        result.activityMartProductList = parseList(json.optJSONArray("activityMartProductList"));

        // 解析云游商城商品列表
        result.cloudMartProductList = parseList(json.optJSONArray("cloudMartProductList"));

        return result;
    }

    /**
     * 解析商品列表，最多取 MAX_LIST_ITEMS 个元素，跳过非对象元素
     *
     * @param array JSON数组
     * @return 商品详情列表
     */
    private static List<ProductDetail> parseList(JSONArray array) {
        List<ProductDetail> list = new ArrayList<>();
        if (array != null) {
            // 限制列表大小
            int safeSize = Math.min(array.length(), MAX_LIST_ITEMS);
            // Only indices below min(length, 1000) are read, and non-object entries still use up
            // an index, so 1500 entries with 3 non-objects among the first 1000 give 997 products.
            for (int i = 0; i < safeSize; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(ProductDetail.fromJson(obj));
                }
            }
        }
        return list;
    }

    // Getters

    public List<ProductDetail> getActivityMartProductList() {
        // The stored list itself is returned, so changes a caller makes to it show up in this
        // result.
        return activityMartProductList;
    }

    public List<ProductDetail> getCloudMartProductList() {
        return cloudMartProductList;
    }

    // Setters

    /**
     * 设置活动商城商品列表
     */
    public void setActivityMartProductList(List<ProductDetail> activityMartProductList) {
        this.activityMartProductList = activityMartProductList;
    }

    /**
     * 设置云游商城商品列表
     */
    public void setCloudMartProductList(List<ProductDetail> cloudMartProductList) {
        this.cloudMartProductList = cloudMartProductList;
    }
}
