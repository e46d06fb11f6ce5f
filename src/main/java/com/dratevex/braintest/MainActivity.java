/*
 * Runs a timed arithmetic quiz with levels and lives, where the operator passed in the launching
 * intent picks the kind of question. Each question gets its own CountDownTimer. When it ends,
 * onFinish charges a penalty if the question went unanswered, checks the level threshold, then
 * either chains a fresh question and timer or shows the game-over screen. A correct tap ends the
 * timer early through the same onFinish path, while a wrong tap costs points and a life but leaves
 * the timer running. The shared fields score, lives, level, duration, timeout and cPause carry
 * state between these callbacks.
 */
package com.dratevex.braintest;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    RelativeLayout playLayout;
    TextView scoretext, question, time, msg, finalScore, gameOver, txtlives, txtlevel;
    Button playagain;
    Button button1, button2, button3, button4;
    /**
     * level indexes playPlan as level - 1, so the first row is level 1. The game ends once lives
     * reaches 0.
     */
    int level = 1, lives = 5;
    /**
     * True from nextquestion until the player taps an answer. onFinish deducts the timeout penalty
     * only while it is still true, so a question already answered, rightly or wrongly, costs
     * nothing more when its timer runs out.
     */
    boolean timeout = false;
    /**
     * The four choices shown on button1 to button4. correctSlot holds the slot of the correct one.
     */
    int[] answers = {0, 0, 0, 0};
    int score = 0;
    int questionnumber = 0;
    /**
     * Only the first character is read, and it must be '+', '-', 'x' or '÷'. With any other
     * character nextquestion leaves randomanswers at 0 and Random.nextInt(0) throws
     * IllegalArgumentException.
     */
    private String Operator;
    int correctSlot;
    // per level: {seconds per question, score needed to pass the level}
    int[][] playPlan = {{9, 100}, {8, 200}, {7, 300}, {6, 400}, {5, 500}, {4, 600}, {3, 10000}};
    Sharing_Connection soundPlayer = new Sharing_Connection(this);
    CountDownTimer countTime;
    /**
     * Length in milliseconds of the next timer, read by createCountTime when it builds one, so it
     * must be set first; level 3 gives 7 * 1000 = 7000.
     */
    int duration;
    /**
     * True while the level-up dialog is open, so onFinish stops before chaining another question
     * and timer. The dialog's click handler clears it.
     */
    private boolean cPause = false;

    /**
     * Replaces countTime with a new one-shot timer because a CountDownTimer's length is fixed when
     * it is built and each level shortens it. The caller must call start.
     */
    public void createCountTime() {
        countTime = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 6400 ms left shows as "6s".
                int seconds = (int) millisUntilFinished / 1000;
                time.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                // Penalty for an unanswered question: a score of 2 drops to -1, and since that is
                // below zero a life is lost as well.
                if (timeout) {
                    score = score - 3;
                    scoretext.setText(score + "");
                    if (score < 0) {
                        lives--;
                        txtlives.setText(lives + "♡");
                    }
                }
                // The comparison is strictly greater, so at level 1 a score of 110 passes but
                // exactly 100 does not.
                if (score > playPlan[level - 1][1]) newLevel();
                // newLevel's dialog does not block, so the game waits here; its handler goes on.
                if (cPause) return;
                if (lives > 0 && level <= 7) {
                    nextquestion();
                    createCountTime();
                    countTime.start();
                } else {
                    playAgainScreen();
                }
            }

        };

    }

    /**
     * Hides the play area and shows the game-over text, the play-again button and the final score
     * copied from the score label. It does not cancel the timer itself.
     */
    private void playAgainScreen() {
        playLayout = (RelativeLayout) findViewById(R.id.playLayout);
        playLayout.setVisibility(View.INVISIBLE);
        finalScore = (TextView) findViewById(R.id.FinalScore);
        gameOver= (TextView) findViewById(R.id.textGameOver);
        playagain = (Button) findViewById(R.id.playAgain);
        finalScore.setVisibility(View.VISIBLE);
        gameOver.setVisibility(View.VISIBLE);
        playagain.setVisibility(View.VISIBLE);
        finalScore.setText(scoretext.getText());
    }

    private void newLevel() {
        // Incremented first so the title and the Continue branch's playPlan[level - 1] both use
        // the new level's row.
        level++;
        cPause = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Congratulation New Level !!! L" + level);
        // Back cannot dismiss the dialog, so one of the two items always runs and clears cPause.
        builder.setCancelable(false);

        String[] types = {"Continue", "End Game"};

        builder.setItems(types, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cPause = false;
                // which is the index into types: 1 is "End Game" and 0 is "Continue".
                if (which == 1) {
                    playAgainScreen();
                    countTime.cancel();
                } else {
                    txtlevel.setText("L" + level);
                    // Reaching level 2, for example, gives 8 * 1000 = 8000 ms, set before
                    // createCountTime builds the new timer.
                    duration = playPlan[level - 1][0] * 1000;
                    countTime.cancel();
                    nextquestion();
                    createCountTime();
                    countTime.start();
                }
                dialog.dismiss();
            }

        });
        builder.show();

    }

    /**
     * Button tags must hold the slot index as a string, "0" to "3", to match correctSlot.
     */
    public void checkanswer(View view) {

        // Cleared on every tap, so when this question's timer later runs out there is no extra
        // penalty.
        timeout = false;
        if (view.getTag().equals(Integer.toString(correctSlot))) {

            msg.setText("✓");
            msg.setTextColor(Color.GREEN);
            score=score + 10;
            // Cancelling first stops the running timer from firing too. Calling onFinish by hand
            // then applies the level check and, unless its dialog opens, loads a question with a new
            // timer.
            countTime.cancel();
            countTime.onFinish();
            nextquestion();
        } else {
            soundPlayer.playSound("salmawa");
            msg.setText("X");
            msg.setTextColor(Color.RED);
            // A wrong answer costs 3 points and a life. The timer keeps running, so the player can
            // still tap again on the same question.
            score = score - 3;
            lives--;
            txtlives.setText(lives + "♡");
        }
        questionnumber++;
        scoretext.setText(score + "");
        // Ending the timer by hand runs onFinish, which with no lives left shows the game-over
        // screen instead of another question.
        if (lives == 0) {
            countTime.cancel();
            countTime.onFinish();
        }
    }

    /**
     * Sets the current level's timer length, re-arms timeout, and puts the correct answer in a
     * random slot. It then fills the other three slots with distinct random distractors and writes
     * all four to the buttons.
     */
    public void nextquestion() {

        timeout = true;
        duration = playPlan[level - 1][0] * 1000;
        int randomanswers = 0;
        Random rand = new Random();
        int a = rand.nextInt(51);
        // Resetting every slot to -1 stops answers from the previous question from blocking new
        // distractors. Random draws are never negative, so -1 never collides.
        for (int j = 0; j < 4; j++) {
            answers[j] = -1;
        }
        correctSlot = rand.nextInt(4);
        if ('+' == Operator.charAt(0)) {
            int b = rand.nextInt(51);
            answers[correctSlot] = a + b;
            question.setText(a + "+" + b + "=?");
            randomanswers = 101;
        } else if ('-' == Operator.charAt(0)) {
            // b is at most a, so the difference is never negative. For example, 20 - 7 gives 13,
            // and the distractors are drawn from 0 to 22.
            int b = rand.nextInt(a + 1);
            answers[correctSlot] = a - b;
            question.setText(a + "-" + b + "=?");
            randomanswers = answers[correctSlot] + 10;
        } else if ('x' == Operator.charAt(0)) {
            a = rand.nextInt(11);
            int b = rand.nextInt(11);
            answers[correctSlot] = a * b;
            question.setText(a + "x" + b + "=?");
            randomanswers = 101;
        } else if ('÷' == Operator.charAt(0)) {
            // The question is built from a product so the division is exact: a=3, b=4 shows
            // "12÷3=?" with answer 4. Zeros become 1 so the divisor is never 0.
            a = rand.nextInt(11);
            int b = rand.nextInt(11);
            if(a==0)a=1;
            if(b==0)b=1;
            int c = a * b;
            answers[correctSlot] = b;
            question.setText(c + "÷" + a + "=?");
            randomanswers = answers[correctSlot] + 10;
        }
        for (int j = 0; j < 4; j++) {
            if (answers[j] == -1) {

                // The bound is exclusive, so distractors lie in 0 to randomanswers - 1. Every
                // range holds at least ten values while at most four are taken, so the retry loop
                // always finds an unused one.
                int newanswer = rand.nextInt(randomanswers);
                while (existInAnswers(newanswer)) {
                    newanswer = rand.nextInt(randomanswers);
                }
                answers[j] = newanswer;

            }
        }
        button1.setText(Integer.toString(answers[0]));
        button2.setText(Integer.toString(answers[1]));
        button3.setText(Integer.toString(answers[2]));
        button4.setText(Integer.toString(answers[3]));
    }

    /**
     * Scans all four slots, which covers the correct answer and any distractors already placed.
     */
    public boolean existInAnswers(int intSelected) {
        for (int j = 0; j < 4; j++) {
            if (answers[j] == intSelected) {

                return true;

            }

        }
        return false;
    }

    /**
     * Resets to level 1 with 5 lives and a zero score, then starts the first question and timer
     * the same way onCreate does.
     */
    public void playagain(View view) {

        playLayout = (RelativeLayout) findViewById(R.id.playLayout);
        finalScore = (TextView) findViewById(R.id.FinalScore);
        playagain = (Button) findViewById(R.id.playAgain);
        playLayout.setVisibility(View.VISIBLE);
        finalScore.setVisibility(View.INVISIBLE);
        gameOver.setVisibility(View.INVISIBLE);
        playagain.setVisibility(View.INVISIBLE);


        lives = 5;
        level = 1;
        duration = playPlan[level - 1][0] * 1000;
        txtlives.setText(lives + "♡");
        txtlevel.setText("L" + level);
        time.setText(playPlan[level - 1][0] + "s");
        scoretext.setText("0");
        score = 0;
        questionnumber = 0;
        msg.setText(null);
        nextquestion();
        createCountTime();
        countTime.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The launching intent must carry an "Operator" string extra.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Operator = bundle.getString("Operator");


        scoretext = (TextView) findViewById(R.id.scoretext);
        question = (TextView) findViewById(R.id.questiontext);
        time = (TextView) findViewById(R.id.timetext);
        msg = (TextView) findViewById(R.id.msg);
        txtlives = (TextView) findViewById(R.id.textlives);
        txtlevel = (TextView) findViewById(R.id.textlevel);
        txtlives.setVisibility(View.VISIBLE);
        txtlevel.setVisibility(View.VISIBLE);

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);

        // nextquestion needs the views bound and Operator set, and createCountTime needs the
        // duration that nextquestion sets, hence this order.
        nextquestion();
        createCountTime();
        countTime.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps further ticks and onFinish from touching the views of a destroyed
        // activity.
        countTime.cancel();
    }
}
