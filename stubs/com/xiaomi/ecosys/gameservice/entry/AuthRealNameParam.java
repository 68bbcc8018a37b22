// Stand-in for the Xiaomi game-service SDK's AuthRealNameParam (closed vendor SDK, not served):
// the request of a real-name authorisation.
package com.xiaomi.ecosys.gameservice.entry;

public class AuthRealNameParam {
    private final String gameId;

    private AuthRealNameParam(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String gameId;

        public Builder gameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public AuthRealNameParam build() {
            return new AuthRealNameParam(gameId);
        }
    }
}
