package com.mileren.grid.gsa;

import java.util.Arrays;

/** A process type's main class for the agent's tests: prints its arguments and an out-of-memory line. */
public class EchoMain {
    public static void main(String[] args) throws Exception {
        System.out.println("args " + Arrays.toString(args));
        System.out.println("java.lang.OutOfMemoryError: Java heap space");
        Thread.sleep(60000);
    }
}
