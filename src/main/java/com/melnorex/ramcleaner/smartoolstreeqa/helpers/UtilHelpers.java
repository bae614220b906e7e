package com.melnorex.ramcleaner.smartoolstreeqa.helpers;

public class UtilHelpers {
    // Hands the signature on as given: no decoder is written for it.
    public static String getDecrptedSignature(String signature) {
        return signature;
    }
}
