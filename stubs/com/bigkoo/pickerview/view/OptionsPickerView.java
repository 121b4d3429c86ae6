// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by the registry: picks one
// option per column from one to three linked lists (the second and third list hold the options
// under each choice of the column before); confirming reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private NumberPicker column1, column2, column3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        columns.removeAllViews();
        column1 = addColumn();
        column2 = options2 != null ? addColumn() : null;
        column3 = options3 != null ? addColumn() : null;
        fill(column1, texts(options1), options.cyclic1);
        column1.setOnValueChangedListener((picker, oldVal, newVal) -> refill2());
        if (column2 != null) column2.setOnValueChangedListener((picker, oldVal, newVal) -> refill3());
        refill2();
    }

    private void refill2() {
        if (column2 == null) return;
        fill(column2, texts(at(options2, value(column1))), options.cyclic2);
        refill3();
    }

    private void refill3() {
        if (column3 == null) return;
        List<? extends List<?>> under1 = at(options3, value(column1));
        fill(column3, texts(at(under1, value(column2))), options.cyclic3);
    }

    private static int value(NumberPicker column) {
        return column == null || column.getVisibility() != View.VISIBLE ? 0 : column.getValue();
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static String[] texts(List<?> items) {
        if (items == null) return new String[0];
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View submitView) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(
                    value(column1), value(column2), value(column3), submitView);
        }
    }
}
