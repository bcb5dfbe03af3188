/*
 * Sends favourite requests on Volley's shared queue for the given context. It ignores the answer
 * body and shows a long toast with the service-error text when a request fails.
 */
package com.lorrovo.ringtone.ringtone;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.service.AppController;

public class ApplicationDetail {
    Context context;

    public ApplicationDetail(Context context) {
        this.context = context;
    }

    /**
     * Sends a favourite request: url + id + withUserId + uid + srv, e.g. RemoveFav of one item.
     */
    public void callFav(String url, Integer id, String withUserId, String uid, String srv) {
        // The parts are joined in order with no separators added, so url and withUserId must
        // already carry their own. A null id or uid becomes the text "null".
        StringRequest request = new StringRequest(Request.Method.GET, url + id + withUserId + uid + srv,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });
        // The request is not cached, so a repeated request reaches the server each time instead of
        // being answered from Volley's cache.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
}
