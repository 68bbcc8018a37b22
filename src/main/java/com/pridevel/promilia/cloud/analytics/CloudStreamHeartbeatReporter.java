/*
 * Gathers stream statistics from the SDK listener into one window (sums, max bitrate and latency,
 * min fps and a copy of the latest sample), guarded by sampleLock. reportCurrentWindow sends the
 * window's averages and extremes, plus the latest sample's other metrics, as one heartbeat, then
 * clears the window. start and stop turn sampling on and off through the volatile running flag.
 * Orientation and bitrate callbacks are ignored.
 */
package com.pridevel.promilia.cloud.analytics;

import com.pridevel.cloud.game.sdk.callback.OnStreamListener;
import com.pridevel.cloud.game.sdk.entity.StreamStats;

/**
 * 云串流视频传输质量收集与上报
 * 维护云串流视频传输质量数据值的变化，按时间窗口取平均值进行上报
*/
public final class CloudStreamHeartbeatReporter implements OnStreamListener {
    /**
     * The bitrate divisor: a window averaging 16000 is reported as 2.0, and a peak of 24000 as
     * 3.0.
     */
    private static final float KBPS_PER_DECIMAL_MBPS = 8000f;

    private final Object sampleLock = new Object();
    private volatile boolean running;

    private int sampleCount;
    private long bitrateTotal;
    private int maxBitrate;
    private long fpsTotal;
    private int minFps;
    private long latencyTotal;
    private int maxLatency;
    private StreamStats latest;

    public void start() {
        // start does nothing if already running; otherwise it clears any leftover window.
        if (running) {
            return;
        }
        running = true;
        clearWindow();
    }

    public void stop() {
        running = false;
        clearWindow();
    }

    @Override
    public void onStreamStats(StreamStats stats) {
        if (!running || stats == null) {
            return;
        }
        synchronized (sampleLock) {
            sampleCount++;
            bitrateTotal += stats.bitrate;
            maxBitrate = Math.max(maxBitrate, stats.bitrate);
            fpsTotal += stats.fps;
            // The first sample seeds the minimum, so the cleared value 0 is never reported as the
            // min fps.
            minFps = sampleCount == 1 ? stats.fps : Math.min(minFps, stats.fps);
            latencyTotal += stats.latency;
            maxLatency = Math.max(maxLatency, stats.latency);
            // A copy is kept so the stored sample does not change with the listener's object.
            latest = stats.copy();
        }
    }

    @Override
    public void onOrientationChanged(boolean landscape) {
    }

    @Override
    public void onBitrateChanged(int bitrate) {
    }

    public void reportCurrentWindow() {
        if (!running) {
            return;
        }

        synchronized (sampleLock) {
            // An empty window sends nothing but is still cleared.
            if (sampleCount > 0 && latest != null) {
                CloudAnalyticsReporter.heartbeat(
                        (bitrateTotal / (float) sampleCount) / KBPS_PER_DECIMAL_MBPS,
                        maxBitrate / KBPS_PER_DECIMAL_MBPS,
                        Math.round((float) fpsTotal / sampleCount),
                        minFps,
                        latest.renderFps,
                        latest.serverFps,
                        Math.round((float) latencyTotal / sampleCount),
                        maxLatency,
                        latest.videoStutterCount,
                        latest.videoStutterTime,
                        latest.videoCodec,
                        latest.fps,
                        latest.bitrate,
                        latest.decodecTime,
                        latest.playAudioNum,
                        latest.receiveAudioNum,
                        latest.packetLossRate,
                        latest.packetLossCont,
                        latest.packetLossTime
                );
            }
            // Clearing under the same lock means no sample falls between sending and reset.
            clearWindowLocked();
        }
    }

    private void clearWindow() {
        synchronized (sampleLock) {
            clearWindowLocked();
        }
    }

    private void clearWindowLocked() {
        sampleCount = 0;
        bitrateTotal = 0;
        maxBitrate = 0;
        fpsTotal = 0;
        minFps = 0;
        latencyTotal = 0;
        maxLatency = 0;
        latest = null;
    }
}
