/*
 * Base activity that keeps photo and cropped-image paths and URIs across recreation by writing
 * them to the saved-state bundle and reading them back. It also hides the soft keyboard when a
 * touch reaches the activity itself. Subclasses set and read the public path and URI fields.
 */
package com.weibo.letsgo.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Base class for UI activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The current photo path.
     */
    public String photoPath = null;

    /**
     * The captured image uri.
     */
    public Uri capturedImageUri = null;

    /**
     * The cropped photo path.
     */
    private String croppedPhotoPath = null;

    /**
     * The cropped image uri.
     */
    public Uri croppedImageUri = null;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each key is optional because onSaveInstanceState writes only the fields that are
        // non-null. A field whose key is absent keeps its current value.
        if (savedInstanceState.containsKey("mCurrentPhotoPath")) {
            photoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        if (savedInstanceState.containsKey("mCapturedImageURI")) {
            // URIs are stored as strings, so the saved toString() value is parsed back into a Uri
            // here.
            capturedImageUri = Uri.parse(savedInstanceState.getString("mCapturedImageURI"));
        }
        if (savedInstanceState.containsKey("mCurrentCroppedPhotoPath")) {
            croppedPhotoPath = savedInstanceState.getString("mCurrentCroppedPhotoPath");
        }
        if (savedInstanceState.containsKey("mCapturedCroppedImageURI")) {
            croppedImageUri = Uri.parse(savedInstanceState.getString("mCapturedCroppedImageURI"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null fields are left out of the bundle rather than stored, which is why restore checks
        // each key before reading it.
        if (photoPath != null) {
            outState.putString("mCurrentPhotoPath", photoPath);
        }
        if (capturedImageUri != null) {
            outState.putString("mCapturedImageURI", capturedImageUri.toString());
        }
        if (croppedPhotoPath != null) {
            outState.putString("mCurrentCroppedPhotoPath", croppedPhotoPath);
        }
        if (croppedImageUri != null) {
            outState.putString("mCapturedCroppedImageURI", croppedImageUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the soft keyboard and moves the focus to the decor view on a touch down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the down event of a gesture triggers hiding, so the move and up events that follow
        // do not repeat it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Requesting focus on the decor view takes focus away from the text field that
                // held it.
                Window window = getWindow();
                if (window != null) {
                    View v = window.getDecorView();
                    if (v != null) {
                        v.requestFocus();
                    }
                }
            }
        }
        // The event is always passed on to the superclass, so this handling never consumes it by
        // itself.
        return super.onTouchEvent(event);
    }

}
