package com.daltetec.lib.util;

/** Exception for cell id conversion */
public final class CellIdException extends Exception {
    public CellIdException(String msg) {
        super(msg);
    }
}
