/*
 * Called with the bitmap once a record's image has finished loading.
 */
package com.rallabex.claimit.Callbacks;

import android.graphics.Bitmap;

public interface ClaimitRecordImageCallback {
    void onBitmapFinishedLoading(Bitmap bitmap);
}
