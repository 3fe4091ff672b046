/*
 * Minimal contact entry made of an id, an int type and a name.
 */
package com.weibo.e.letsgo.model.entity;

public final class ContactRecord {
  
  public long id = 0;
  public int type = 0;
  public String name = "";
}
