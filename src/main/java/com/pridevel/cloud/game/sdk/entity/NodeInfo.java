/*
 * Mutable server node record with public fields and setters that return this, so calls can be
 * chained.
 */
package com.pridevel.cloud.game.sdk.entity;

/**
 * @Description 节点信息
 */
public class NodeInfo {
    public String nodeId;
    public String nodeName;
    /**
     * Printed with an "ms" suffix by toString.
     */
    public int delay;
    public boolean selected;

    public NodeInfo() {}

    /**
     * Starts unselected; the no-argument constructor also leaves selected false, the default for a
     * boolean.
     */
    public NodeInfo(String nodeId, String nodeName, int delay) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.delay = delay;
        this.selected = false;
    }

    public NodeInfo setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public NodeInfo setNodeName(String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public NodeInfo setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public NodeInfo setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /**
     * 比较两个节点的延迟
     * @param other 另一个节点
     * @return true表示当前节点延迟更低
     */
    public boolean isBetterThan(NodeInfo other) {
        // Strict comparison: two nodes with equal delay both return false. A null other throws
        // NullPointerException.
        return this.delay < other.delay;
    }

    @Override
    public String toString() {
        // For example, "NodeInfo{n1(East), delay=35ms}".
        return "NodeInfo{" +
                this.nodeId + "(" + this.nodeName + ")"+
                ", delay=" + delay + "ms" +
                '}';
    }
}
