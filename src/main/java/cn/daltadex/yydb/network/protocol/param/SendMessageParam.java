/*
 * Feedback parameters: the token map from TokenParam plus the feedback text under "message",
 * passed through unchanged.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

/**
 * 意见反馈
 */
public class SendMessageParam extends TokenParam {
    /**
     * 反馈内容
     */
    private String message;

    public SendMessageParam(String token, String message) {
        super(token);
        this.message = message;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("message", message);
        return params;
    }
}
