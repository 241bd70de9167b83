/*
 * Checked exception for the ad module, built from a message, a cause or both, each handed straight
 * to Exception.
 */
package com.mividor.mobile.hyperlocalad;

/**
 * Main exception class for the locator module.
 */
public final class HyperLocalAdException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    public HyperLocalAdException(String msg) {
        super(msg);
    }
    
    public HyperLocalAdException(Throwable cause) {
        super(cause);
    }
    
    public HyperLocalAdException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
}
