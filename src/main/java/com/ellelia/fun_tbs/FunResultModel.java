package com.ellelia.fun_tbs;

import com.alibaba.fastjson.JSONObject;

/**
 * The viewer's result for the page, with result/info keys like open's other replies.
 */
public class FunResultModel {
    public JSONObject jSONObject = new JSONObject();

    public FunResultModel(String result, String info) {
        jSONObject.put("result", result);
        jSONObject.put("info", info);
    }
}
