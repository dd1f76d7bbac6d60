/*
 * Drives the book, chapter and verse picker under Robolectric and reaches it the way a user does:
 * MainActivity is set up, its verses button is clicked, and the intent that click records is used
 * to build BooksList. The helpers open, select and items are shared with ListReferencesTest. Both
 * open and select idle the main looper so queued spinner callbacks have run before any adapter is
 * read. The tests cover the books read from tske.db, the book to chapter to verse cascade, the
 * extras Load sends, the exit button and night-mode button colours.
 */
package com.solvazo.referencebible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The book picker, started as MainActivity's button starts it, on the shipped tske database. */
@RunWith(RobolectricTestRunner.class)
public class BooksListTest {

    /** The intent that MainActivity's button sends. */
    static BooksList open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnwith_verses).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BooksList activity = Robolectric.buildActivity(BooksList.class, intent).setup().get();
        // Setup can leave work queued on the main looper, such as spinner selection callbacks.
        // Idling runs it so the chapter and verse adapters are filled before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The dependent spinner is refreshed from the selection callback, which can run later on the
     * main looper. Idling after setSelection makes that spinner current before the caller reads
     * it.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every adapter row is cast to String, so an adapter holding other item types throws
     * ClassCastException. An empty adapter gives an empty list.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void openingReplacesAnOldCopyAndListsTheBooks() {
        // Plants a stale tske.db holding one book named old. mkdirs is needed because the database
        // directory may not exist yet in a fresh test environment.
        File old = RuntimeEnvironment.getApplication().getDatabasePath("tske.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase stale = SQLiteDatabase.openOrCreateDatabase(old, null);
        stale.execSQL("CREATE TABLE books (bookid INTEGER, bookname TEXT, bookcode TEXT)");
        stale.execSQL("INSERT INTO books VALUES (?, ?, ?)", new Object[]{1, "old", "OLD"});
        stale.close();

        // Only the three shipped books are expected, so a picker that kept the stale file would
        // list old and fail.
        BooksList activity = open();

        assertEquals(Arrays.asList("ఆదికాండము", "యోహాను సువార్త", "1 యోహాను"),
                items(activity.findViewById(R.id.book_spinner)));
    }

    @Test
    public void bookAndChapterChoicesRefreshTheNextSpinner() {
        BooksList activity = open();
        Spinner chapters = activity.findViewById(R.id.chapter_spinner);
        Spinner verses = activity.findViewById(R.id.verse_spinner);
        // Book position 0, ఆదికాండము, starts on chapter 1, which has three verses.
        assertEquals(Arrays.asList("1", "2"), items(chapters));
        assertEquals(Arrays.asList("1", "2", "3"), items(verses));

        // Position 1 is chapter 2, which has four verses.
        select(chapters, 1);
        assertEquals(Arrays.asList("1", "2", "3", "4"), items(verses));

        // Position 2 is 1 యోహాను. Choosing it resets the chapters to its single chapter and the
        // verses to that chapter's two.
        select(activity.findViewById(R.id.book_spinner), 2);
        assertEquals(Arrays.asList("1"), items(activity.findViewById(R.id.chapter_spinner)));
        assertEquals(Arrays.asList("1", "2"), items(activity.findViewById(R.id.verse_spinner)));
    }

    @Test
    public void loadSendsTheChosenPositions() {
        BooksList activity = open();
        // Chapter position 1 and verse position 3 mean chapter 2, verse 4. The extras carry these
        // zero-based positions, not the shown numbers, and bookid stays at the default 0.
        select(activity.findViewById(R.id.chapter_spinner), 1);
        select(activity.findViewById(R.id.verse_spinner), 3);

        activity.findViewById(R.id.btnLoad).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListReferences.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("bookid", -1));
        assertEquals(1, started.getIntExtra("chapterid", -1));
        assertEquals(3, started.getIntExtra("verseid", -1));
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        BooksList activity = open();
        // System.exit must not end the test JVM, so checkExit turns it into an exception carrying
        // the status. checkPermission is emptied so every other check passes, including restoring
        // the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.btnexit).performClick();
            fail("System.exit was not called");
        } catch (IllegalStateException expected) {
            assertEquals("exit 0", expected.getCause().getCause().getMessage());
        } finally {
            // Restoring the manager in finally means later tests in the same JVM run without the
            // exit trap.
            System.setSecurityManager(previous);
        }
        // Exit throws before anything after it runs, so this passes only if the click calls finish
        // before System.exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeButtonsAreWhiteWithBlackText() {
        BooksList activity = open();
        // Under the night qualifier, each button's background must be a plain ColorDrawable for
        // the cast to work.
        for (int id : new int[]{R.id.btnLoad, R.id.btnexit}) {
            Button button = activity.findViewById(id);
            assertEquals(Color.WHITE, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(Color.BLACK, button.getCurrentTextColor());
        }
    }
}
