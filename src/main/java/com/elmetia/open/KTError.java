/*
 * Holds an error's code, texts and context; the shorter constructors chain into the five-argument
 * one, leaving unset fields 0 or null, and createFromObject copies the same five fields by name
 * from a bridge object, returning null for null input.
 */
package com.elmetia.open;

import com.elmetia.dex.DexLoader;

public class KTError {
    public int code;
    public Object context;
    public String description;
    public String failureReason;
    public String recoverySuggestion;

    public KTError() {}
    public KTError(int code, String description) {
        this(code, description, null, null, null);
    }
    public KTError(String description, String failureReason, String recoverySuggestion) {
        this(0, description, failureReason, recoverySuggestion, null);
    }
    public KTError(int code, String description, String failureReason, String recoverySuggestion, Object context) {
        this.code = code;
        this.description = description;
        this.failureReason = failureReason;
        this.recoverySuggestion = recoverySuggestion;
        this.context = context;
    }

    public static KTError createFromObject(Object obj) {
        KTError err = null;
        if (obj != null) {
            err = new KTError();
            // getField must return an Integer here, because the cast is unboxed into the int
            // field; the other four fields are copied as returned.
            err.code = (Integer) DexLoader.getField(obj, "code");
            err.description = (String) DexLoader.getField(obj, "description");
            err.failureReason = (String) DexLoader.getField(obj, "failureReason");
            err.recoverySuggestion = (String) DexLoader.getField(obj, "recoverySuggestion");
            err.context = DexLoader.getField(obj, "context");
        }
        return err;
    }

}
