/*
 * Backend endpoint paths, each relative to a host, covering client config, login, node status,
 * store products and orders, announcements, user assets, downloads and the game-session lifecycle.
 * The session endpoints cover access, queue polling, changing and leaving, start, the playing
 * heartbeat and exit, and leaving the ready state. BASE_URL lists the candidate hosts these paths
 * go under.
 */
package com.pridevel.cloud.game.sdk.http;

import java.util.Arrays;
import java.util.List;

public class SDKUrl {

    public static final String CONFIG_URL = "/cloud-game/client/init/config";

    public static final String LOGIN_URL = "/cloud-game/client/user/online";

    public static final String GET_NODE_STATUS_LIST = "/cloud-game/client/node/status/list";

    public static final String GET_PRODUCT_LIST_URL = "/cloud-game/client/mart/product/list";

    public static final String CREATE_ORDER_URL = "/cloud-game/client/mart/order/create";

    /**
     * The two announcement paths sit under /announce rather than the /cloud-game prefix shared by
     * the other paths.
     */
    public static final String ANNOUNCEMENT_LIST_URL = "/announce/client/announcement/listcloudgame";

    public static final String ANNOUNCEMENT_DETAIL_URL = "/announce/client/announcement/getdetail";

    public static final String ACCESS_URL = "/cloud-game/client/session/access";

    public static final String QUEUE_POLL_URL = "/cloud-game/client/session/queue/poll";

    public static final String CHANGE_QUEUE_URL = "/cloud-game/client/session/queue/change";

    public static final String EXIT_QUEUE_URL = "/cloud-game/client/session/queue/exit";

    public static final String PLAYING_HEARTBEAT_URL = "/cloud-game/client/session/playing/heartbeat";

    public static final String EXIT_PLAYING_URL = "/cloud-game/client/session/playing/exit";

    public static final String USER_ASSET_URL = "/cloud-game/client/user/asset/detail";

    public static final String START_URL = "/cloud-game/client/session/start";

    public static final String EXIT_READY_URL = "/cloud-game/client/session/ready/exit";

    public static final String DOWNLOAD_INFO_URL = "/cloud-game/client/download/info";

    /**
     * This field is public and not final, so it can be reassigned; the Arrays.asList list is
     * fixed-size, so set works but add or remove throws UnsupportedOperationException.
     */
    public static List<String> BASE_URL = Arrays.asList(
            "https://cloud-game-grp.vendor.example",
            "https://l2-cloud-game-grp.vendor.example"
    );
}
