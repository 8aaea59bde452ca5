/*
 * Turns a list of Historyitem objects into rows of the given layout, filling order id, date, items
 * and price and setting the status view's background from the item. ArrayAdapter keeps the list it
 * was given, so the owning activity changes that list and then calls notifyDataSetChanged.
 */
package hu.brilador.okosys;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<Historyitem> {

    private int template;

    public HistoryListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Historyitem> objects) {
        super(context, resource, objects);
        template = resource;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Historyitem item = getItem(position);
        // Every call inflates a fresh row and ignores convertView, so rows are never recycled; the
        // layout id comes from the constructor.
        View v = LayoutInflater.from(getContext()).inflate(template, parent, false);

        ((TextView) v.findViewById(R.id.Horderid)).setText(item.getOrderid());
        ((TextView) v.findViewById(R.id.Hdate)).setText(item.getDate());
        ((TextView) v.findViewById(R.id.Hitems)).setText(item.getItems());
        ((TextView) v.findViewById(R.id.Hprice)).setText(item.getPriceText() + " Ft");
        // getStatusBg yields a drawable resource id, which becomes the status view's background
        // rather than text.
        v.findViewById(R.id.Hstatus).setBackgroundResource(item.getStatusBg());

        return v;
    }
}
