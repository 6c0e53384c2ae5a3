package com.rennelio.duolabaoagent.event;

import com.rennelio.duolabaoagent.widget.SwipMenuView;

/**
 * Posted when a touch starts on a swipe menu row; carries that row.
 */
public class SwipMenuEvent {
    public SwipMenuView view;

    public SwipMenuEvent(SwipMenuView view) {
        this.view = view;
    }
}
