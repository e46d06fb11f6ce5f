/*
 * Checks from the launcher that each of the eight operator buttons starts the right game with its
 * label as the Operator extra. It then opens that game from the same intent and checks that the
 * first question uses the operator.
 */
package com.dratevex.braintest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachOperatorButtonStartsItsGame() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Resolving the package's launch intent shows that the manifest makes this screen the
        // launcher.
        Intent launch = start.getPackageManager().getLaunchIntentForPackage(start.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        ViewGroup rows = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] games = {MainActivity.class, MainActivity1.class};
        for (int g = 0; g < 2; g++) {
            // The operator rows are children 1 and 3 of the layout root, levels first; inside a
            // row the buttons run +, -, x, ÷.
            ViewGroup row = (ViewGroup) rows.getChildAt(2 * g + 1);
            for (String operator : new String[] {"+", "-", "x", "÷"}) {
                ((Button) row.getChildAt("+-x÷".indexOf(operator))).performClick();
                // Takes the intent the click recorded, so each click is checked on its own.
                Intent intent = shadowOf(start).getNextStartedActivity();
                assertEquals(games[g].getName(), intent.getComponent().getClassName());
                assertEquals(operator, intent.getStringExtra("Operator"));

                Activity game = Robolectric.buildActivity(games[g].asSubclass(Activity.class), intent).setup().get();
                assertTrue(GamesTest.text(game, R.id.questiontext).contains(operator));
                // Parsing the answer asserts the question is well formed and, for ÷, divides
                // exactly.
                GamesTest.rightAnswer(game);
            }
        }
    }
}
