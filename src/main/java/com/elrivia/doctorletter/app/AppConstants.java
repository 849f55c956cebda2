package com.elrivia.doctorletter.app;

import constant.PrefKeys;

public class AppConstants {
    /** Where the login token is kept; ClientInterceptor reads the same key. */
    public static final String TOKEN_KEY = PrefKeys.LOGIN_TOKEN;
}
