/*
 * Holds the current session id and node id together as one immutable snapshot inside an
 * AtomicReference, so updateSession and clearSession replace both ids in a single step from any
 * thread and readers always see a matching pair. Before the first update and after a clear, both
 * ids are empty strings.
 */
package com.pridevel.promilia.cloud.analytics;

import java.util.concurrent.atomic.AtomicReference;

public final class CloudAnalyticsContext {

    private static final AtomicReference<SessionSnapshot> SESSION =
            new AtomicReference<>(SessionSnapshot.EMPTY);

    private CloudAnalyticsContext() {
    }

    public static void updateSession(String wlSessionId, String wlNodeId) {
        SESSION.set(new SessionSnapshot(normalize(wlSessionId), normalize(wlNodeId)));
    }

    public static void clearSession() {
        SESSION.set(SessionSnapshot.EMPTY);
    }

    static SessionSnapshot getSessionSnapshot() {
        return SESSION.get();
    }

    /**
     * Keeps snapshot fields non-null so callers can read them without null checks.
     */
    private static String normalize(String value) {
        return value == null ? "" : value;
    }

    /**
     * Immutable pair of ids; the private constructor means only this class can create snapshots.
     */
    static final class SessionSnapshot {
        private static final SessionSnapshot EMPTY = new SessionSnapshot("", "");

        final String wlSessionId;
        final String wlNodeId;

        private SessionSnapshot(String wlSessionId, String wlNodeId) {
            this.wlSessionId = wlSessionId;
            this.wlNodeId = wlNodeId;
        }
    }
}
