/*
 * Collects streaming quality metrics in public fields that can also be filled through setters that
 * return this, so several values can be set in one expression. copy uses that chaining to build a
 * separate snapshot, getLatencyLevel sorts latency into four grades, and toString prints a short
 * summary of five of the fields.
 */
package com.pridevel.cloud.game.sdk.entity;

import java.util.Locale;

/**
 * 流统计信息 - 支持链式设置
 */
public class StreamStats {
    /**
     * latency is checked against millisecond thresholds in getLatencyLevel and printed with an ms
     * suffix in toString.
     */
    public int latency;
    public String packetLossRate;
    public int fps;
    public int bitrate;
    public double bandwidth;

    /** SDK 解码器解码帧率 */
    public int decodeFps;

    /** SDK 渲染帧率 */
    public int renderFps;

    /** 服务器帧率 */
    public String serverFps;

    /** 解码时间(ms) */
    public int decodecTime;

    /** 视频卡顿次数 */
    public int videoStutterCount;

    /** 视频卡顿时长(ms) */
    public int videoStutterTime;

    /** 音频播放次数 */
    public int playAudioNum;

    /** 音频接收次数 */
    public int receiveAudioNum;

    /** 丢包次数 */
    public int packetLossCont;

    /** 丢包时长(ms) */
    public int packetLossTime;

    /** 视频解码格式 比如 h264 */
    public String videoCodec;

    /**
     * Each setter assigns one field and returns this, so new
     * StreamStats().setLatency(40).setFps(60) yields one filled object.
     */
    public StreamStats setLatency(int latency) {
        this.latency = latency;
        return this;
    }

    public StreamStats setPacketLossRate(String packetLossRate) {
        this.packetLossRate = packetLossRate;
        return this;
    }

    public StreamStats setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public StreamStats setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
        return this;
    }

    public StreamStats setFps(int fps) {
        this.fps = fps;
        return this;
    }

    public StreamStats setDecodeFps(int decodeFps) {
        this.decodeFps = decodeFps;
        return this;
    }

    public StreamStats setRenderFps(int renderFps) {
        this.renderFps = renderFps;
        return this;
    }

    public StreamStats setServerFps(String serverFps) {
        this.serverFps = serverFps;
        return this;
    }

    public StreamStats setDecodecTime(int decodecTime) {
        this.decodecTime = decodecTime;
        return this;
    }

    public StreamStats setVideoStutterCount(int videoStutterCount) {
        this.videoStutterCount = videoStutterCount;
        return this;
    }

    public StreamStats setVideoStutterTime(int videoStutterTime) {
        this.videoStutterTime = videoStutterTime;
        return this;
    }

    public StreamStats setPlayAudioNum(int playAudioNum) {
        this.playAudioNum = playAudioNum;
        return this;
    }

    public StreamStats setReceiveAudioNum(int receiveAudioNum) {
        this.receiveAudioNum = receiveAudioNum;
        return this;
    }

    public StreamStats setPacketLossCont(int packetLossCont) {
        this.packetLossCont = packetLossCont;
        return this;
    }

    public StreamStats setPacketLossTime(int packetLossTime) {
        this.packetLossTime = packetLossTime;
        return this;
    }

    public StreamStats setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
        return this;
    }

    // 复制方法
    public StreamStats copy() {
        // Copies field by field through the chained setters; a field added to the class must also
        // be added here, or copies will carry its default value. String fields share references,
        // which is harmless because Strings are immutable.
        return new StreamStats()
                .setLatency(this.latency)
                .setPacketLossRate(this.packetLossRate)
                .setFps(this.fps)
                .setBitrate(this.bitrate)
                .setBandwidth(this.bandwidth)
                .setDecodeFps(this.decodeFps)
                .setRenderFps(this.renderFps)
                .setServerFps(this.serverFps)
                .setDecodecTime(this.decodecTime)
                .setVideoStutterCount(this.videoStutterCount)
                .setVideoStutterTime(this.videoStutterTime)
                .setPlayAudioNum(this.playAudioNum)
                .setReceiveAudioNum(this.receiveAudioNum)
                .setPacketLossCont(this.packetLossCont)
                .setPacketLossTime(this.packetLossTime)
                .setVideoCodec(this.videoCodec);
    }

    // 获取延迟级别
    public int getLatencyLevel() {
        // Each band includes its upper bound: 30 gives 0, 31 to 100 gives 1, 150 gives 2 and 201
        // gives 3; negative values fall into 0.
        if (this.latency <= 30) return 0; // 优秀
        if (this.latency <= 100) return 1; // 良好
        if (this.latency <= 200) return 2; // 一般
        return 3; // 较差
    }

    @Override
    public String toString() {
        // Formatting uses the default locale, so the two-decimal bandwidth may print with a comma
        // in some locales; %% prints a literal percent sign after packetLossRate, and a null
        // packetLossRate prints as null.
        return String.format(Locale.getDefault(), "|丢包率:%s%%|接收:%d|码率:%dkbps|带宽:%.2fMB/s|延迟:%dms", packetLossRate, fps, bitrate, bandwidth, latency);
    }

}
