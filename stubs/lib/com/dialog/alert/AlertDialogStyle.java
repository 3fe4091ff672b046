// Stand-in for the alert view library's style enum (not served by any registry).
package com.dialog.alert;

public enum AlertDialogStyle {
    ALERT
}
