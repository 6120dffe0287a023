/*
 * Callbacks ImageDown reports to: OnRequesting while no bitmap is ready, OnResponse with the
 * loaded url and bitmap, and OnError on final failure.
 */
package com.ixtalin;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

interface ImageDownListener {
	void OnRequesting(ImageDown imageRequest, boolean isInLayoutPass);

	void OnResponse(ImageDown imageRequest, String url, Bitmap bitmap,
                    boolean isInLayoutPass);

	void OnError(ImageDown imageRequest, VolleyError error,
                 boolean isInLayoutPass);

}
