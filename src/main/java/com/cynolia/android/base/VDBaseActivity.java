/*
 * Gives activities a shared base layout: onCreate inflates it and keeps its content container in a
 * package-private field, while subclasses must supply a layout resource id.
 */
package com.cynolia.android.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cynolia.android.R;

public abstract class VDBaseActivity extends AppCompatActivity {
    ViewGroup activityContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_ve_deng);
        activityContent = findViewById(R.id.activity_content);


    }

    protected abstract int setLayoutResourceID();

}
