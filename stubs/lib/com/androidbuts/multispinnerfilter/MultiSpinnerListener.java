// Stand-in for MultiSpinnerSearch's MultiSpinnerListener (gets every item, checked or not, when the choice is confirmed).
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
