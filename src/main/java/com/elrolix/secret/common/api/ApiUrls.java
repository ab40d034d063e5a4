package com.elrolix.secret.common.api;

import com.elrolix.secret.common.utils.PathProvider;

public class ApiUrls {


    private static final String BASE_URL = "https://api.vault.example/";

    /**
             *  Build url
             * 构建url
     */
    public static String buildUrl(String relateUrl){
        // This is plain concatenation, so pass a path with no leading slash, e.g. "v1/x" gives
        // <server base URL> + "v1/x". The base is PathProvider's setting; BASE_URL is the placeholder
        // the code came with.
        return PathProvider.getBaseUrl() + relateUrl;
    }


    private ApiUrls(){
        //Inhibit instantiation
    }
}
