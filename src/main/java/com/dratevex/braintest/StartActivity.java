/*
 * Starts one of two games from the launcher's buttons: the levels game (MainActivity) or the timed
 * round (MainActivity1), passing the tapped button's label as the operator.
 */
package com.dratevex.braintest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: one row of operator buttons for each game. A tap starts that game with the
 * button's text as its "Operator" extra.
 */
public class StartActivity extends AppCompatActivity {

    public void startLevels(View view) {
        startGame(MainActivity.class, view);
    }

    public void startTimed(View view) {
        startGame(MainActivity1.class, view);
    }

    private void startGame(Class<?> game, View view) {
        Intent intent = new Intent(this, game);
        // The cast needs the tapped view to be a Button; its label, such as "÷", is the operator
        // the game puts in its questions.
        intent.putExtra("Operator", ((Button) view).getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }
}
