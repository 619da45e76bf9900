/*
 * Replaces the spinner's own popup with a dialog that holds a search field above a list. Typing
 * filters the adapter's items by case-insensitive substring and keeps each match's original
 * position beside its label. Picking a row sets the spinner to that position and closes the
 * dialog. When there is no adapter, normal spinner behaviour runs.
 */
package co.elleno.Money_Transfers;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

//A Spinner whose click opens a dialog with a search field over its adapter's items
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The adapter is read on every click, so items changed since the last opening are shown.
        final SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        // positions and names stay parallel: list row k shows names.get(k), and positions.get(k)
        // is that item's index in the spinner's adapter.
        final List<Integer> positions = new ArrayList<Integer>();
        final List<String> names = new ArrayList<String>();
        // listAdapter wraps the names list itself. Refilling that list and then calling
        // notifyDataSetChanged updates the rows without building a new adapter.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names);

        final EditText search = new EditText(getContext());
        search.setHint("Search");
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).create();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the query and each label are lowercased, so "hdfc" matches "CREDIT CARD -
                // HDFC BANK". An empty query matches every item, since every string contains "".
                String query = s.toString().toLowerCase();
                positions.clear();
                names.clear();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // String.valueOf lets any item type be searched by its text.
                    String name = String.valueOf(adapter.getItem(i));
                    if (name.toLowerCase().contains(query)) {
                        positions.add(i);
                        names.add(name);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        // setText fires afterTextChanged, which fills the list with every item before the dialog
        // is shown. Without this call, the list would open empty.
        search.setText("");

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index in the filtered list differs from the spinner's index, so it is
                // mapped back through positions. Example: with "hdfc", row 0 maps to wherever
                // "HDFC BANK LTD" sits in the full list.
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
        // Returning true reports the click as handled; the spinner's own popup is never opened.
        return true;
    }
}
