/*
 * Holds one order-history entry parsed from JSON and formats its price and status for display.
 */
package hu.brilador.okosys;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Historyitem {
    private String date;
    private String orderid;
    private String items;
    private Double price;
    private Integer statusflag;

    /**
     * Fields get defaults first, then keys are read in order. A missing or mistyped key stops
     * parsing there, so that field and the later ones keep their defaults.
     */
    public Historyitem(JSONObject jsondata) {
        this.date = "";
        orderid = "";
        items = "";
        price = 0.0;
        statusflag = 0;
        try {
            this.orderid = jsondata.getString("id");
            this.date = jsondata.getString("ordertime");
            this.items = jsondata.getString("itemstext");
            this.statusflag = jsondata.getInt("statusflag");
            this.price = jsondata.getDouble("totalprice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getOrderid() {
        return orderid;
    }

    public String getPriceText() {
        // Uses locale-dependent grouping and two fixed decimals. 1234.5 gives 1,234.50, and 0.5
        // gives .50 because no integer digit is required.
        DecimalFormat formatter = new DecimalFormat("#,###.00");
    return formatter.format(this.price);
    }

    public String getItems() {
        return items;
    }

    public String getDate() {
        return date;
    }

    /**
     * Flags 1 and 2 get their own drawable; any other value, including the default 0, gets the
     * third.
     */
    public int getStatusBg() {
        switch (this.statusflag) {
            case 1: return R.drawable.bgxml_beerkezetticon;
            case 2: return R.drawable.bgxml_teljesitveicon;
            default: return R.drawable.bgxml_torolveicon;
        }
    }

}
