/*
 * Base activity that gives subclasses an AQuery wrapper around the content view. It handles the
 * toolbar Up button by going to the declared parent activity and rebuilding the back stack when
 * needed.
 */
package com.galvadex.mpmdagger.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.androidquery.AQuery;

public class BaseAppActivity extends AppCompatActivity {

    /**
     * Stays null until onCreate runs, so subclasses use it only after calling super.onCreate.
     */
    protected AQuery root = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new AQuery(findViewById(android.R.id.content));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home: {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent != null) {
                    // If the parent belongs to another task, or this activity is its task's root,
                    // a synthetic parent stack is started so that Back leads somewhere. Otherwise
                    // it navigates up within the current task. Without a declared parent it acts
                    // like Back.
                    if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot())
                        TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                    else
                        NavUtils.navigateUpTo(this, upIntent);
                } else
                    onBackPressed();
                return true;
            }
        }
    }
}
