// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose app
// can't be had here: WeChat's answer to a payment request (errCode 0 = paid).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
}
