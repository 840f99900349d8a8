// Stand-in for the host's base plug-in activity: route params in mParams, and a typed findView.
package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends FragmentActivity {
    /** The route's query parameters, then the intent's string extras. */
    protected Map<String, String> mParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parseParams(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseParams(intent);
    }

    private void parseParams(Intent intent) {
        mParams.clear();
        Uri data = intent.getData();
        if (data != null) {
            for (String name : data.getQueryParameterNames()) {
                mParams.put(name, data.getQueryParameter(name));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    mParams.put(key, extras.getString(key));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
