/*
 * Parses and carries one product entry from a product-list response, including purchase limits and
 * an optional nested gameProductInfo block. fromJson builds the object in one pass and passes
 * every text value through safeString, so the strings it sets are never null and never longer than
 * MAX_FIELD_LENGTH; numbers and flags take fixed defaults when their keys are absent. After
 * parsing, the object is a mutable holder whose setters store values as given, without the
 * trimming or null handling fromJson applies.
 */
package com.pridevel.cloud.game.sdk.entity;

import org.json.JSONObject;

/**
 * 商品详情实体类（嵌套在ProductListResult中）
 */
public class ProductDetail {

    /** 商品ID */
    private String productId;

    /** 商品名称 */
    private String productName;

    /** 道具ID */
    private String itemId;

    /** 显示图标URL */
    private String showIconUrl;

    /** 价格档位编码 */
    private String priceTierCode;

    /** 显示金额 */
    private String showPrice;

    /** 商品价格 */
    private int price;

    /** 货币代码 */
    private String currencyCode;

    /** 货币符号 */
    private String currencySymbol;

    /** 限购商品标识 */
    private boolean limitPurchaseFlag;

    /** 限购描述信息 */
    private String limitPurchaseMsg;

    /** 可购买数量 */
    private int canPurchaseCount;

    /** 限购数量 */
    private int limitPurchaseCount;

    /** 已购数量 */
    private int purchasedCount;

    /** 游戏商品标志 */
    private boolean gameProductFlag;

    /** 游戏商品类型 */
    private String gameProductType;

    /** 是否可购买，默认true */
    private boolean canPurchase = true;

    /** 不可购买类型 */
    private int canNotPurchaseType;

    /** 游戏限购时间戳 */
    private long mclimitTimestamp;

    /** 游戏限购提示语 */
    private String mcLimitTimeMsg;

    // 字符串字段的最大长度限制
    private static final int MAX_FIELD_LENGTH = 4096;

    /**
     * 从JSON解析商品详情
     *
     * @param json JSON对象
     * @return ProductDetail对象
     */
    public static ProductDetail fromJson(JSONObject json) {
        // With a null argument nothing below runs: every String field stays null, numbers stay 0
        // and canPurchase keeps its field default of true.
        ProductDetail detail = new ProductDetail();
        if (json != null) {
            // optString supplies an empty string for an absent key, and safeString then cuts
            // anything longer, so a 5000-character productName keeps only its first 4096
            // characters.
            detail.productId = safeString(json.optString("productId", ""));
            detail.productName = safeString(json.optString("productName", ""));
            detail.itemId = safeString(json.optString("itemId", ""));
            detail.showIconUrl = safeString(json.optString("showIconUrl", ""));
            detail.priceTierCode = safeString(json.optString("priceTierCode", ""));
            detail.showPrice = safeString(json.optString("showPrice", ""));
            // price is an int taken as sent and kept apart from showPrice, which is the display
            // text; an absent price is 0.
            detail.price = json.optInt("price", 0);
            detail.currencyCode = safeString(json.optString("currencyCode", ""));
            detail.currencySymbol = safeString(json.optString("currencySymbol", ""));
            detail.limitPurchaseFlag = json.optBoolean("limitPurchaseFlag", false);
            detail.limitPurchaseMsg = safeString(json.optString("limitPurchaseMsg", ""));
            detail.canPurchaseCount = json.optInt("canPurchaseCount", 0);
            detail.limitPurchaseCount = json.optInt("limitPurchaseCount", 0);
            detail.purchasedCount = json.optInt("purchasedCount", 0);
            detail.gameProductFlag = json.optBoolean("gameProductFlag", false);
            // canPurchase defaults to true both here and on the field, so a response that omits
            // the key counts as purchasable, unlike limitPurchaseFlag and gameProductFlag, which
            // default to false.
            detail.canPurchase = json.optBoolean("canPurchase", true);
            detail.canNotPurchaseType = json.optInt("canNotPurchaseType", 0);

            // 解析游戏商品信息（gameProductInfo）
            JSONObject gameProductInfo = json.optJSONObject("gameProductInfo");
            // The three game fields come only from the nested object; when gameProductInfo is
            // absent or not an object, the two strings stay null rather than empty, unlike the
            // top-level strings, and the timestamp stays 0.
            if (gameProductInfo != null) {
                detail.gameProductType = safeString(gameProductInfo.optString("gameProductType", ""));
                detail.mclimitTimestamp = gameProductInfo.optLong("mclimitTimestamp", 0);
                detail.mcLimitTimeMsg = safeString(gameProductInfo.optString("mcLimitTimeMsg", ""));
            }
        }
        return detail;
    }

    /**
     * 将null转为空字符串，并截断超长字符串
     *
     * @param value 原始字符串值
     * @return 处理后的字符串
     */
    private static String safeString(String value) {
        // Null becomes an empty string, so getters for parsed top-level fields can be used without
        // null checks.
        if (value == null) {
            return "";
        }
        // Length is counted in UTF-16 chars, so the cut keeps exactly MAX_FIELD_LENGTH chars; a
        // value of 4096 chars or fewer is returned unchanged.
        if (value.length() > MAX_FIELD_LENGTH) {
            return value.substring(0, MAX_FIELD_LENGTH);
        }
        return value;
    }

    // Getters

    public String getProductId() {
        // Getters return the stored values directly; for strings set by fromJson this is the
        // possibly truncated text.
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getShowIconUrl() {
        return showIconUrl;
    }

    public String getPriceTierCode() {
        return priceTierCode;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean isLimitPurchaseFlag() {
        return limitPurchaseFlag;
    }

    public String getLimitPurchaseMsg() {
        return limitPurchaseMsg;
    }

    public int getCanPurchaseCount() {
        return canPurchaseCount;
    }

    public int getLimitPurchaseCount() {
        return limitPurchaseCount;
    }

    public int getPurchasedCount() {
        return purchasedCount;
    }

    public boolean isGameProductFlag() {
        return gameProductFlag;
    }

    public String getGameProductType() {
        return gameProductType;
    }

    public boolean isCanPurchase() {
        return canPurchase;
    }

    public int getCanNotPurchaseType() {
        return canNotPurchaseType;
    }

    /**
     * The timestamp is returned exactly as parsed from gameProductInfo, with no unit conversion.
     */
    public long getMclimitTimestamp() {
        return mclimitTimestamp;
    }

    public String getMcLimitTimeMsg() {
        return mcLimitTimeMsg;
    }

    // Setters

    /**
     * 设置商品ID
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 设置商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 设置道具ID
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * 设置图标URL
     */
    public void setShowIconUrl(String showIconUrl) {
        this.showIconUrl = showIconUrl;
    }

    /**
     * 设置价格档位编码
     */
    public void setPriceTierCode(String priceTierCode) {
        this.priceTierCode = priceTierCode;
    }

    /**
     * 设置显示金额
     */
    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * 设置游戏商品类型
     */
    public void setGameProductType(String gameProductType) {
        this.gameProductType = gameProductType;
    }

    /**
     * 设置可购买标志
     */
    public void setCanPurchase(boolean canPurchase) {
        // Setters store values as given, with no truncation or null-to-empty mapping, so a value
        // set here can be null or longer than MAX_FIELD_LENGTH.
        this.canPurchase = canPurchase;
    }

    /**
     * 设置价格
     *
     * @param price 价格
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * 设置货币代码
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * 设置货币符号
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * 设置限购商品标识
     */
    public void setLimitPurchaseFlag(boolean limitPurchaseFlag) {
        this.limitPurchaseFlag = limitPurchaseFlag;
    }

    /**
     * 设置限购描述信息
     */
    public void setLimitPurchaseMsg(String limitPurchaseMsg) {
        this.limitPurchaseMsg = limitPurchaseMsg;
    }

    /**
     * 设置可购买数量
     */
    public void setCanPurchaseCount(int canPurchaseCount) {
        this.canPurchaseCount = canPurchaseCount;
    }

    /**
     * 设置限购数量
     */
    public void setLimitPurchaseCount(int limitPurchaseCount) {
        this.limitPurchaseCount = limitPurchaseCount;
    }

    /**
     * 设置已购买数量
     */
    public void setPurchasedCount(int purchasedCount) {
        this.purchasedCount = purchasedCount;
    }

    /**
     * 设置游戏商品标志
     */
    public void setGameProductFlag(boolean gameProductFlag) {
        this.gameProductFlag = gameProductFlag;
    }

    /**
     * 设置不可购买类型
     */
    public void setCanNotPurchaseType(int canNotPurchaseType) {
        this.canNotPurchaseType = canNotPurchaseType;
    }

    /**
     * 设置游戏限购时间戳
     */
    public void setMclimitTimestamp(long mclimitTimestamp) {
        this.mclimitTimestamp = mclimitTimestamp;
    }

    /**
     * 设置游戏限购提示语
     */
    public void setMcLimitTimeMsg(String mcLimitTimeMsg) {
        this.mcLimitTimeMsg = mcLimitTimeMsg;
    }
}
