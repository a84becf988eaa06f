package com.dalsafen.duplicatephotofixer;

import java.util.regex.Pattern;

/**
 * A plain address check: name, "@", and a domain with at least one dot.
 */
public class EmailValidator {
    private static final Pattern ADDRESS = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValid(String email) {
        return email != null && ADDRESS.matcher(email).matches();
    }
}
