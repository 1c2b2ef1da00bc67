package com.ixdetor.hdmovimaxx;

/**
 * The "javac" request value: the Java VM the app runs on.
 */
public class JavacInfo {

    public static String get() {
        return System.getProperty("java.vm.version", "");
    }
}
