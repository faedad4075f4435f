package com.evmeren.rxjh;

public class PayCallback {
    private MsdkProxy mProxy;
    private String mOrderId;  
    
    /**
     * Holds the fields of one payment result.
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
	 * This method currently ignores errorType.
	 */
	public void PayGameServiceCallBack(int errorType) {		 	
	 	
	}
}
