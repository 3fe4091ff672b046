/*
 * Base for a toggle-button listener tied to one ConfigItem; the button itself is attached later
 * through setToggleButton.
 */
package com.weibo.e.letsgo.model.entry;

import com.zcw.togglebutton.ToggleButton;

public abstract class ToggleHolder
  implements ToggleButton.OnToggleChanged
{
  final ConfigItem configItem;
  /**
   * Stays null until setToggleButton is called, so subclasses must not use it before then.
   */
  public ToggleButton toggleButton;
  
  public ToggleHolder(ConfigItem configItem)
  {
    this.configItem = configItem;
  }
  
  public void setToggleButton(ToggleButton toggleButton)
  {
    this.toggleButton = toggleButton;
  }
}
