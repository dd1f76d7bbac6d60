/*
 * The start screen sets the title bar, restyles one button in night mode and opens BooksList from
 * loadBible. loadBible's View parameter matches the form Android requires for an onClick handler
 * named in a layout.
 */
package com.solvazo.referencebible;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    Button btnWithoutVerses;
    Button btnWithVerses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.app_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        //Changing button color for night mode
        int currentNightMode = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only the explicit night setting applies; then the button is drawn white with black text.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            final Button rightWithVerse = findViewById(R.id.btnwith_verses);
            rightWithVerse.setBackgroundColor(Color.WHITE);
            rightWithVerse.setTextColor(Color.BLACK);
        }
    }


    /** Opens the book list */

    public void loadBible(View view) {
        // Each call starts BooksList, whose onCreate copies the database file again.
        Intent intent = new Intent(MainActivity.this, BooksList.class);
        startActivity(intent);
    }
}
