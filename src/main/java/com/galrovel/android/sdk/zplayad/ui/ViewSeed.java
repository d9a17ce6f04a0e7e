/*
 * A plain View that adds no drawing or behaviour of its own.
 */
package com.galrovel.android.sdk.zplayad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

/**
 * Only the context constructor exists, so XML inflation can't build it.
 */
@SuppressLint("ViewConstructor")
public class ViewSeed extends View {

    public ViewSeed(Context context) {
        super(context);
    }

}
