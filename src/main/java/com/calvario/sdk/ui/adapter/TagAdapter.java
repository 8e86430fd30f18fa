package com.calvario.sdk.ui.adapter;

import com.calvario.sdk.ui.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One tag per entry of the array, shown in a row above the soft keyboard; a click reports the
 * tag's index.
 */
public class TagAdapter extends BottomDialogAdapter {

    public TagAdapter(String[] tags) {
        super(new ArrayList<>(Arrays.asList(tags)), R.layout.soft_keyboard_tag_item, R.id.tag_view);
    }
}
