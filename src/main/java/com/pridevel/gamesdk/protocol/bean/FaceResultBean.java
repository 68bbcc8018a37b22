/*
 * Result of a face check: whether it passed, and a message describing the outcome.
 */
package com.pridevel.gamesdk.protocol.bean;

public class FaceResultBean {

    /** 检测结果描述 */
    private String describeMsg;
    /** 检测通过 */
    private boolean passed;

    public String getDescribeMsg() {
        return describeMsg;
    }

    public boolean isPassed() {
        return passed;
    }
}
