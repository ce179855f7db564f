/*
 * Edits the over-speed and auto-average preferences. onCreate finds the views, loads the stored
 * values into them and shows the unit that matches the "Unit" preference. saveOverSpeed, the save
 * button's handler, checks the limit and writes all three values together. Each stage in onCreate
 * sits in its own try, so a failure in one still lets the next run. A view that was not found
 * leaves a null field, and its later use is caught and printed.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Over-speed settings, opened from SettingsWala. It shows and saves the three preferences the
 * meter screens read: "speedLimit" (alert on or off), "OverSpeed" (the limit, compared with the
 * speed in the unit the screens show, default 250) and "auto_average" (show the average while
 * moving).
 */
public class OverSpeed extends AppCompatActivity {

    CheckBox speedLimitCheck, autoAverageCheck;
    EditText overSpeedLimit;
    TextView overSpeedUnit;
    SharedPreferences sharedPreferences;
    /**
     * Made once in onCreate and reused by every save; nothing reaches the store until apply.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_speed);

        // Shows the up arrow that onOptionsItemSelected handles.
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            speedLimitCheck = findViewById(R.id.speedLimitCheck);
            overSpeedLimit = findViewById(R.id.overSpeedLimit);
            overSpeedUnit = findViewById(R.id.overSpeedUnit);
            autoAverageCheck = findViewById(R.id.autoAverageCheck);

            // The app's default preferences, the same store WindowModeService reads "Unit" from.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            speedLimitCheck.setChecked(sharedPreferences.getBoolean("speedLimit", false));
            // The limit is stored as an int, so it is shown through String.valueOf; 250 appears
            // when none was saved.
            overSpeedLimit.setText(String.valueOf(sharedPreferences.getInt("OverSpeed", 250)));
            autoAverageCheck.setChecked(sharedPreferences.getBoolean("auto_average", false));

            // The screens compare the limit with the speed in the chosen unit (0 km/h, 1 mph,
            // 2 knots), so the same unit is shown next to the limit.
            if (sharedPreferences.getInt("Unit", 0) == 1)
                overSpeedUnit.setText(getResources().getString(R.string.overspeed_unit_mph));
            else if (sharedPreferences.getInt("Unit", 0) == 2)
                overSpeedUnit.setText(getResources().getString(R.string.overspeed_unit_knot));
            else
                overSpeedUnit.setText(getResources().getString(R.string.overspeed_unit_km));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save button. A limit that is empty or not a whole number is refused with a message, and
     * then nothing is stored.
     */
    public void saveOverSpeed(View view) {
        try {
            int limit;
            try {
                // Trimmed first, so " 120 " is accepted; "120.5", an empty field or a number
                // beyond int range throw NumberFormatException.
                limit = Integer.parseInt(overSpeedLimit.getText().toString().trim());
            }
            catch (NumberFormatException e) {
                Toast.makeText(this, getResources().getString(R.string.overspeed_invalid), Toast.LENGTH_LONG).show();
                return;
            }
            // The check boxes are written only together with a valid limit, so a refused limit
            // also leaves both check boxes unsaved.
            editor.putBoolean("speedLimit", speedLimitCheck.isChecked());
            editor.putInt("OverSpeed", limit);
            editor.putBoolean("auto_average", autoAverageCheck.isChecked());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the toast can show before the write ends.
            editor.apply();
            Toast.makeText(this, getResources().getString(R.string.overspeed_saved), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen the same way as back.
        if(item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled, so the superclass does not process it as
            // well.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
