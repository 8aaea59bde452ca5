/*
 * Binds each Product to a freshly inflated row that shows its image, article number, unit price
 * and name. Depending on the order type, the row also shows either an editable count field or a
 * read-only in-cart count. Typed counts are checked on each change and written straight back to
 * the Product, so the adapter's backing list holds the entered values. The keyboard's Next action
 * moves focus down a row, scrolling first when the row sits at the bottom of the visible area.
 * notifyDataSetChangedWithOrderType switches the mode and redraws the rows.
 */
package hu.brilador.okosys;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mzelzoghbi.zgallery.ZGallery;
import com.mzelzoghbi.zgallery.entities.ZColor;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends ArrayAdapter<Product> {

    private int template;
    private Context mContext;
    /**
     * 0 shows the editable count field; any other value shows the in-cart count instead; only
     * notifyDataSetChangedWithOrderType changes it.
     */
    private int ordertype=0;




    public ShopListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Product> objects) {
        super(context, resource, objects);
        template=resource;
        mContext=context;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        final Product prod = getItem(position);
        // convertView is never reused, so each call builds a new row and attaches new listeners
        // only to that row.
        View view = LayoutInflater.from(getContext()).inflate(template,parent,false);

        TextView name = (TextView) view.findViewById(R.id.prodName);
        TextView fastOrderValue = (TextView) view.findViewById(R.id.fastOrderValue);
        final EditText leltarValue = (EditText) view.findViewById(R.id.leltarValue);
        SimpleDraweeView prodimg = (SimpleDraweeView) view.findViewById(R.id.prodImg);
        prodimg.setImageURI(prod.getProdImg());
        prodimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(leltarValue.getWindowToken(), 0);


                ArrayList<String> images = new ArrayList<>();
                images.add(prod.getProdImg());
                // The gallery needs mContext to be a ShopActivity; with any other context this tap
                // throws ClassCastException.
                ZGallery.with((ShopActivity)mContext, images).setToolbarTitleColor(ZColor.WHITE)
                        .setGalleryBackgroundColor(ZColor.BLACK)
                        .setToolbarColorResId(R.color.colorFekete) // toolbar color
                        .setTitle("") // toolbar title
                        .show();
            }
        });
        TextView cikkszam = (TextView) view.findViewById(R.id.cikszamtext);
        TextView darabar = (TextView) view.findViewById(R.id.dbpricetext);

        darabar.setText(prod.getPriceText()+" Ft/db");
        cikkszam.setText(prod.getProdNo());
        name.setText(prod.getName());
        // Clearing and then appending leaves the cursor after the stored count; the text watcher
        // is attached only later, so this initial fill is not checked or written back.
        leltarValue.setText("");
        leltarValue.append(prod.getLeltarNum());
        fastOrderValue.setText(prod.getInCartText()+" db");
        // Only the last row offers Done, which closes the keyboard; every other row offers Next.
        leltarValue.setImeOptions( (position==getCount()-1) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);


        if(ordertype==0){
            fastOrderValue.setVisibility(View.GONE);
            leltarValue.setVisibility(View.VISIBLE);
        }else{
            fastOrderValue.setVisibility(View.VISIBLE);
            leltarValue.setVisibility(View.GONE);
        }


        // The adapter must be shown in a ListView, since parent is cast here.
        final ListView lv = (ListView) parent;
        leltarValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {



                if(actionId == EditorInfo.IME_ACTION_DONE){

                    leltarValue.clearFocus();
                    InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(leltarValue.getWindowToken(), 0);

                }
                if(actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (lv != null) {


                        // Scroll only when this row is at or past the last visible one and is not
                        // the final item. In every other case this returns false, so the default
                        // Next handling moves the focus.
                        if (position >= lv.getLastVisiblePosition() && position != lv.getAdapter().getCount() - 1) {
                            lv.smoothScrollToPosition(position + 1);
                            // The 200 ms delay gives the scroll time to lay out the next row
                            // before focusSearch looks for it below this field.
                            lv.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    final EditText nextField = (EditText) leltarValue.focusSearch(View.FOCUS_DOWN);
                                    if (nextField != null) {
                                        nextField.requestFocus();
                                    }
                                }
                            }, 200);

                            // Consumes the action so the default Next handling does not also move
                            // the focus.
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        leltarValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Empty text skips the checks and is stored on the product as an empty count.
                if(charSequence.length()>0) {
                    int intvalu = -1; // kept where the digits don't fit an int: the count is put back below
                    try {
                        intvalu = Integer.parseInt(charSequence.toString());
                    } catch (NumberFormatException e) {
                    }
                    // Text is accepted only if it equals the printed form of its own parse. For
                    // example, "007" parses to 7 but "7" differs, so it is rejected; "abc" leaves
                    // -1 and is also rejected. A rejected entry restores the product's last stored
                    // count.
                    if (!charSequence.toString().equals(Integer.toString(intvalu))) {
                        // The count is read before the field is cleared, because setText re-enters
                        // this watcher with empty text and overwrites the product's count with ""
                        // first.
                        String leltarNum = prod.getLeltarNum();
                        leltarValue.setText("");
                        leltarValue.append(leltarNum);
                        return;
                    } else if (charSequence.toString().equals(Integer.toString(intvalu)) && intvalu > 99999) {
                        leltarValue.setText("");
                        leltarValue.append("99999");
                    }
                }
                prod.setLeltarNum(leltarValue.getText().toString());
                Log.d("Letratertek for "+prod.getProdid(),prod.getLeltarNum());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return view;
    }


    /**
     * Stores the mode first so the redraw triggered by notifyDataSetChanged uses it.
     */
    public void notifyDataSetChangedWithOrderType(int ot){
        ordertype=ot;
        super.notifyDataSetChanged();
    }

}
