package com.ellelia.fun_tbs;

/**
 * Told once, when the viewer closes.
 */
public interface FunResultListener {
    void onCallBack(FunResultModel resultModel);
}
