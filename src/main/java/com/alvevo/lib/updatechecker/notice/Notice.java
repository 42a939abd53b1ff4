/*
 * Enumerates two ways to present a notice: notification or dialog.
 */
package com.alvevo.lib.updatechecker.notice;

public enum Notice {
    NOTIFICATION, DIALOG
}
