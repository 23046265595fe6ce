// Stand-in for the Android support library's Toolbar, which the registries here don't serve:
// the framework's Toolbar with the constructors that layout inflation needs.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    /**
     * Unlike the library's Toolbar, no context-only constructor.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
