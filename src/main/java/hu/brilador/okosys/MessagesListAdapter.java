/*
 * Binds each Message to a row inflated from the layout passed at construction, filling its time
 * and text views.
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

public class MessagesListAdapter extends ArrayAdapter<Message> {

    private Context mContext;
    private int template;


    public MessagesListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Message> objects) {
        super(context, resource, objects);
        // Kept for getView, which inflates this layout itself instead of using ArrayAdapter's
        // default binding.
        template = resource;
        mContext = context;
    }

    @Override
    @NonNull
    public View getView(int position,  @Nullable View convertView, @NonNull ViewGroup parent) {

        // Get the data item for this position
        Message item = getItem(position);
        // A fresh view is inflated for every row
        View v = LayoutInflater.from(getContext()).inflate(template, parent, false);
        // The row layout must contain both ids; otherwise findViewById returns null and the
        // setText below throws.
        TextView messagetime = (TextView) v.findViewById(R.id.Mtime);
        TextView messagetext = (TextView) v.findViewById(R.id.Mtext);

        messagetime.setText(item.getTime());
        messagetext.setText(item.getText());




        return v;
    }
}
