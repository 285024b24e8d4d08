package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat Open SDK's pay response (not served here). */
public class PayResp extends BaseResp {
    public static final int TYPE = 5;

    /**
     * The SDK's PayResp also carries returnKey, which is not kept here.
     */
    public String prepayId;
    public String extData;

    public PayResp() {
    }

    public PayResp(Bundle bundle) {
        fromBundle(bundle);
        prepayId = bundle.getString("wx_pay_prepayid");
        extData = bundle.getString("wx_pay_extdata");
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("wx_pay_prepayid", prepayId);
        bundle.putString("wx_pay_extdata", extData);
    }
}
