/*
 * Holds one task entry as a mutable object whose getters and setters read and assign its fields
 * directly. type starts at 1, while the other fields keep Java defaults until set.
 */
package com.zaldavo.priveria.data;

public class TaskListBean {

  private long tid;
  private String title;
  private String process;
  private int forward;
  /**
   * award_flag and status are longs, stored and returned as set with no range check.
   */
  private long award_flag;
  private String award_content;
  private long status;
  /**
   * Starts at 1, so an object whose setType is never called reads 1, not 0.
   */
  private int type = 1;

  public long getTid() {
    return tid;
  }

  public String getTitle() {
    return title;
  }

  public String getProcess() {
    return process;
  }

  public int getForward() {
    return forward;
  }

  public long getAward_flag() {
    return award_flag;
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

  public void setForward(int forward) {
    this.forward = forward;
  }

  public void setAward_flag(long award_flag) {
    this.award_flag = award_flag;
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
