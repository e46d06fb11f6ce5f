/*
 * Runs a 30-second arithmetic quiz in which the operator from the launching intent picks the kind
 * of question, and the score counts correct answers against attempts. A single CountDownTimer,
 * built with the activity, covers the whole round. Its ticks update the time label, and its finish
 * hides the play area and shows the final score with a play-again button. A correct tap moves to a
 * new question, a wrong one leaves the same question up, and playagain resets the counts and
 * restarts the same timer.
 */
package com.dratevex.braintest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainActivity1 extends AppCompatActivity {
    RelativeLayout playLayout;
    TextView scoretext, question, time, msg, finalScore;
    Button playagain;
    Button button1, button2, button3, button4;
    /**
     * Choices shown on button1 to button4. correctSlot is the index of the right one.
     */
    int[] answers = {0, 0, 0, 0};
    int score = 0;
    int questionnumber = 0;
    /**
     * Only the first character is read, and it must be '+', '-', 'x' or '÷'. Otherwise
     * randomanswers stays 0 and Random.nextInt(0) throws IllegalArgumentException.
     */
    private String Operator;
    int correctSlot;

    Sharing_Connection soundPlayer = new Sharing_Connection(this);

    /**
     * Built once when the activity is constructed and reused for every round. Calling start again
     * restarts the full 30-second countdown.
     */
    CountDownTimer countTime = new CountDownTimer(30000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = (int) millisUntilFinished / 1000;
            time.setText(seconds + "s");
        }

        @Override
        public void onFinish() {

            // Looks the views up here and copies the score label's text, such as "7/9", into the
            // final score.
            playLayout = (RelativeLayout) findViewById(R.id.playLayout);
            playLayout.setVisibility(View.INVISIBLE);
            finalScore = (TextView) findViewById(R.id.FinalScore);
            playagain = (Button) findViewById(R.id.playAgain);
            finalScore.setVisibility(View.VISIBLE);
            playagain.setVisibility(View.VISIBLE);
            finalScore.setText(scoretext.getText());

        }
    };

    public void checkanswer(View view) {

        // Button tags must hold their slot index as a string, "0" to "3", to match correctSlot.
        if (view.getTag().equals(Integer.toString(correctSlot))) {

            msg.setText("✓");
            msg.setTextColor(Color.GREEN);
            // Only a correct answer replaces the question, so after a wrong one the player can
            // retry the same question.
            nextquestion();
            score++;
        } else {
            soundPlayer.playSound("salmawa");
            msg.setText("X");
            msg.setTextColor(Color.RED);
        }
        // Every tap counts as an attempt, so 7 correct among 9 taps shows "7/9".
        questionnumber++;
        scoretext.setText(score + "/" + questionnumber);

    }

    /**
     * Addition uses operands 0 to 50, and subtraction keeps the second operand no larger than the
     * first. Multiplication uses factors 0 to 10, and division is built from a product so it is
     * exact. The correct answer goes in a random slot and three distinct distractors fill the
     * rest.
     */
    public void nextquestion() {

        int randomanswers = 0;
        Random rand = new Random();
        int a = rand.nextInt(51);
        // The -1 placeholders clear the previous question's values. Draws are never negative, so
        // -1 never collides with one.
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
            // For example, a=5 and b=6 show "30÷5=?" with answer 6. Zeros become 1 so the divisor
            // is never 0.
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

                // Distractors lie in 0 to randomanswers - 1, and each range holds at least ten
                // values, so the retry loop always finds an unused one.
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

    public void playagain(View view) {

        playLayout = (RelativeLayout) findViewById(R.id.playLayout);
        finalScore = (TextView) findViewById(R.id.FinalScore);
        playagain = (Button) findViewById(R.id.playAgain);
        playLayout.setVisibility(View.VISIBLE);
        finalScore.setVisibility(View.INVISIBLE);
        playagain.setVisibility(View.INVISIBLE);

        score = 0;
        questionnumber = 0;
        // The label is reset to match the 30-second timer before it starts ticking again.
        time.setText("30s");
        scoretext.setText(score + "/" + questionnumber);
        msg.setText(null);
        nextquestion();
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

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Operator = bundle.getString("Operator");


        scoretext = (TextView) findViewById(R.id.scoretext);
        question = (TextView) findViewById(R.id.questiontext);
        time = (TextView) findViewById(R.id.timetext);
        msg = (TextView) findViewById(R.id.msg);

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);

        // The views and Operator must be set before nextquestion runs.
        nextquestion();
        countTime.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from updating views after the activity is destroyed.
        countTime.cancel();
    }
}
