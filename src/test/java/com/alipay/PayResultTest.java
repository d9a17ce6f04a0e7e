package com.alipay;

import com.alipay.sdk.pay.demo.PayResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayResultTest {

    @Test
    public void splitsTheThreeValuesOfAResult() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"P00000001\"&sign=\"a}b\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("", paid.getMemo());
        assertEquals("out_trade_no=\"P00000001\"&sign=\"a}b\"", paid.getResult());

        PayResult cancelled = new PayResult("memo={用户取消};resultStatus={6001}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户取消", cancelled.getMemo());
        assertNull(cancelled.getResult());
        assertNull(new PayResult(null).getResultStatus());
    }
}
