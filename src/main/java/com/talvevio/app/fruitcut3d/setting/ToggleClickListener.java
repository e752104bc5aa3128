/*
 * Turns a view into a two-state switch by registering itself as the view's click listener. Each
 * click flips the state, swaps the background between the on and off resources, and reports the
 * new state to the listener. setToggled sets the state and background without notifying anyone.
 */
package com.talvevio.app.fruitcut3d.setting;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public interface ToggleListener {
        void onToggled(View v, boolean toggled);
    }

    private int onBackground;
    private int offBackground;
    private View view;
    /**
     * Starts false, and no background is applied until setToggled or a click happens.
     */
    private boolean toggled;
    private ToggleListener listener;

    public ToggleClickListener(View view, int onBackground, int offBackground, ToggleListener listener) {
        this.view = view;
        this.onBackground = onBackground;
        this.offBackground = offBackground;
        this.listener = listener;
        // This replaces any click listener already set on the view.
        this.view.setOnClickListener(this);
    }

    public void updateBackground() {
        if (toggled)
            view.setBackgroundResource(onBackground);
        else
            view.setBackgroundResource(offBackground);
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        updateBackground();
    }

    @Override
    public void onClick(View v) {
        toggled = !toggled;
        updateBackground();
        // The listener is called without a null check, so a non-null listener is required.
        listener.onToggled(view, toggled);
    }
}
