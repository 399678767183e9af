package com.zennelia.news.app.activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseNewsFragment extends Fragment {
}
