/*
 * Package-private enum of three constants with no fields or methods.
 */
package com.daltetec.lib.ui;

enum PreviewMode {
    ShowPreview,
    AnimateCamera,
    DelayedPreview
}
