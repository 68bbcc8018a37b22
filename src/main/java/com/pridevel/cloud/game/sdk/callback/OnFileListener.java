package com.pridevel.cloud.game.sdk.callback;

/**
 * File transfer requests from the cloud. Only onImageSaveResult has a default empty body, so every
 * implementer must handle upload and download requests.
 */
public interface OnFileListener {

    /**
     * 上传文件请求回调
     * <p>
     * 当需要上传文件时触发此回调。
     *
     * @param transferType 传输类型
     * @param relPath      相对路径
     * @param filePath     文件/文件夹路径
     */
    void onUploadRequest(String transferType, String relPath, String filePath);

    /**
     * 下载文件/文件夹请求回调
     *
     * @param relPath  相对路径
     * @param filePath 保存路径
     * @param resPath  资源路径
     */
    void onDownloadRequest(String relPath, String filePath, String resPath);

    /**
     * 图片保存结果回调，默认不做处理
     *
     * @param b1  是否保存成功
     * @param b2  附加标志
     * @param url 图片地址
     * @param tag 图片 tag
     */
    default void onImageSaveResult(boolean b1, Boolean b2, String url, String tag) {

    }


}
