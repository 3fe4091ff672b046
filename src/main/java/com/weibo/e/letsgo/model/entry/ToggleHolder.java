/*
 * Base for a toggle-button listener tied to one ConfigItem; the button itself is attached later
 * through setCb.
 */
package com.weibo.e.letsgo.model.entry;

import com.zcw.togglebutton.ToggleButton;

public abstract class ToggleHolder
  implements ToggleButton.OnToggleChanged
{
  final ConfigItem configItem;
  /**
   * Stays null until setCb is called, so subclasses must not use it before then.
   */
  public ToggleButton tg;
  
  public ToggleHolder(ConfigItem paramConfigItem)
  {
    this.configItem = paramConfigItem;
  }
  
  public void setCb(ToggleButton paramToggleButton)
  {
    this.tg = paramToggleButton;
  }
}
