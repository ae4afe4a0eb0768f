/*
 * Chat entry whose mid is a fresh random UUID and whose time is the creation time in milliseconds,
 * both set when the object is built; type starts at 1 and status at 0.
 */
package com.zaldavo.priveria.model;

import java.util.UUID;

public class GameChatModel {


   public String mid = UUID.randomUUID().toString();


   public String crid;
   public long fid;
   public String content;
   public int type = 1;
   public long time = System.currentTimeMillis();
   public int status = 0;
   public String headimg;
   public String nickname;//昵称
   public int rank;//等级
   public String color;//颜色
}
