/*
 * Checks the references screen by reaching it through BooksListTest's helpers. The picker is
 * opened, a verse position of ఆదికాండము 1 is chosen, Load is clicked, and the started intent is
 * used to build ListReferences. References appear as clickable spans in one TextView, and
 * linkTexts and tap both index getSpans over that text, so their link indexes line up. Tapping a
 * link shows an AlertDialog whose message holds each cited verse's reference and text. Further
 * tests cover the night layout with its own view ids, a verse without references, and the back
 * button.
 */
package com.solvazo.referencebible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The references screen, started by BooksList's Load, by default for its first verse, ఆదికాండము 1:1. */
@RunWith(RobolectricTestRunner.class)
public class ListReferencesTest {
    static ListReferences open() {
        return open(0);
    }

    /** Load for verse position {@code verse} of ఆదికాండము 1. */
    static ListReferences open(int verse) {
        BooksList books = BooksListTest.open();
        // Only the verse spinner changes; book and chapter stay at position 0, so the opened
        // screen is always for a verse of ఆదికాండము 1.
        BooksListTest.select(books.findViewById(R.id.verse_spinner), verse);
        books.findViewById(R.id.btnLoad).performClick();
        Intent intent = shadowOf(books).getNextStartedActivity();
        // Unlike BooksListTest.open, the looper is not idled here, so tests see what setup alone
        // produced.
        return Robolectric.buildActivity(ListReferences.class, intent).setup().get();
    }

    static List<String> linkTexts(TextView view) {
        Spanned text = (Spanned) view.getText();
        List<String> links = new ArrayList<>();
        // Each span's covered text is one link label, and no spans give an empty list. The cast to
        // Spanned requires the view's text to carry spans.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return links;
    }

    /** Taps the link at this index of linkTexts and returns the dialog that it shows. */
    static AlertDialog tap(TextView view, int link) {
        Spanned text = (Spanned) view.getText();
        // Calling onClick directly skips touch handling. The index matches linkTexts because both
        // read getSpans over the whole text.
        text.getSpans(0, text.length(), ClickableSpan.class)[link].onClick(view);
        // A dialog returned here that is no longer showing fails the assertion below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static CharSequence message(AlertDialog dialog) {
        // The text is read from the framework's android.R.id.message view inside the dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void headingAndOneLinkPerReference() {
        ListReferences activity = open();
        String heading = ((TextView) activity.findViewById(R.id.txtHeading)).getText().toString();
        // startsWith allows text after the reference phrase, and the heading is passed as the
        // failure message.
        assertTrue(heading, heading.startsWith("ఆదికాండము అధ్యాయము 1 వచనము 1 నకు రిఫరెన్స్"));
        // The range 1:1-3 forms one link, not three.
        assertEquals(Arrays.asList("ఆదికాండము 2:1", "యోహాను సువార్త 1:1-3", "1 యోహాను 1:1"),
                linkTexts(activity.findViewById(R.id.txtReferences)));
    }

    @Test
    public void verseLinkShowsTheVerseUntilOk() {
        ListReferences activity = open();
        AlertDialog dialog = tap(activity.findViewById(R.id.txtReferences), 0);

        // The reference line is bold and the verse text follows on the next line; trim drops any
        // whitespace around the message.
        Spanned shown = (Spanned) message(dialog);
        assertEquals("ఆదికాండము 2:1\nఆకాశమును భూమియు వాటిలోనున్న సమస్త సమూహమును సంపూర్తి చేయబడెను.", shown.toString().trim());
        StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("ఆదికాండము 2:1", shown.subSequence(shown.getSpanStart(bold), shown.getSpanEnd(bold)).toString());

        // Dismissal after OK is only seen once the main looper is idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rangeLinkShowsEveryVerseAndATapStartsFromEmpty() {
        ListReferences activity = open();
        TextView references = activity.findViewById(R.id.txtReferences);
        // Each verse of the range gets its reference line and text, with a blank line between
        // entries.
        String expected = "యోహాను సువార్త 1:1\nఆదియందు వాక్యముండెను, వాక్యము దేవునియొద్ద ఉండెను, వాక్యము దేవుడై యుండెను.\n\n"
                + "యోహాను సువార్త 1:2\nఆయన ఆదియందు దేవునియొద్ద ఉండెను.\n\n"
                + "యోహాను సువార్త 1:3\nసమస్తమును ఆయన మూలముగా కలిగెను, కలిగియున్నదేదియు ఆయన లేకుండ కలుగలేదు.";

        assertEquals(expected, message(tap(references, 1)).toString().trim());
        // A second tap must show the same message, so text built for the first dialog must not
        // carry over into the next.
        assertEquals(expected, message(tap(references, 1)).toString().trim());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeUsesTheDarkLayout() {
        ListReferences activity = open();
        // Night resources swap in a layout whose heading and references use the dark ids.
        String heading = ((TextView) activity.findViewById(R.id.darkHeading)).getText().toString();
        assertTrue(heading, heading.startsWith("ఆదికాండము అధ్యాయము 1 వచనము 1 నకు రిఫరెన్స్"));
        TextView references = activity.findViewById(R.id.darkReferences);
        assertEquals(Arrays.asList("ఆదికాండము 2:1", "యోహాను సువార్త 1:1-3", "1 యోహాను 1:1"), linkTexts(references));
        Button back = activity.findViewById(R.id.btnBack);
        assertEquals(Color.WHITE, ((ColorDrawable) back.getBackground()).getColor());
        assertEquals(Color.BLACK, back.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeHeadingShowsForAVerseWithoutReferences() {
        // Verse position 1, ఆదికాండము 1:2, has no references: the heading still shows and the
        // references text is empty.
        ListReferences activity = open(1);
        String heading = ((TextView) activity.findViewById(R.id.darkHeading)).getText().toString();
        assertTrue(heading, heading.startsWith("ఆదికాండము అధ్యాయము 1 వచనము 2 నకు రిఫరెన్స్"));
        assertEquals("", ((TextView) activity.findViewById(R.id.darkReferences)).getText().toString());
    }

    @Test
    public void backStartsTheBookPicker() {
        ListReferences activity = open();
        // The back button is reached as the third child of the references view's parent, so
        // reordering the day layout's children breaks this test.
        TextView references = activity.findViewById(R.id.txtReferences);
        ((ViewGroup) references.getParent()).getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BooksList.class.getName(), started.getComponent().getClassName());
    }
}
