package com.zaldavo.priveria.listern;

/**
 * Callback receiving one file to publish with its type, "{width,height}" fileSize, path, videoPath
 * (empty for a picture) and size.
 */
public interface AddPublishFileListener  {
    void AddPublishFile(int type, String fileSize, String path, String videoPath, long size);
}
