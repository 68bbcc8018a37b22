/*
 * Holds one policy group and its policy pages as plain mutable fields with getters and setters,
 * with no checks or defaults of its own. The type parameter P lets a subclass keep a list of a
 * narrower PolicyBean type, so getPolicyList returns that type without casts. Fields stay null,
 * zero or false until a setter fills them.
 */
package com.pridevel.unionsdk.policy.bean;

import java.util.List;

/**
 * A policy group as the policy server answers it: {type, id, version, policyList}; GameGroupBean and
 * CompanyGroupBean name the two groups.
 */
public class PolicyGroupBean<P extends PolicyGroupBean.PolicyBean> {
    private String type;
    private String id;
    /**
     * Stays 0 when never set, so a value of 0 cannot tell an unset version from a real version 0.
     */
    private int version;
    private List<P> policyList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<P> getPolicyList() {
        return policyList;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getPolicyList.
     */
    public void setPolicyList(List<P> policyList) {
        this.policyList = policyList;
    }

    /**
     * One policy page of the group: {show, title, type, version, webPageUrl}.
     */
    public static class PolicyBean {
        /**
         * isShow returns false until setShow(true) is called.
         */
        private boolean show;
        private String title;
        private String type;
        private int version;
        private String webPageUrl;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }

        public void setWebPageUrl(String webPageUrl) {
            this.webPageUrl = webPageUrl;
        }
    }
}
