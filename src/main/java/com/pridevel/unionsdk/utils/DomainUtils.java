/*
 * Holds process-wide lists of server addresses and one int index per list, for heartbeat,
 * compliance, user, purchase and priv requests. A single lazily created instance is reached
 * through getInstance, and callers read or replace each list and index through plain getters and
 * setters. The getters for the heartbeat, compliance, user and purchase lists fall back to
 * SDKConfig.BASE_URL while their list is unset, so callers see a default set until a setter
 * supplies one. Index setters store any value as given, so keeping an index inside its list is up
 * to the caller.
 */
package com.pridevel.unionsdk.utils;

import com.pridevel.unionsdk.base.SDKConfig;

import java.util.List;

public class DomainUtils {

    //域名配置列表
    private List<String> heartbeatDomainList;//心跳IP配置域名列表
    private List<String> complianceDomainList;//防沉迷IP配置域名列表
    private List<String> userDomainList;//用户登陆IP配置域名列表
    private List<String> purchaseDomainList;//支付IP配置域名列表
    private List<String> privDomainList;//权限IP配置域名列表

    /* 心跳域名配置列表当前默认IP索引 */
    private int heartbeatDomainIndex = 0;
    /* 防沉迷域名配置列表当前默认IP索引 */
    private int complianceDomainIndex = 0;
    /* 用户登陆域名配置列表当前默认IP索引 */
    private int userDomainIndex = 0;
    /* 支付域名配置列表当前默认IP索引 */
    private int purchaseDomainIndex = 0;
    /* 权限域名配置列表当前默认IP索引 */
    private int privDomainIndex = 0;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object published by another thread.
     */
    private static volatile DomainUtils instance = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DomainUtils() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating
     * one.
     */
    public static DomainUtils getInstance() {
        if (instance == null) {
            synchronized (DomainUtils.class) {
                if (instance == null) {
                    instance = new DomainUtils();
                }
            }
        }
        return instance;
    }

    public List<String> getHeartbeatDomainList() {
        // Only null means unset; a list set to an empty list is returned as is, without the
        // BASE_URL fallback.
        return heartbeatDomainList == null ? SDKConfig.BASE_URL : heartbeatDomainList;
    }


    /**
     * Stores the reference as given; passing null brings back the BASE_URL fallback in the getter.
     */
    public void setHeartbeatDomainList(List<String> domainList) {
        heartbeatDomainList = domainList;
    }

    public List<String> getComplianceDomainList() {
        return complianceDomainList == null ? SDKConfig.BASE_URL : complianceDomainList;
    }

    public void setComplianceDomainList(List<String> domainList) {
        complianceDomainList = domainList;
    }

    public List<String> getUserDomainList() {
        return userDomainList == null ? SDKConfig.BASE_URL : userDomainList;
    }

    public void setUserDomainList(List<String> domainList) {
        userDomainList = domainList;
    }

    public List<String> getPurchaseDomainList() {
        return purchaseDomainList == null ? SDKConfig.BASE_URL : purchaseDomainList;
    }

    public void setPurchaseDomainList(List<String> domainList) {
        purchaseDomainList = domainList;
    }

    public int getHeartbeatDomainIndex() {
        return heartbeatDomainIndex;
    }

    /**
     * Any int is accepted, including negatives or values past the end of the list.
     */
    public void setHeartbeatDomainIndex(int heartbeatDomainIndex) {
        this.heartbeatDomainIndex = heartbeatDomainIndex;
    }

    public int getComplianceDomainIndex() {
        return complianceDomainIndex;
    }

    public void setComplianceDomainIndex(int complianceDomainIndex) {
        this.complianceDomainIndex = complianceDomainIndex;
    }

    public int getUserDomainIndex() {
        return userDomainIndex;
    }

    public void setUserDomainIndex(int userDomainIndex) {
        this.userDomainIndex = userDomainIndex;
    }

    public int getPurchaseDomainIndex() {
        return purchaseDomainIndex;
    }

    public void setPurchaseDomainIndex(int purchaseDomainIndex) {
        this.purchaseDomainIndex = purchaseDomainIndex;
    }


    public List<String> getPrivDomainList() {
        // Unlike the other four list getters, this one has no fallback and returns null until
        // setPrivDomainList is called.
        return privDomainList;
    }

    public void setPrivDomainList(List<String> privDomainList) {
        this.privDomainList = privDomainList;
    }

    public int getPrivDomainIndex() {
        return privDomainIndex;
    }

    public void setPrivDomainIndex(int privDomainIndex) {
        this.privDomainIndex = privDomainIndex;
    }
}
