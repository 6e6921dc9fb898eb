/*
 * Lists the events that EventTracker.INSTANCE holds in a vertical RecyclerView through
 * EventAnalyticsAdapter. The event list is taken once, in onCreate.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;

import app.adapters.EventAnalyticsAdapter;
import j6.EventTracker;

/**
 * The analytics events recorded in this run, as name/value rows.
 */
public class EventAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_analytics);
        RecyclerView eventList = findViewById(R.id.event_list);
        eventList.setLayoutManager(new LinearLayoutManager(this));
        eventList.setAdapter(new EventAnalyticsAdapter(EventTracker.INSTANCE.getEvents(), this));
    }
}
