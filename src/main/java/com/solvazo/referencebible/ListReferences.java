/*
 * Shows the cross-references for one verse as tappable links and opens a dialog with the
 * referenced text when a link is tapped. onCreate reads the 0-based book, chapter and verse sent
 * by BooksList and picks the light or night layout. listReferences then turns each tske row into
 * an HTML link whose target is the raw reference string. makeLinkClickable gives each link a
 * handler that parses that string, looks the verses up through DatabaseHelper and shows them. The
 * darkMode field is set before listReferences runs and decides which TextView receives the links.
 */
package com.solvazo.referencebible;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ListReferences extends AppCompatActivity {
    DatabaseHelper mydb;
    TextView txtRef;
    TextView txtHeading;
    TextView darkref;
    TextView darkHeading;
    /**
     * Shared by the click handlers: targetVerse collects the dialog text and is emptied after each
     * dialog is shown.
     */
    String verses;
    String bookName = null;
    String targetVerse ="";
    String reference;
    String darkMode = null;
    String head = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_references);
        getSupportActionBar().setTitle(R.string.app_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        Intent intent = getIntent();
        final int bookid = intent.getIntExtra("bookid", 0);
        final int chapterid = intent.getIntExtra("chapterid", 0);
        final int verseid = intent.getIntExtra("verseid", 0);
        mydb = new DatabaseHelper(this);
        txtRef = findViewById(R.id.txtReferences);
        txtHeading = findViewById(R.id.txtHeading);
        bookName = mydb.getBookName(bookid);
        // The heading combines the book name with the 1-based chapter and verse numbers and fixed
        // surrounding text.
        head = bookName+" అధ్యాయము "+(chapterid+1)+" వచనము "+(verseid+1)+" నకు రిఫరెన్స్. లోడ్ అయిన రిఫరెన్స్ మీద క్లిక్ చేస్తే మీకు వచనము కనిపిస్తుంది";
        txtHeading.setText(head);
        txtRef.setText("");
        //Changing button color for night mode
        int currentNightMode = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Night mode swaps in the references_dark layout before listing, so the dark views looked
        // up later belong to the shown layout; the other two cases keep the first layout.
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                darkMode = "no";
                listReferences(bookid,chapterid,verseid);
                break;
            case Configuration.UI_MODE_NIGHT_YES: {
                darkMode = "yes";
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View newView = inflater.inflate(R.layout.references_dark, null, false);
                newView.bringToFront();
                // Replaces the whole content view, so views found before this line belong to the
                // old layout.
                setContentView(R.layout.references_dark);
                final Button backButton = findViewById(R.id.btnBack);
                backButton.setBackgroundColor(Color.WHITE);
                backButton.setTextColor(Color.BLACK);
                listReferences(bookid,chapterid,verseid);
                break;
            }
            case Configuration.UI_MODE_NIGHT_UNDEFINED: {
                darkMode = "no";
                listReferences(bookid,chapterid,verseid);
                break;
            }
        }
    }

    public void listReferences(int bookid,int chapterid, int verseid){
        Cursor references = mydb.getReferences(bookid,chapterid,verseid);
        // These two views are used only when darkMode is "yes".
        darkref = findViewById(R.id.darkReferences);
        darkHeading = findViewById(R.id.darkHeading);
        if (darkMode.equals("yes"))
            darkHeading.setText(head);
        // looping through all rows and appending a link for each
        if (references.moveToFirst()) {
            do {
                // Column 2 holds a reference such as a book code followed by _3:5 or _3:5-7.
                // Splitting on the underscore gives the code and the chapter:verse part.
                reference = references.getString(2);
                String ref[] = reference.split("_");
                String code = ref[0];
                String verse = ref[1];
                bookName = mydb.getBookName(code);
                // The raw reference becomes the href so the click handler can parse it again; the
                // visible text is the book name plus the chapter:verse part, such as 3:5-7.
                String bkChpt = "<p><a href=\""+reference+"\">"+bookName+" "+verse+"</a>";
                Spannable refs = (Spannable) Html.fromHtml(bkChpt);
                // The HTML source is at least as long as the rendered text, so this range covers
                // every span.
                URLSpan[] currentSpans = refs.getSpans(0, bkChpt.length(), URLSpan.class);
                for (URLSpan span : currentSpans) {
                    makeLinkClickable(refs, span);
                }
                if (darkMode.equals("no")){
                    txtRef.append(refs);
                    // LinkMovementMethod is what passes taps on the text to the ClickableSpan set
                    // up in makeLinkClickable.
                    txtRef.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                if (darkMode.equals("yes")) {
                    darkref.append(refs);
                    darkref.setMovementMethod(LinkMovementMethod.getInstance());
                }

            } while (references.moveToNext());
        }

        references.close();
    }


    protected void makeLinkClickable(Spannable strBuilder, final URLSpan span)
    {
        // The replacement span reuses the same range and flags, so it covers exactly the link
        // text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String ref = span.getURL();
                String array[] = ref.split("_");
                String bookcode = array[0];
                // For a reference ending in _3:5-7, this gives chapter "3" and verse "5-7".
                String arrayverse[] = array[1].split(":");
                String chapter = arrayverse[0];
                String verse = arrayverse[1];
                String bookname = mydb.getBookName(bookcode);
                boolean hyphen = verse.contains("-");
                // These are database ids: getBookid returns the stored bookid, and getChapterid
                // combines it with the parsed chapter number to find the chapters row.
                int bookid = mydb.getBookid(bookcode);
                int chapterid = mydb.getChapterid(bookid,Integer.parseInt(chapter));

                if (hyphen) {
                    String[] range = verse.split("-");
                    String startverse = range[0];
                    String endverse = range[1];
                    // For a range, each verse returned is appended with a bold book chapter:verse
                    // header and a blank line, so 5-7 gives three entries in one dialog.
                    Cursor refver = mydb.getVerses(chapterid, Integer.parseInt(startverse), Integer.parseInt(endverse));
                    // looping through all rows and adding to the dialog text
                    refver.moveToFirst();
                    do {
                        // Column 3 holds the verse text and column 2 holds its number.
                        String scripture = refver.getString(3);
                        String verseno = refver.getString(2);
                        verses = "<b>" + bookname + " " + chapter + ":" + verseno + "</b><br>" + scripture;
                        targetVerse += verses + "<br><br>";
                    } while (refver.moveToNext());
                    refver.close();
                }
                else {
                    Cursor refver = mydb.getVerse(chapterid, Integer.parseInt(verse));
                    refver.moveToFirst();
                    String scripture = refver.getString(3);
                    String verseno = refver.getString(2);
                    refver.close();
                    verses = "<b>" + bookname + " " + chapter + ":" + verseno+ "</b><br>" + scripture;
                    // A single verse sets the text directly instead of appending to it.
                    targetVerse = verses;
                    }

                AlertDialog.Builder builder = new AlertDialog.Builder(ListReferences.this);
                builder.setMessage(Html.fromHtml(targetVerse))
                        .setPositiveButton("OK", null);
                        AlertDialog alert = builder.create();
                         alert.show();

                // Cleared so the next tap, especially a range, starts from empty text.
                targetVerse = "";
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // With the URLSpan removed, only the custom handler is left, so a tap shows the dialog
        // instead of following the href.
        strBuilder.removeSpan(span);
    }


    public void goBack(View view){
        // Starts a new BooksList instance rather than finishing this activity, so the spinners are
        // rebuilt from the start.
        Intent intent = new Intent(ListReferences.this, BooksList.class);
        startActivity(intent);
    }
}
