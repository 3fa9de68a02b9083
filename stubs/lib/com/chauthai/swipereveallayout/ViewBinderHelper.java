// Stand-in for SwipeRevealLayout's ViewBinderHelper (keeps each row's open or closed state by id across view recycling).
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<SwipeRevealLayout, String> idsByLayout = new HashMap<>();

    /** Shows the layout in the state last seen for id, and records its later changes under id. */
    public void bind(SwipeRevealLayout layout, String id) {
        idsByLayout.put(layout, id);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = (l, opened) -> {
            String current = idsByLayout.get(l);
            if (opened) openIds.add(current);
            else openIds.remove(current);
        };
    }
}
