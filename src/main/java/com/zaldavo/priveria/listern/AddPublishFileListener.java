package com.zaldavo.priveria.listern;

/**
 * Callback receiving one file to publish with its type, url and file type.
 */
public interface AddPublishFileListener  {
    void AddPublishFile(int type, String file, String url, String filetype, long dd);
}
