/*
 * Treats a path as an image only when it ends in .jpg, .jpeg or .png, compared after lowercasing
 * under Locale.US.
 */
package com.dalsafen.duplicatephotofixer;

import java.util.Locale;

/**
 * Tells image files by their extension.
 */
public class ImageChecker {

    public boolean isImageFile(String path) {
        String name = path.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
