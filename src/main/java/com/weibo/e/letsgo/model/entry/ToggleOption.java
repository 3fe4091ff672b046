/*
 * Title, detail and checked state for one toggle row, defaulting to empty and unchecked.
 */
package com.weibo.e.letsgo.model.entry;

public final class ToggleOption
{
  public String detail = "";
  public boolean checked = false;
  public String title = "";
}
