/*
 * Holds one upload record as a mutable object: two ints, upload and send, and two strings, url and
 * key, each read and written directly.
 */
package com.zaldavo.priveria.data;

public class UploadRecordBean {

  /**
   * Both ints read 0 until set.
   */
  private int upload;
  private int send;
  private String url;
  private String key;

  public int getUpload() {
    return upload;
  }

  public int getSend() {
    return send;
  }

  public String getUrl() {
    return url;
  }

  public String getKey() {
    return key;
  }

  public void setUpload(int upload) {
    this.upload = upload;
  }

  public void setSend(int send) {
    this.send = send;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
