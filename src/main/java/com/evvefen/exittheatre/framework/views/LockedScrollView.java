package com.evvefen.exittheatre.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/*
The scroll view of the details screens' layouts.
*/
public class LockedScrollView extends ScrollView {

    public LockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
