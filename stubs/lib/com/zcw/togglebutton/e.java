// Stand-in for the com.zcw.togglebutton library's toggle listener (not served by any registry).
package com.zcw.togglebutton;

public interface e {
    void onToggle(boolean on);
}
