package com.TalviVex.MalayalamtoTalvivex;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.TalviVex.MalayalamtoTalvivex.online.search.SearchActivity;

/**
 * Home screen, the one the launcher opens: the app's name and a button to the search screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.searchButton).setOnClickListener(view ->
                startActivity(new Intent(this, SearchActivity.class)));
    }
}
