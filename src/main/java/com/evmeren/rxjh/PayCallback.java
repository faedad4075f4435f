/*
 * Wraps one order id so that a pay result code can be posted with it to GameView.sHandlerGameView
 * as a MSG_PAYMENT_RETURN message.
 */
package com.evmeren.rxjh;

import android.os.Message;

public class PayCallback {
    private MsdkProxy mProxy;
    private String mOrderId;  
    
    /**
     * Only mOrderId and mRetCode are set below. The other fields keep their default of 0.
     */
    static class PayResult {
        public int mRetCode;
        public int mPayState;  
        public int mRealSaveNum;
        public String mOrderId;  
        public int mProvideState;
    }
    
    public PayCallback(MsdkProxy proxy, String orderId) { 
    	mProxy = proxy;
    	mOrderId = orderId;
    }
    
	/**
	 * Hands the pay result (the union pay code) for this order to the engine (MSG_PAYMENT_RETURN).
	 */
	public void PayGameServiceCallBack(int errorType) {		 	
	 	PayResult rs = new PayResult();
	 	rs.mOrderId = mOrderId;
	 	rs.mRetCode = errorType;
	 	Message msg = new Message();
	 	msg.what = MainActivity.MSG_PAYMENT_RETURN;
	 	msg.obj = rs;
	 	GameView.sHandlerGameView.sendMessage(msg);
	}
}
