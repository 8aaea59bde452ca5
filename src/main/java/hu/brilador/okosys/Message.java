/*
 * Holds one message's time and text, read from a JSON object.
 */
package hu.brilador.okosys;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    private String time;
    private String text;
    public Message(JSONObject jsondata) {
        this.time = "";
        this.text = "";
        // A missing key is only logged; a value read before it is kept and the rest stays empty.
        try {
            this.time = jsondata.getString("time");
            this.text = jsondata.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

}
