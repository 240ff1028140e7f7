// Stand-in for SearchableSpinner (com.toptoche searchablespinnerlibrary), which no registry serves:
// a plain Spinner whose title becomes its prompt.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The title is kept as the spinner's prompt (see getPrompt()). */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
