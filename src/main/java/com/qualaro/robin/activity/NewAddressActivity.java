/*
 * Lets the user pick a state: each tap on the state field loads "lists/states" from the backend
 * and shows them in a new dialog around a ListView with StatePickerAdapter. The dialog and the
 * field are held in public static fields, so they can be reached without this instance. The
 * continue button opens CheckoutActivity, whether or not a state was picked.
 */
package com.qualaro.robin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ks.kshopy.R;
import com.qualaro.model.StateData;

import org.json.JSONArray;

import app.adapters.StatePickerAdapter;
import rb.ApiClient;
import sb.AppUtils;

/**
 * The address's state, picked from the backend's states, then on to checkout.
 */
public class NewAddressActivity extends AppCompatActivity {
    public static Dialog stateDialog;
    public static TextView stateField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        stateField = findViewById(R.id.state_field);
        stateField.setOnClickListener(v -> ApiClient.load(this, "lists/states", answer -> {
            ListView stateList = new ListView(this);
            stateList.setAdapter(new StatePickerAdapter(this, ApiClient.listOf(new JSONArray(answer), StateData.StateItem::new)));
            // A new dialog is built on every answer, replacing the reference to any earlier one.
            stateDialog = new Dialog(this);
            stateDialog.setTitle(R.string.state_hint);
            stateDialog.setContentView(stateList);
            stateDialog.show();
        }));
        findViewById(R.id.continue_button).setOnClickListener(
                v -> AppUtils.openActivity(new Intent(this, CheckoutActivity.class), this));
    }
}
