package com.pridevel.cloud.game.sdk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A cloud node's load as the backend reports it: status 1 = idle, 2 = busy, 3 = full. Other
 * values, including 0 for a missing status, are left for callers to reject.
 */
public class CloudNode {

    private String nodeId;

    private int status;

    /**
     * Entries that are not JSON objects are skipped; a null array gives an empty list.
     */
    public static List<CloudNode> parseList(JSONArray jsonArray) {
        List<CloudNode> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    CloudNode node = new CloudNode();
                    node.nodeId = obj.optString("nodeId");
                    node.status = obj.optInt("status");
                    list.add(node);
                }
            }
        }
        return list;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CloudNode{" + nodeId + ", status=" + status + '}';
    }
}
