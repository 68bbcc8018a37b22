package com.obrevo.solid.callback;

/** File transfers and gallery saves the cloud game asks for. */
public interface WLCGFileAbilityListener {
    void onUploadRequest(String transferType, String relPath, String filePath);

    void onDownloadRequest(String relPath, String filePath, String resPath);

    /** Save the image at url (file, content or http(s)) to the device gallery. */
    void onSaveImageToGallery(String url, String tag);
}
