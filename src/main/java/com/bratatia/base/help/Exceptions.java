package com.bratatia.base.help;

public class Exceptions {

    /**
     * Fails loudly on a state the code should never reach.
     */
    public static void throwRuntime(String msg) {
        throw new RuntimeException(msg);
    }
}
