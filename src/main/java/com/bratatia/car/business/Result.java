package com.bratatia.car.business;

import retrofit2.Call;

/**
 * Base of the server answers. ResponseHandler stamps each answer with the hash of the call that
 * asked for it, so a screen keeps only its own answers from the shared bus. The stamp is transient:
 * Gson neither reads it from the server JSON nor writes it out, and it cannot clash with the JSON
 * keys of a subclass.
 */
public class Result {

    private transient int mCallHash;

    void setCallHash(int hash) {
        mCallHash = hash;
    }

    /**
     * True when this answer belongs to call; a null call never matches.
     */
    public boolean needHandle(Call call) {
        return call != null && call.hashCode() == mCallHash;
    }

    /**
     * Takes over the stamp of other, for an answer built in code from another one.
     */
    public void cloneResult(Result other) {
        mCallHash = other.mCallHash;
    }
}
