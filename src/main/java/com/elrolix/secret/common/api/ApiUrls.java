package com.elrolix.secret.common.api;

public class ApiUrls {


    private static final String BASE_URL = "https://api.vault.example/";

    /**
             *  Build url
             * 构建url
     */
    public static String buildUrl(String relateUrl){
        // This is plain concatenation, so pass a path with no leading slash, e.g. "v1/x" gives
        // BASE_URL + "v1/x".
        return BASE_URL + relateUrl;
    }


    private ApiUrls(){
        //Inhibit instantiation
    }
}
