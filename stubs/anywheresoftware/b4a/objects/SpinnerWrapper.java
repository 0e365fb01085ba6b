// Stand-in for the B4A runtime's SpinnerWrapper: a Spinner of strings; raises
// <event>_itemclick(index, value) when the user picks an item (not when the code selects one).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    @Override
    public Spinner newView(Context context) {
        Spinner s = new Spinner(context, Spinner.MODE_DROPDOWN);
        ArrayAdapter<String> a = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>());
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(a);
        return s;
    }

    /** Raises ItemClick for a selection that differs from the last one reported or made by the code. */
    static class ItemClick implements AdapterView.OnItemSelectedListener {
        final BA ba;
        final String event;
        int reported = -1;

        ItemClick(BA ba, String event) {
            this.ba = ba;
            this.event = event;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == reported)
                return;
            reported = position;
            ba.raiseEvent(parent, event, position, parent.getItemAtPosition(position));
        }

        public void onNothingSelected(AdapterView<?> parent) {
            reported = -1;
        }
    }

    @Override
    public void innerInitialize(BA ba, String ev) {
        super.innerInitialize(ba, ev);
        if (ba.subExists(ev + "_itemclick"))
            getObject().setOnItemSelectedListener(new ItemClick(ba, ev + "_itemclick"));
    }

    @SuppressWarnings("unchecked")
    private ArrayAdapter<String> adapter() {
        return (ArrayAdapter<String>) getObject().getAdapter();
    }

    private void selected(int index) {
        if (getObject().getOnItemSelectedListener() instanceof ItemClick)
            ((ItemClick) getObject().getOnItemSelectedListener()).reported = index;
    }

    public void Add(String item) {
        adapter().add(item);
        if (adapter().getCount() == 1)
            setSelectedIndex(0);
    }

    public void AddAll(anywheresoftware.b4a.objects.collections.List items) {
        for (int i = 0; i < items.getSize(); i++)
            Add(String.valueOf(items.Get(i)));
    }

    public void Clear() {
        adapter().clear();
        selected(-1);
    }

    public String GetItem(int index) {
        return adapter().getItem(index);
    }

    public int getSize() {
        return adapter().getCount();
    }

    public int IndexOf(String item) {
        return adapter().getPosition(item);
    }

    public int getSelectedIndex() {
        int i = getObject().getSelectedItemPosition();
        return i < adapter().getCount() ? i : -1;
    }

    /** Selects the item; -1 (an item that is not in the list) leaves the selection as it is. */
    public void setSelectedIndex(int index) {
        if (index < 0)
            return;
        selected(index);
        getObject().setSelection(index);
    }

    /** The selected item, or "" when there is none. */
    public String getSelectedItem() {
        int i = getSelectedIndex();
        return i < 0 ? "" : GetItem(i);
    }
}
