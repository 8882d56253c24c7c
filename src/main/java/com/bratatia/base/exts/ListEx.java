package com.bratatia.base.exts;

import java.util.ArrayList;
import java.util.List;

public class ListEx {

    /**
     * Always an ArrayList: callers cast the result to ArrayList.
     */
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }
}
