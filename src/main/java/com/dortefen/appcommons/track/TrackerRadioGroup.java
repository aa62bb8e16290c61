/*
 * A RadioGroup whose constructors and check override only delegate to RadioGroup, so it behaves
 * exactly like its parent.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class TrackerRadioGroup extends RadioGroup {
    public TrackerRadioGroup(Context context) {
        super(context);
    }

    public TrackerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void check(int id) {
        super.check(id);
    }

}
