package com.ox.example;

import android.app.Activity;
import android.os.Bundle;

/** A portrait page without an action bar, as the host gives the plug-in. */
public class PageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }
}
