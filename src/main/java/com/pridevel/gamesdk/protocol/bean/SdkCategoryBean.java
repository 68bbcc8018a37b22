/*
 * The sdk config section: an age rating string and the user center entries.
 * sortUserCenterEntryList sorts the list in place, so getUserCenterEntryList returns the sorted
 * order afterwards.
 */
package com.pridevel.gamesdk.protocol.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SdkCategoryBean {

    /** 游戏分级 */
    @SerializedName("age.rating.cadpa")
    private String ageRatingCadpa;
    /** 个人中心 */
    @SerializedName("usercenter.entryList")
    private List<UserCenterBean> userCenterEntryList;

    public String getAgeRatingCadpa() {
        return ageRatingCadpa;
    }

    /**
     * 获取指定类型的
     * @param type 类型
     * @return UserCenterBean
     */
    public UserCenterBean getUserCenterBean(int type) {
        // Returns the first entry whose type matches, or null if none does. The list must be
        // non-null because it is iterated directly.
        for (UserCenterBean bean : userCenterEntryList) {
            if (bean.getType() == type) {
                return bean;
            }
        }
        return null;
    }

    public List<UserCenterBean> getUserCenterEntryList() {
        return userCenterEntryList;
    }

    /**
     * 对权重排序
     */
    public void sortUserCenterEntryList() {
        // Sorts ascending by getSort(), with Integer.compare reducing the difference to -1, 0 or
        // 1. Example: 3, 1, 2 becomes 1, 2, 3. Collections.sort is stable, so entries with equal
        // sort values keep their order.
        Collections.sort(userCenterEntryList, new Comparator<UserCenterBean>() {
            @Override
            public int compare(UserCenterBean o1, UserCenterBean o2) {
                int compare = o1.getSort() - o2.getSort();
                return Integer.compare(compare, 0);
            }
        });
    }
}
