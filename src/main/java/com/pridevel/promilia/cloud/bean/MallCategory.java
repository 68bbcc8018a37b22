/*
 * Plain data holder for one mall category: tab label and icon, header texts, and its product list.
 */
package com.pridevel.promilia.cloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类：左侧 Tab + 右侧区域的数据。
 */
public class MallCategory {

  /** 左侧 Tab 名 */
  public String tabName;
  /** Tab 图标资源 id */
  public int iconResId;
  /** 右侧区域标题文案 */
  public String title;
  /** 右侧区域副标题文案 */
  public String subtitle;
  /** 该分类下的商品 */
  public List<MallProduct> products;

  public MallCategory(String tabName, int iconResId, String title, String subtitle, List<MallProduct> products) {
    this.tabName = tabName;
    this.iconResId = iconResId;
    this.title = title;
    this.subtitle = subtitle;
    // Copies the list so later changes to the caller's list do not affect this category; null
    // stays null.
    this.products = products == null ? null : new ArrayList<>(products);
  }
}
