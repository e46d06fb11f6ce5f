/*
 * Drives both game screens through Robolectric the way a player would. Each test opens a screen
 * with an Operator extra, reads the question off the screen and clicks a button chosen by working
 * out the answer. It then moves the main looper's clock so the question and round timers fire.
 * Hooks set before each test capture sounds through ShadowMediaPlayer, and ShadowDialog captures
 * the new-level dialog. StartActivityTest reuses the static helpers.
 */
package com.dratevex.braintest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Ids of the four answer buttons; the helpers scan them in this order, so the first match
     * wins.
     */
    private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
    /**
     * Filled by the create listener in creation order, so index 0 is the first player a test
     * makes.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void letSoundsPlay() {
        // Gives every source an empty MediaInfo, so the shadow player can prepare whatever raw
        // resource the game asks for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static <T extends Activity> T open(Class<T> screen, String operator) {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // first question and its timer already exist on return.
        return Robolectric.buildActivity(screen, new Intent().putExtra("Operator", operator)).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void pass(int seconds) {
        // Moves the paused main looper's clock forward and runs every task that falls due, so
        // timer ticks and timeouts inside those seconds fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The question, worked out from its text as a player would. */
    static int rightAnswer(Activity screen) {
        // Matches the whole text, such as "12÷4=?", with the left number, sign and right number as
        // groups; any other shape fails the assert below.
        Matcher m = Pattern.compile("(\\d+)([-+x÷])(\\d+)=\\?").matcher(text(screen, R.id.questiontext));
        assertTrue(m.matches());
        int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(3));
        switch (m.group(2)) {
            case "+": return a + b;
            case "-": return a - b;
            case "x": return a * b;
            // Only ÷ reaches here, since the pattern admits four signs; the assert requires exact
            // division, so "12÷4=?" gives 3 while "13÷4=?" fails.
            default: assertEquals(0, a % b); return a / b;
        }
    }

    static Button button(Activity screen, boolean right) {
        String answer = Integer.toString(rightAnswer(screen));
        for (int id : BUTTONS) {
            Button b = screen.findViewById(id);
            // With right true this returns the button showing the answer, and with right false the
            // first one that doesn't; for answer 7 and labels 5, 7, 9, 11 those are 7 and 5.
            if (b.getText().toString().equals(answer) == right) return b;
        }
        throw new AssertionError("no such choice");
    }

    static String board(Activity screen) {
        // Snapshot of the question and labels; tests compare it before and after a move to see
        // that a new question was dealt.
        StringBuilder all = new StringBuilder(text(screen, R.id.questiontext));
        for (int id : BUTTONS) all.append(' ').append(text(screen, id));
        return all.toString();
    }

    /** The right answer stands on the button tagged with slot i, among four different choices. */
    static void assertQuestion(Activity screen, int i, char operator) {
        // Stripping digits from "12+3=?" leaves "+=?", whose first character is the sign.
        assertEquals(operator, text(screen, R.id.questiontext).replaceAll("\\d", "").charAt(0));
        HashSet<String> choices = new HashSet<>();
        for (int id : BUTTONS) choices.add(text(screen, id));
        // The set drops repeated labels, so a size of 4 means all four choices differ.
        assertEquals(4, choices.size());
        // Answer buttons are found by their tags "0" to "3" inside playLayout, so i must be the
        // slot index the game keeps.
        Button slot = screen.findViewById(R.id.playLayout).findViewWithTag(Integer.toString(i));
        assertEquals(Integer.toString(rightAnswer(screen)), slot.getText().toString());
    }

    /** Right answers up to a score of 110, one over level 1's bar of 100, then an item of the dialog. */
    static MainActivity newLevel(int item, String label) {
        MainActivity game = open(MainActivity.class, "+");
        // Each right answer adds 10, so ten give exactly 100, which must open no dialog; the
        // eleventh gives 110 and must open it.
        for (int n = 0; n < 10; n++) button(game, true).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        button(game, true).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Congratulation New Level !!! L2", title.getText().toString());
        assertEquals(label, dialog.getListView().getItemAtPosition(item));
        // Item 0 is "Continue" and item 1 "End Game"; either click must also close the dialog.
        shadowOf(dialog.getListView()).performItemClick(item);
        assertFalse(dialog.isShowing());
        return game;
    }

    @Test
    public void levelsGameOpensWithAQuestionLivesAndLevel() {
        MainActivity game = open(MainActivity.class, "÷");
        assertQuestion(game, game.correctSlot, '÷');
        assertEquals("5♡", text(game, R.id.textlives));
        assertEquals("L1", text(game, R.id.textlevel));
        assertTrue(shown(game, R.id.textlives) && shown(game, R.id.textlevel));
    }

    @Test
    public void levelsGameAnswersRightAndWrong() {
        MainActivity game = open(MainActivity.class, "+");
        String before = board(game);
        button(game, true).performClick();
        assertEquals("✓", text(game, R.id.msg));
        assertEquals(Color.GREEN, ((TextView) game.findViewById(R.id.msg)).getCurrentTextColor());
        // A right answer adds 10; the wrong one below takes 3 points and a life, so 10 becomes 7
        // and five lives become four.
        assertEquals("10", text(game, R.id.scoretext));
        assertFalse(before.equals(board(game)));

        button(game, false).performClick();
        assertEquals("X", text(game, R.id.msg));
        assertEquals(Color.RED, ((TextView) game.findViewById(R.id.msg)).getCurrentTextColor());
        assertEquals("7", text(game, R.id.scoretext));
        assertEquals("4♡", text(game, R.id.textlives));
    }

    @Test
    public void levelsGameQuestionTimesOut() {
        MainActivity game = open(MainActivity.class, "-");
        String before = board(game);
        // Reads the starting count, 9 at level 1, by dropping the "s".
        int seconds = Integer.parseInt(text(game, R.id.timetext).replace("s", ""));
        pass(1);
        assertEquals((seconds - 1) + "s", text(game, R.id.timetext));
        // One plus eight seconds is the full question time: the timeout takes 3 points and,
        // because the score is below zero, a life, then deals a new question with 9s again.
        pass(8);
        assertEquals("-3", text(game, R.id.scoretext));
        assertEquals("4♡", text(game, R.id.textlives));
        assertFalse(before.equals(board(game)));
        assertEquals("9s", text(game, R.id.timetext));
        pass(9);
        assertEquals("-6", text(game, R.id.scoretext));
        assertEquals("3♡", text(game, R.id.textlives));
    }

    @Test
    public void timeoutCostsALifeOnlyBelowZero() {
        MainActivity game = open(MainActivity.class, "x");
        button(game, true).performClick();
        // A right answer makes 10 and the timeout takes it to 7, still not below zero, so no life
        // is lost.
        pass(9);
        assertEquals("7", text(game, R.id.scoretext));
        assertEquals("5♡", text(game, R.id.textlives));
    }

    @Test
    public void newLevelContinuesWithLessTime() {
        MainActivity game = newLevel(0, "Continue");
        assertEquals("L2", text(game, R.id.textlevel));
        // Level 2 allows 8 seconds per question, one less than level 1; letting them run out takes
        // 110 to 107.
        assertEquals("8s", text(game, R.id.timetext));
        pass(8);
        assertEquals("107", text(game, R.id.scoretext));
    }

    @Test
    public void levelSevenIsPlayedAfterContinue() {
        MainActivity game = open(MainActivity.class, "+");
        // Setting the fields skips to level 6; one right answer makes 610, which opens the
        // new-level dialog while play stays shown.
        game.level = 6;
        game.score = 600;
        button(game, true).performClick();
        assertTrue(shown(game, R.id.playLayout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        assertEquals("L7", text(game, R.id.textlevel));
        // Three seconds are enough for a level 7 question to time out, taking 610 to 607.
        pass(3);
        assertEquals("607", text(game, R.id.scoretext));
        assertTrue(shown(game, R.id.playLayout));
    }

    @Test
    public void newLevelEndGameShowsTheResult() {
        MainActivity game = newLevel(1, "End Game");
        assertFalse(shown(game, R.id.playLayout));
        assertEquals("110", text(game, R.id.FinalScore));
        assertTrue(shown(game, R.id.FinalScore) && shown(game, R.id.playAgain));
        // After 30 seconds the score is still 110, so ending the game also stops the question
        // timer.
        pass(30);
        assertEquals("110", text(game, R.id.scoretext));
    }

    @Test
    public void levelsGameOverAndPlayAgain() {
        MainActivity game = open(MainActivity.class, "+");
        // Five wrong answers cost all five lives and 3 points each, ending the game at -15.
        for (int n = 0; n < 5; n++) button(game, false).performClick();
        assertFalse(shown(game, R.id.playLayout));
        assertEquals("-15", text(game, R.id.FinalScore));
        assertTrue(shown(game, R.id.FinalScore) && shown(game, R.id.playAgain));
        assertEquals("Game Over", text(game, R.id.textGameOver));
        assertTrue(shown(game, R.id.textGameOver));

        game.findViewById(R.id.playAgain).performClick();
        assertTrue(shown(game, R.id.playLayout));
        assertFalse(shown(game, R.id.FinalScore) || shown(game, R.id.playAgain) || shown(game, R.id.textGameOver));
        assertEquals("5♡", text(game, R.id.textlives));
        assertEquals("L1", text(game, R.id.textlevel));
        assertEquals("9s", text(game, R.id.timetext));
        assertEquals("0", text(game, R.id.scoretext));
        assertQuestion(game, game.correctSlot, '+');
        // The question timer runs again after a restart: 9 seconds take 3 points from 0.
        pass(9);
        assertEquals("-3", text(game, R.id.scoretext));
    }

    @Test
    public void timedRoundAnswersRightAndWrong() {
        MainActivity1 round = open(MainActivity1.class, "x");
        String before = board(round);
        button(round, true).performClick();
        assertEquals("✓", text(round, R.id.msg));
        assertFalse(before.equals(board(round)));
        // The timed round shows right answers over answers given.
        assertEquals("1/1", text(round, R.id.scoretext));

        button(round, false).performClick();
        assertEquals("X", text(round, R.id.msg));
        assertEquals(Color.RED, ((TextView) round.findViewById(R.id.msg)).getCurrentTextColor());
        assertEquals("1/2", text(round, R.id.scoretext));
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void timedRoundEndsAfterThirtySecondsAndPlaysAgain() {
        MainActivity1 round = open(MainActivity1.class, "-");
        button(round, true).performClick();
        // The round ends after 30 seconds in all: play is still shown at 29 and gone at 30.
        pass(29);
        assertTrue(shown(round, R.id.playLayout));
        pass(1);
        assertFalse(shown(round, R.id.playLayout));
        assertEquals("1/1", text(round, R.id.FinalScore));
        assertTrue(shown(round, R.id.FinalScore) && shown(round, R.id.playAgain));

        round.findViewById(R.id.playAgain).performClick();
        assertTrue(shown(round, R.id.playLayout));
        assertFalse(shown(round, R.id.FinalScore) || shown(round, R.id.playAgain));
        assertEquals("30s", text(round, R.id.timetext));
        assertEquals("0/0", text(round, R.id.scoretext));
        assertQuestion(round, round.correctSlot, '-');
        // A second round gets its own full 30 seconds.
        pass(29);
        assertTrue(shown(round, R.id.playLayout));
        pass(1);
        assertFalse(shown(round, R.id.playLayout));
    }

    @Test
    public void everyOperatorsQuestionHoldsItsAnswer() {
        for (String operator : new String[] {"+", "-", "x", "÷"}) {
            MainActivity game = open(MainActivity.class, operator);
            MainActivity1 round = open(MainActivity1.class, operator);
            // 200 questions per operator and screen exercise the random choices: each must show
            // four different labels and, for ÷, divide exactly.
            for (int n = 0; n < 200; n++) {
                game.nextquestion();
                assertQuestion(game, game.correctSlot, operator.charAt(0));
                round.nextquestion();
                assertQuestion(round, round.correctSlot, operator.charAt(0));
            }
        }
    }

    @Test
    public void wrongAnswerPlaysTheSalmawaSound() {
        MainActivity game = open(MainActivity.class, "+");
        button(game, false).performClick();
        // A wrong answer creates exactly one player, for R.raw.salmawa.
        assertEquals(1, players.size());
        assertEquals(R.raw.salmawa, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void bothScreensAskTheBannerForAnAd() {
        for (Activity screen : new Activity[] {open(MainActivity.class, "+"), open(MainActivity1.class, "+")}) {
            // The AdView stub keeps the last request given to loadAd, so a non-null request means
            // each screen asked for an ad during setup.
            assertNotNull(((AdView) screen.findViewById(R.id.adView)).getRequest());
        }
    }
}
