/*
 * Holds app-wide queue state names and queue type codes; QUEUE_TYPE is a mutable static that
 * starts as the free type.
 */
package com.pridevel.promilia.cloud.base;

/**
 * MJCloudAppConst -  云游戏 App 级常量
 */
public class MJCloudAppConst {

    /** 排队状态标识 */
    public static final String QUEUING = "QUEUING";
    public static final String READY = "READY";

    /** 排队类型：1-免费排队，2-付费排队，3-无限时长 */
    public static final int QUEUE_TYPE_FREE = 1;
    public static final int QUEUE_TYPE_PAY = 2;
    public static final int QUEUE_TYPE_UNLIMITED = 3;
    public static int QUEUE_TYPE = QUEUE_TYPE_FREE;

}
