/*
 * Holds one product parsed from a server JSON object plus two values the UI changes: the amount in
 * the cart and a leltar count. Prices are formatted for display with two decimals, the cart line
 * total is price times amount, and getOrderDictionary turns the product back into the id and
 * amount pair used in an order.
 */
package hu.brilador.okosys;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private String prodid;
    private String name;
    private String prodno;
    private String img;
    private Double price;
    private int inCart;
    private String leltarNum;

    /**
     * Every field gets a default first; keys are read in order, so on the first missing or
     * mistyped key the earlier fields keep their parsed values and the rest keep their defaults.
     */
    public Product(JSONObject jsondata) {
        prodid = "";
        name = "";
        prodno = "";
        img = "";
        price = 0.0;
        inCart = 0;
        // leltarNum is never read from the JSON; it starts empty and only setLeltarNum changes it.
        leltarNum = "";
        try {
            this.prodid = jsondata.getString("id");
            this.name = jsondata.getString("name");
            this.prodno = jsondata.getString("prodno");
            this.img = jsondata.getString("img");
            this.price = jsondata.getDouble("price");
            this.inCart = jsondata.getInt("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getProdid() {
        return prodid;
    }

    public String getName() {
        return name;
    }

    public String getProdNo() {
        return prodno;
    }

    public String getProdImg() {
        return img;
    }

    public String getPriceText() {
        // Groups thousands and always prints two decimals: 7 * 1490 = 10430.0 becomes 10,430.00 in
        // a locale with comma grouping, while a value below 1 has no leading zero, so 0.5 gives
        // .50.
        DecimalFormat formatter = new DecimalFormat("#,###.00");
        return formatter.format(this.price);
    }

    public String getLeltarNum() {
        return leltarNum;
    }

    public void setLeltarNum(String leltarNum) {
        this.leltarNum = leltarNum;
    }

    public int getInCart() {
        return inCart;
    }

    public void setInCart(int inCart) {
        this.inCart = inCart;
    }

    public String getInCartText() {
        return Integer.toString(inCart);
    }

    public Double getCartPrice() {
        // Unrounded line total, e.g. price 1490.0 with 3 in the cart gives 4470.0.
        return price * inCart;
    }

    public JSONObject getOrderDictionary() throws JSONException {
        JSONObject d = new JSONObject();
        d.put("id", prodid);
        // The amount is written as it stands, 0 included.
        d.put("amount", inCart);
        return d;
    }
}
