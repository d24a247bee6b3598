package com.galvadex.mpmdagger.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;

public class BaseAppFragment extends Fragment {

    protected AQuery root = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses reach their views through root, from their own onViewCreated on.
        root = new AQuery(view);
    }
}
