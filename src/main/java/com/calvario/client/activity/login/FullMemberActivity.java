/*
 * Shows the member layout as a simple screen whose close view finishes the activity. That returns
 * the user to whatever screen lies beneath it in the back stack.
 */
package com.calvario.client.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvario.client.R;
import com.calvario.sdk.ui.activity.HDBaseActivity;

public class FullMemberActivity extends HDBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member);

        TextView closeView = findViewById(R.id.close_view);
        // Closing is the only behaviour this screen wires up. No result is set before finishing.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




}
