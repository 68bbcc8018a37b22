package com.pridevel.cloud.game.sdk.callback;

import com.pridevel.cloud.game.sdk.entity.NodeInfo;

import java.util.List;

/**
 * Result of a node list request, delivered either as the list or as an error code and description.
 */
public interface OnNodesCallback {

    /**
     * 请求节点列表成功。
     *
     * @param nodes 当前服务器列表。
     */
    void onSuccess(List<NodeInfo> nodes);

    /**
     * 请求节点列表失败。
     *
     * @param reason 失败原因
     * @param msg    失败原因描述
     */
    void onError(int reason, String msg);
}
