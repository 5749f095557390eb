/*
 * Lists the units from the app's data file and returns the tapped one to the caller as the
 * serialisable extra unit, with RESULT_OK.
 */
package com.elnoren.mobile.unit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.login.LoginDataManager;
import com.elnoren.mobile.unit.UnitInfo;

import java.util.List;

public class CitiesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click lambda indexes the same list the adapter shows; a tapped position
        // maps straight to it.
        final List<UnitInfo> units = LoginDataManager.getInstance(this).getUnits();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, units));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("unit", units.get(position)));
            // Leaving with Back instead of a tap keeps the default result, RESULT_CANCELED, with
            // no unit.
            finish();
        });
        setContentView(list);
    }
}
