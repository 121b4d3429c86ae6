// Stand-in for Android-PickerView's wheel data (com.contrarywind.interfaces), not served by the
// registry: an option that gives the text the picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
