/*
 * Displays the activity_mission_complete layout when created and then runs requestAnswer, which
 * builds a local JSONObject and returns.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.syviria.oldapp.dreambook.R;

import org.json.JSONObject;

public class MissionCompleteActivity extends AppCompatActivity {

    private static final String TAG = "MissionCompleteActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_complete);
        requestAnswer();
    }

    private void requestAnswer() {
        JSONObject params = new JSONObject();
    }

}
