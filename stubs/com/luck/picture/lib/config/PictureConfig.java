/*
 * Stand-in for the PictureSelector library's config, which no registry here serves: the request
 * code of a pick and the extra that carries its result.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
