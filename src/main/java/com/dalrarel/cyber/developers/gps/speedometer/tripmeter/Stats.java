/*
 * Builds the trip history once, in onCreate. It reads every row through SQLiteHandler.getAll and
 * adds two TextViews per trip to statsList, or shows statsEmpty when there are none. Trips saved
 * while this screen stays open appear only when it is opened again.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Trip history: every trip saved through SQLiteHandler, newest first, its heading (title and
 * date) above its summary.
 */
public class Stats extends AppCompatActivity {

    LinearLayout statsList;
    TextView statsEmpty;
    SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats);
        try {
            setTitle(R.string.stats_title);
            statsList = findViewById(R.id.statsList);
            statsEmpty = findViewById(R.id.statsEmpty);
            db = new SQLiteHandler(this);

            List<String[]> trips = db.getAll();
            if (trips.isEmpty()) {
                statsEmpty.setVisibility(View.VISIBLE);
            } else {
                statsEmpty.setVisibility(View.GONE);
                // 16 dp in pixels, e.g. 32 px at density 2, used as the gap below each summary.
                int space = (int) (16 * getResources().getDisplayMetrics().density);
                for (String[] trip : trips) {
                    TextView heading = new TextView(this);
                    // trip[0] and trip[1] follow getAll's order of heading, then summary.
                    heading.setText(trip[0]);
                    heading.setTypeface(Typeface.DEFAULT_BOLD);
                    statsList.addView(heading);

                    TextView summary = new TextView(this);
                    summary.setText(trip[1]);
                    summary.setPadding(0, 0, 0, space);
                    statsList.addView(summary);
                }
            }
        } catch (Exception e) {
            // A failure leaves in place whatever views were added before it.
            e.printStackTrace();
        }
    }
}
