/*
 * Reuses the base page and turns its text view into a single tappable entry that starts
 * SystemNotificationActivity.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** The notification centre: its one entry opens the system notifications. */
public class NotificationActivity extends MePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which sets the shared layout this view belongs to.
        TextView entry = (TextView) findViewById(R.id.me_page_text);
        entry.setText(R.string.system_notification);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationActivity.this, SystemNotificationActivity.class));
            }
        });
    }
}
