/*
 * Tracks process-wide timing and the state of the current game session in static fields, which the
 * class lock guards, and turns lifecycle signals into timed events through CloudAnalyticsReporter.
 * Times are SystemClock.elapsedRealtime stamps in milliseconds, where 0 means "not started", and
 * elapsedSince turns a stamp into a clamped int. Within a session, beginGameSession comes first,
 * the black-screen, first-frame and exit-reason calls then act only while gameActive is set, and
 * reportGameExit sends a single exit event and resets the session. Login timing runs apart from
 * the game session.
 */
package com.pridevel.promilia.cloud.analytics;

import android.os.SystemClock;

/**
 * 维护埋点的时序上下文数据
 */
public final class CloudAnalyticsSession {
    /**
     * This is set when the class loads, so process times count from first use unless
     * initializeProcess resets them.
     */
    private static long processStartElapsed = SystemClock.elapsedRealtime();
    private static long loginStartElapsed;
    private static long queueStartElapsed;
    private static long firstVideoFrameElapsed;
    private static long blackScreenStartElapsed;
    private static boolean gameActive;
    private static boolean queuedGame;
    private static boolean gameExitReported;
    private static boolean timeExhaustWarningReported;
    private static int exitReason;
    private static int transientExitReason;
    private static String exitErrorCode;
    private static String exitErrorMsg;

    private CloudAnalyticsSession() {
    }

    public static synchronized void initializeProcess() {
        processStartElapsed = SystemClock.elapsedRealtime();
        // Clearing the login stamp makes a later reportLoginResult do nothing until
        // reportLoginStart runs again; the game state is reset without sending an exit event.
        loginStartElapsed = 0;
        resetGameState();
    }

    public static synchronized int elapsedSinceProcessStart() {
        return elapsedSince(processStartElapsed);
    }

    public static synchronized void reportInitResult(boolean success, String errorCode) {
        CloudAnalyticsReporter.initResult(success, errorCode, elapsedSinceProcessStart());
    }

    public static synchronized void reportLoginStart() {
        loginStartElapsed = SystemClock.elapsedRealtime();
        CloudAnalyticsReporter.loginStart();
    }

    public static synchronized void reportLoginResult(boolean success, String errorCode) {
        long startElapsed = loginStartElapsed;
        // A result needs a recorded start, and zeroing the stamp means only one result is sent per
        // start.
        if (startElapsed <= 0) {
            return;
        }
        loginStartElapsed = 0;
        CloudAnalyticsReporter.loginResult(
                success,
                errorCode,
                elapsedSince(startElapsed),
                elapsedSinceProcessStart()
        );
    }

    public static synchronized void beginGameSession(boolean fromQueue, long queueStartElapsed) {
        gameActive = true;
        // The queue start is kept only when the game came from the queue and the stamp is
        // positive; otherwise reportFirstVideoFrame sends no queueSuccess.
        queuedGame = fromQueue && queueStartElapsed > 0;
        CloudAnalyticsSession.queueStartElapsed = queuedGame ? queueStartElapsed : 0;
        firstVideoFrameElapsed = 0;
        blackScreenStartElapsed = 0;
        exitReason = 0;
        transientExitReason = 0;
        exitErrorCode = null;
        exitErrorMsg = null;
        gameExitReported = false;
        timeExhaustWarningReported = false;
    }

    public static synchronized void reportBlackScreenStart() {
        // The black-screen start is stamped once; repeat calls do nothing until
        // reportBlackScreenResult clears it.
        if (!gameActive || blackScreenStartElapsed > 0) {
            return;
        }
        blackScreenStartElapsed = SystemClock.elapsedRealtime();
        CloudAnalyticsReporter.blackScreenShow();
    }

    public static synchronized void reportBlackScreenResult(String errorCode, String errorMsg) {
        if (!gameActive || blackScreenStartElapsed <= 0) {
            return;
        }
        CloudAnalyticsReporter.blackScreenResult(elapsedSince(blackScreenStartElapsed), errorCode, errorMsg);
        // The stamp is cleared after reporting, so each black-screen start gets only one result.
        blackScreenStartElapsed = 0;
    }

    public static boolean reportFirstVideoFrame() {
        synchronized (CloudAnalyticsSession.class) {
            if (!gameActive) {
                return false;
            }

            // Every frame ends any open black screen (the monitor is reentrant) and clears the
            // transient exit reason, even after the first frame.
            reportBlackScreenResult(null, null);
            transientExitReason = 0;

            // true is returned only for the first frame of the session, which is also the only
            // point where queueSuccess is sent.
            if (firstVideoFrameElapsed > 0) {
                return false;
            }
            firstVideoFrameElapsed = SystemClock.elapsedRealtime();
            if (queuedGame && queueStartElapsed > 0) {
                CloudAnalyticsReporter.queueSuccess(elapsedSince(queueStartElapsed), elapsedSinceProcessStart());
            }
            return true;
        }
    }

    public static synchronized void recordExitReason(int reason) {
        // The first local exit reason wins; later calls cannot replace it.
        if (!gameActive || exitReason != 0) {
            return;
        }
        exitReason = reason;
    }

    // 远端下发的退出原因记为 7，可被后续的远端退出覆盖
    public static synchronized void recordRemoteExit(int code, String msg) {
        // A remote exit can replace no reason or an earlier remote one, but not a local reason
        // already recorded.
        if (!gameActive
                || (exitReason != 0
                && exitReason != 7)) {
            return;
        }
        exitReason = 7;
        exitErrorCode = String.valueOf(code);
        exitErrorMsg = msg;
    }

    /**
     * A transient reason is kept only while no firm reason exists, and the next video frame clears
     * it.
     */
    public static synchronized void recordTransientExitReason(int reason) {
        if (!gameActive || exitReason != 0) {
            return;
        }
        transientExitReason = reason;
    }

    public static boolean reportTimeExhaustWarning() {
        synchronized (CloudAnalyticsSession.class) {
            // Only one time-exhaust warning is sent per session.
            if (!gameActive || timeExhaustWarningReported) {
                return false;
            }
            timeExhaustWarningReported = true;
            CloudAnalyticsReporter.timeExhaustWarningShow();
        }
        return true;
    }

    public static synchronized boolean isGameActive() {
        return gameActive;
    }

    public static synchronized void reportGameExit() {
        if (!gameActive || gameExitReported) {
            return;
        }
        gameExitReported = true;

        // The firm reason is used first, then the transient one, then 1; exitReason 0 with
        // transient 3 reports 3.
        int actualExitReason = exitReason;
        if (actualExitReason == 0) {
            actualExitReason = transientExitReason;
        }
        // 未记录任何退出原因时按 1 上报
        if (actualExitReason == 0) {
            actualExitReason = 1;
        }

        // If no video frame arrived, the game session time is 0.
        int gameTime = firstVideoFrameElapsed > 0 ? elapsedSince(firstVideoFrameElapsed) : 0;
        CloudAnalyticsReporter.gameExit(
                actualExitReason,
                elapsedSinceProcessStart(),
                gameTime,
                exitErrorCode,
                exitErrorMsg
        );
        // After the reset, exit and session calls do nothing until the next beginGameSession.
        resetGameState();
    }

    public static int elapsedSince(long startElapsed) {
        long elapsed = elapsedSinceLong(startElapsed);
        // Long durations are capped at Integer.MAX_VALUE instead of wrapping negative.
        return elapsed > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) elapsed;
    }

    private static long elapsedSinceLong(long startElapsed) {
        // An unset start gives 0, and a negative difference is clamped to 0.
        if (startElapsed <= 0) {
            return 0;
        }
        return Math.max(0, SystemClock.elapsedRealtime() - startElapsed);
    }

    private static void resetGameState() {
        gameActive = false;
        queuedGame = false;
        queueStartElapsed = 0;
        firstVideoFrameElapsed = 0;
        blackScreenStartElapsed = 0;
        exitReason = 0;
        transientExitReason = 0;
        exitErrorCode = null;
        exitErrorMsg = null;
        gameExitReported = false;
        timeExhaustWarningReported = false;
    }
}
