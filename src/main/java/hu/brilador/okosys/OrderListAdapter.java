/*
 * Renders cart Products as rows with name, product number, unit price and amount, and lets plus
 * and minus buttons change that amount. Each change is written into the Product itself, the list
 * is redrawn, and the owning OrderActivity is asked to recompute its total through refreshSumma.
 * The activity and this adapter therefore share the same Product objects.
 */
package hu.brilador.okosys;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class OrderListAdapter extends ArrayAdapter<Product> {

    /**
     * Typed as OrderActivity rather than Context so that changeAmount can call refreshSumma on it.
     */
    private OrderActivity mContext;
    private int template;

    public OrderListAdapter(@NonNull OrderActivity context, @LayoutRes int resource, @NonNull List<Product> objects) {
        super(context, resource, objects);
        template = resource;
        mContext = context;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final Product prod = getItem(position);
        View v = LayoutInflater.from(getContext()).inflate(template, parent, false);

        ((TextView) v.findViewById(R.id.prodName)).setText(prod.getName());
        ((TextView) v.findViewById(R.id.cikszamtext)).setText(prod.getProdNo());
        ((TextView) v.findViewById(R.id.dbpricetext)).setText(prod.getPriceText() + " Ft/db");
        ((TextView) v.findViewById(R.id.amountText)).setText(prod.getInCartText() + " db");

        v.findViewById(R.id.plusBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final prod captured here is the row's own Product, so each button changes
                // only its row.
                changeAmount(prod, prod.getInCart() + 1);
            }
        });
        v.findViewById(R.id.minusBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamped at zero: minus on an amount of 0 leaves it at 0 instead of -1.
                changeAmount(prod, Math.max(0, prod.getInCart() - 1));
            }
        });
        return v;
    }

    /**
     * setInCart comes first so that both the redrawn rows and the total recomputed by refreshSumma
     * see the new amount.
     */
    private void changeAmount(Product prod, int amount) {
        prod.setInCart(amount);
        notifyDataSetChanged();
        mContext.refreshSumma();
    }
}
