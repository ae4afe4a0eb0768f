/*
 * Holds one task row as a mutable object with direct getters and setters and no derived values.
 * Paired fields such as status and status_info, or award_content and award_info, are stored
 * separately, and nothing here keeps them in step.
 */
package com.zaldavo.priveria.data;

public class TaskRecylerBean {

  private long tid;
  private String title;
  private String process;
  private String img;
  private String intro;
  /**
   * award_info and award_content are separate fields; setting one never fills the other.
   */
  private String award_info;
  private String award_content;
  /**
   * status is a long and status_info a String; changing one leaves the other as it was.
   */
  private long status;
  private String status_info;
  /**
   * Starts at 1, so the getter reads 1 when setType was never called.
   */
  private int type = 1;

  public String getAward_info() {
    return award_info;
  }

  public String getStatus_info() {
    return status_info;
  }

  public void setAward_info(String award_info) {
    this.award_info = award_info;
  }

  public void setStatus_info(String status_info) {
    this.status_info = status_info;
  }

  public long getTid() {
    return tid;
  }

  public String getTitle() {
    return title;
  }

  public String getProcess() {
    return process;
  }

  public String getImg() {
    return img;
  }

  public String getIntro() {
    return intro;
  }

  public String getAward_content() {
    return award_content;
  }

  public long getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public void setTid(long tid) {
    this.tid = tid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setProcess(String process) {
    this.process = process;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setIntro(String intro) {
    this.intro = intro;
  }

  public void setAward_content(String award_content) {
    this.award_content = award_content;
  }

  public void setStatus(long status) {
    this.status = status;
  }

  public void setType(int type) {
    this.type = type;
  }
}
