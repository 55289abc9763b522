package com.zentera.spintoearn.Activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that the start button opens.
 * Nothing in this project says what it shows, so it is a plain screen.
 */
public class MainsplshActivity extends AppCompatActivity {
}
