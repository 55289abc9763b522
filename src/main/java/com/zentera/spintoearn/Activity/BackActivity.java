package com.zentera.spintoearn.Activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The exit screen that BACK on the start screen opens.
 * Nothing in this project says what it shows, so it is a plain screen.
 */
public class BackActivity extends AppCompatActivity {
}
