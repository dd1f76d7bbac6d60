/*
 * Checks MainActivity as the app's entry point under Robolectric. The package's launch intent must
 * resolve to MainActivity, its action bar must show the app_title string, and clicking the verses
 * button must start BooksList. A second test, under the night qualifier, checks that button's
 * white background and black text.
 */
package com.solvazo.referencebible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start: the launcher activity and its button. `mvn test -Dtest=MainActivityTest` starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTitleAndButtonOpensBooksList() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the test fails if the manifest's launcher
        // activity is not MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(activity.getString(R.string.app_title), activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.btnwith_verses).performClick();

        // The shadow records the started intent instead of launching it, so only its target class
        // is checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BooksList.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeButtonIsWhiteWithBlackText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Button button = activity.findViewById(R.id.btnwith_verses);
        // The cast fails unless the night background is a plain ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(Color.BLACK, button.getCurrentTextColor());
    }
}
