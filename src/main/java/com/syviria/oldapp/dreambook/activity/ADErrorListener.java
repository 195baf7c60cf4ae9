/*
 * Volley error callback that makes the owning MainManageActivity continue with initADData whenever
 * a request fails, whatever the error is.
 */
package com.syviria.oldapp.dreambook.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ADErrorListener implements Response.ErrorListener {
    final MainManageActivity activity;

    ADErrorListener(MainManageActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        this.activity.initADData();
    }
}
