/*
 * Declares an empty class with no members, so only its name carries information.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_valsaro_image_glide_verify_VerifySignatureModel_com_valsaro_image_glide_OkHttpLibraryGlideModule {
}
