/*
 * Lets the user pick a book, chapter and verse through three chained spinners, then opens the
 * reference list for that choice. Selecting a book refills the chapter spinner, and selecting a
 * chapter refills the verse spinner, each from DatabaseHelper queries. The chosen positions are
 * kept in bookid, chapterid and verseid. These are 0-based spinner positions, and DatabaseHelper
 * adds 1 to turn them into database values. onCreate must refresh the database file before
 * loadBooks queries it.
 */
package com.solvazo.referencebible;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.List;

public class BooksList extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private DatabaseHelper mDBHelper = null;
    Spinner bookspinner = null;
    Spinner chapterspinner = null;
    Spinner versespinner = null;
    /**
     * These are spinner positions, not database ids: 0 means the first item of each spinner, and
     * each stays 0 until a selection is reported.
     */
    int bookid = 0;
    int chapterid = 0;
    int verseid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_list);
        getSupportActionBar().setTitle(R.string.app_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        mDBHelper = new DatabaseHelper(this);
        //Changing button text color for night mode
        int currentNightMode = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only the explicit night setting restyles the buttons; the NO and UNDEFINED cases keep
        // the layout's colors.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            final Button loadButton = findViewById(R.id.btnLoad);
            loadButton.setBackgroundColor(Color.WHITE);
            loadButton.setTextColor(Color.BLACK);
            final Button exitButton = findViewById(R.id.btnexit);
            exitButton.setBackgroundColor(Color.WHITE);
            exitButton.setTextColor(Color.BLACK);
        }
        // Runs before loadBooks so the book query reads a freshly copied database; an IOException
        // is rethrown as an unchecked Error, so onCreate does not go on.
        try {
            mDBHelper.updateDataBase();
        } catch (IOException mIOException) {
            throw new Error("UnableToUpdateDatabase");
        }
        loadBooks();
    }

    public void loadBooks(){
        bookspinner = findViewById(R.id.book_spinner);
        //Setting a select item listener for spinner
        bookspinner.setOnItemSelectedListener(this);
        //Loading book names from db
        List<String> booknames = mDBHelper.getBooks();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, booknames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting an adapter makes the spinner report its current item, normally position 0,
        // through onItemSelected, which starts the book-to-chapter-to-verse cascade without user
        // input.
        bookspinner.setAdapter(dataAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stored before loadChapters runs because the chapter listener reads this field when it
        // later loads verses.
        bookid = i;
        loadChapters(i);
    }

    public void loadChapters(final int bookid){
        //Load Chapters to chapterspinner
        chapterspinner = findViewById(R.id.chapter_spinner);
        // Here bookid is the parameter; for example, position 0 asks for the chapters of database
        // book 1.
        List<String> chapter = mDBHelper.getChapters(bookid);
        ArrayAdapter<String> chapteradapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, chapter);
        chapteradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chapterspinner.setAdapter(chapteradapter);
        chapterspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                chapterid = i;
                // Qualified to read the field, because the parameter of loadChapters has the same
                // name.
                loadVerses(BooksList.this.bookid,i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Replaces the verse spinner's adapter on each chapter change; verseid keeps its last value
     * until the new adapter reports a selection.
     */
    public void loadVerses(int bookid,int chapterid){
        //Load Verses to Verse spinner
        versespinner = findViewById(R.id.verse_spinner);
        List<String> verses = mDBHelper.getVerses(bookid,chapterid);
        ArrayAdapter<String> verseadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, verses);
        verseadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        versespinner.setAdapter(verseadapter);
        //setting on item select listener to get the position
        versespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                verseid = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }



    public void loadReferences(View view){
        Intent showrefactivity = new Intent(BooksList.this, ListReferences.class);
        // Sends 0-based positions; ListReferences reads these keys with 0 as the default and adds
        // 1 when building the heading and the reference key.
        showrefactivity.putExtra("bookid", bookid);
        showrefactivity.putExtra("chapterid", chapterid);
        showrefactivity.putExtra("verseid",verseid);
        startActivity(showrefactivity);

    }

    public void exitApp(View view){
        // finishAffinity closes this task's activities, and System.exit then ends the process.
        finishAffinity();
        System.exit(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
