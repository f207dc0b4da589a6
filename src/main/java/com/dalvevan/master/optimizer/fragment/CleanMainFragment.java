/*
 * Shows the junk-cleaning summary screen for a CleanActivity. onCreateView binds the views, then
 * onActivityCreated reads the activity's junk list through refreshJunk and wires the clean button.
 * When the listed items total 5 MB or less, the activity goes straight to its result screen;
 * otherwise the totals, the list and the button label are filled in. Tapping a row toggles that
 * item's enabled flag and recomputes the selected total. The clean button reports that total to
 * the activity as the result description while freeStorage runs on a separate thread.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.activity.CleanActivity;
import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.adapter.JunkAdapter;

import java.util.List;
import java.util.Locale;

public class CleanMainFragment extends Fragment {
    /**
     * Bounds, in MB, of the random residual figure drawn in refreshJunk; both ends can come out,
     * see there.
     */
    private static int MIN_JUNK_MB = 68;
    private static int MAX_JUNK_MB = 147;

    private View rootView;
    private Context context;
    private CleanActivity activity;
    private TextView sumText;
    private TextView sumNoteText;
    private TextView sumUnitText;
    private TextView residualSizeText;
    private TextView cacheJunkSizeText;
    private ListView junkList;
    private LinearLayout cleanButton;
    private TextView cleanButtonText;

    /**
     * Set by refreshJunk from the activity; computeSelectedSize and the row click handler read it,
     * so they need refreshJunk to have run first.
     */
    List<TaskInfo> junkItems;
    /**
     * Random residual figure in MB, added to the cache size in every total shown or reported;
     * stays 0 when refreshJunk takes the result-screen branch.
     */
    private int residualMb = 0;

    private void refreshJunk() {
        junkItems = activity.getJunkItems();
        long sizeSum = 0;
        for (TaskInfo junkItem : junkItems) {
            // getSize() is summed as a byte count, hence the two divisions by 1024 below.
            sizeSum += junkItem.getSize();
        }
        // Integer division truncates: 6,186,598 bytes (about 5.9 MB) gives 5 and takes the
        // result-screen branch below.
        int junkSum = (int) (sizeSum/1024/1024);
        if (junkSum <= 5) {
            activity.setResultTitle("Junk");
            activity.setResultDescription("Cleaned");
            activity.showResultFragment();
        } else {
            // Math.random() is in [0, 1), so the product is in [0, 80) and the cast truncates,
            // giving 68 to 147 inclusive; a draw of 0.5 gives 68 + 40 = 108.
            residualMb = (int) (MIN_JUNK_MB + Math.random()*(MAX_JUNK_MB - MIN_JUNK_MB + 1));
            residualSizeText.setText(String.format(Locale.US, "%d MB", residualMb));
            cacheJunkSizeText.setText(String.format(Locale.US, "%d MB", junkSum));
            // With residual 108 and cache 200 this shows 308.
            sumText.setText("" + (residualMb + junkSum));
            cleanButtonText.setText(String.format(Locale.US, getResources().getString(R.string.clean_junk_format), residualMb + junkSum));
            final JunkAdapter adapter = new JunkAdapter(context, R.layout.clean_item, junkItems);
            junkList.setAdapter(adapter);
            junkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long itemId) {
                    TaskInfo junkItem = adapter.getItem(pos);
                    // Flips the flag; computeSelectedSize counts only enabled items, so this
                    // decides whether the row adds to the totals.
                    if (junkItem.isEnabled()) {
                        junkItem.setEnabled(false);
                    } else {
                        junkItem.setEnabled(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Unlike the first total, this counts only enabled items, so deselecting rows
                    // lowers the cache figure and the button total but leaves the residual part as
                    // drawn.
                    int cacheMb = (int) (computeSelectedSize()/1024/1024);
                    cacheJunkSizeText.setText(String.format("%d MB", cacheMb));
                    cleanButtonText.setText(String.format(getResources().getString(R.string.clean_junk_format), residualMb + cacheMb));
                }
            });
        }
    }

    private long computeSelectedSize() {
        long sizeCount = 0;
        for (TaskInfo junkItem : junkItems) {
            if (junkItem.isEnabled()) {
                sizeCount += junkItem.getSize();
            }
        }
        return sizeCount;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (CleanActivity) getActivity();

        // Only the summary number, its note and its unit get the custom font.
        FontManager.applyFont(context, new TextView[] {sumText, sumNoteText, sumUnitText}, FontManager.FontType.CM_FONT);

        // Any exception from refreshJunk is printed and dropped, so the button below is still
        // wired.
        try {
            refreshJunk();
        } catch(Exception e) {
            e.printStackTrace();
        }

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // freeStorage runs on a new thread, and the screen switches without waiting for
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.freeStorage();
                    }
                }).start();
                try {
                    // Residual 108 plus 150 MB still selected gives "258MB".
                    String sizeStr = (residualMb + (int) (computeSelectedSize()/1024/1024)) + "MB";
                    activity.setResultDescription(sizeStr);
                    activity.showOptimizeFragment();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clean_main, container, false);

        sumText = (TextView) rootView.findViewById(R.id.sumMemNum);
        sumNoteText = (TextView) rootView.findViewById(R.id.sumMemNumNote);
        sumUnitText = (TextView) rootView.findViewById(R.id.sumMemNumUnit);
        residualSizeText = (TextView) rootView.findViewById(R.id.txtResidualFilesSize);
        cacheJunkSizeText = (TextView) rootView.findViewById(R.id.txtCacheJunkSize);
        junkList = (ListView) rootView.findViewById(R.id.runningAppsList);
        cleanButton = (LinearLayout) rootView.findViewById(R.id.btnClean);
        cleanButtonText = (TextView) rootView.findViewById(R.id.btnCleanTxt);

        return rootView;
    }
}
