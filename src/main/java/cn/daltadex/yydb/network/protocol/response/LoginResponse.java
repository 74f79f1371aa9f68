/*
 * Holds the token and vid of a login reply. Parsing lives only in the nested Parser, which needs
 * both keys to be present.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {
    private String token;
    private String vid;

    public String getToken() {
        return token;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "token='" + token + '\'' +
                ", vid='" + vid + '\'' +
                '}';
    }

    public static class Parser implements IParser<LoginResponse> {
        @Override
        public LoginResponse parseFrom(String result) {
            if (result == null) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);

                LoginResponse loginResponse = new LoginResponse();
                // getString throws when either key is missing, so a reply lacking token or vid
                // falls through to the null return below instead of giving a half-filled response.
                // A numeric value comes back in its string form.
                loginResponse.token = jsonObject.getString("token");
                loginResponse.vid = jsonObject.getString("vid");

                return loginResponse;
            } catch (JSONException e) {
            }

            return null;
        }
    }
}
