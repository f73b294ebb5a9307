/*
 * Supplies a banner view, a text and a count, each marked AldeRexAD, beside an unmarked title
 * method.
 */
package net.alderex.example;

import android.content.Context;
import android.view.View;

/**
 * An ad class named in classname.
 */
public class AdView {
    @AldeRexAD
    public View banner(Context context) {
        // Builds a new View on each call, bound to the given context.
        return new View(context);
    }

    @AldeRexAD
    public String text() {
        return "ad text";
    }

    @AldeRexAD
    public int count() {
        return 3;
    }

    public String title() {
        return "title";
    }
}
