// Stand-in for the Aliyun SLS network-diagnosis module's INetworkDiagnosis (not served): the
// request kinds, their response and callback.
package com.aliyun.sls.android.network_diagnosis;

import java.util.Map;

public interface INetworkDiagnosis {

    class Request {
        public String domain;
        public Map<String, String> extension;
    }

    class TcpPingRequest extends Request {
        public int port;
    }

    class UdpRequest extends Request {
        public int port;
    }

    class HttpRequest extends Request {
    }

    class PingRequest extends Request {
    }

    class DnsRequest extends Request {
    }

    class MtrRequest extends Request {
    }

    class Response {
        /** JSON text of the result. */
        public String content;
    }

    interface Callback {
        void onComplete(Response response);
    }
}
