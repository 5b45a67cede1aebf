/*
 * Base for activities built from a layout and a setup hook: onCreate sets the content view from
 * getLayoutId before calling setupView, so subclasses can look up their views inside setupView.
 * onDestroy adds nothing to the parent's.
 */
package com.quateren.android.view.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void setupView(@Nullable Bundle savedInstanceState);

}
