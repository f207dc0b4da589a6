package com.dalvevan.master.optimizer.view;

import android.app.Activity;
import android.view.View;

public abstract class BasePage {
    // Created before the constructor body runs, so activity is still null here
    public View view = createView();
    public Activity activity;

    public BasePage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Subclass fields set here must have no initializer, since one would run afterwards and
     * overwrite them.
     */
    public abstract View createView();

    public View getView() {
        return view;
    }

}
