/*
 * Reads a user's id, luck_number list and count from a JSON object; a null object gives null.
 */
package cn.daltadex.yydb.network.protocol.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurUser implements Serializable {
    private String id;
    /**
     * Never null; starts empty and only parseFrom adds to it.
     */
    private ArrayList<String> luck_number = new ArrayList<String>();
    private int count;

    public String getId() {
        return id;
    }

    public ArrayList<String> getLuck_number() {
        return luck_number;
    }

    public int getCount() {
        return count;
    }

    public static CurUser parseFrom(JSONObject result) {
        if (result == null) {
            return null;
        }
        CurUser curUser = new CurUser();
        curUser.id = result.optString("id");
        JSONArray jsonArray = result.optJSONArray("luck_number");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String luckNum = jsonArray.optString(i);
                // Empty entries are dropped, so ["a", "", "b"] keeps two numbers and the list size
                // can be less than the array length.
                if (!TextUtils.isEmpty(luckNum)) {
                    curUser.luck_number.add(luckNum);
                }
            }
        }
        // A missing count reads as 0 and is not checked against the list size.
        curUser.count = result.optInt("count");
        return curUser;
    }

    @Override
    public String toString() {
        return "CurUser{" +
                "id='" + id + '\'' +
                ", luck_number=" + luck_number +
                ", count=" + count +
                '}';
    }
}
