package com.TalviVex.MalayalamtoTalvivex.legals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.TalviVex.MalayalamtoTalvivex.R;

/**
 * Shows the app's privacy policy. Its text view carries the transition name "pp" that the menu's
 * scene transition names.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }
}
