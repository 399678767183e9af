package com.zennelia.news.app.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class BaseNewsActivity extends FragmentActivity {
}
