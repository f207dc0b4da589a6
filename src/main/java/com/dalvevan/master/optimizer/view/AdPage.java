/*
 * Supplies BasePage with a page view inflated from main_pager_two and keeps its wallAdContainer
 * layout.
 */
package com.dalvevan.master.optimizer.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.powercleaner.R;

public class AdPage extends BasePage {

    /**
     * No initializer, so the value createView sets, which runs during BasePage's field setup,
     * survives.
     */
    private LinearLayout adContainer;

    public AdPage(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        view = View.inflate(MyApp.getAppContext(),
                R.layout.main_pager_two, null);
        adContainer = (LinearLayout) view.findViewById(R.id.wallAdContainer);



        return view;
    }

}
