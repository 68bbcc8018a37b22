/*
 * Mall product data: server fields, display fields and purchase availability. By default
 * canPurchase is true and canNotPurchaseType is NONE, and the server fields and purchase state are
 * set through the public fields.
 */
package com.pridevel.promilia.cloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品：服务端商品数据 + 展示用的标签、描述、价格。
 * 详见 {@link #canPurchase} 与 {@link #canNotPurchaseType}
 */
public class MallProduct {

  public boolean limitPurchaseFlag;
  public String limitPurchaseMsg;
  /** 月卡限时提示文案 */
  public String mcLimitTimeMsg;
  // ---------- 服务端商品数据 ----------
  public String productId;
  public String itemId;
  /** 商品类型，"MC" 为月卡 */
  public String gameProductType;
  public int priceCents;
  /** 币种码 */
  public String currencyCode;

  // ---------- 展示字段 ----------
  /** 标签列表 */
  public List<String> tags;
  /** 描述 */
  public String desc;
  /** 价格文案 */
  public String price;
  /** 图标 url */
  public String iconUrl;

  /**
   * 是否可购买；不可购买时原因见 canNotPurchaseType。
   */
  public boolean canPurchase = true;

  /** 不可购买类型：0=无（可购买）；1=已购买；2=售罄 */
  public int canNotPurchaseType = CAN_NOT_PURCHASE_TYPE_NONE;

  /** 不可购买类型：无（可购买） */
  public static final int CAN_NOT_PURCHASE_TYPE_NONE = 0;
  /** 不可购买类型：已购买 */
  public static final int CAN_NOT_PURCHASE_TYPE_PURCHASED = 1;
  /** 不可购买类型：售罄 */
  public static final int CAN_NOT_PURCHASE_TYPE_SOLD_OUT = 2;

  public MallProduct(List<String> tags, String desc, String price, String iconUrl) {
    // Tags are copied into a new list, so later changes to the caller's list do not reach this
    // product; null stays null.
    this.tags = tags == null ? null : new ArrayList<>(tags);
    this.desc = desc;
    this.price = price;
    this.iconUrl = iconUrl;
  }

  /** 是否月卡 */
  public boolean isMonthlyCard() {
    // Calling equals on the literal makes a null gameProductType return false instead of throwing.
    return "MC".equals(gameProductType);
  }
}
