package com.garlario.parent.widget.dialog;

/**
 * Declares no fields or methods, so it adds nothing beyond Object.
 */
public class UploadImageDialog {
}
