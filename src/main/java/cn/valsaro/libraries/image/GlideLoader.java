/*
 * Glide-backed ImageLoader that turns an ImageRequest into one Glide call chain ending at the
 * request's view.
 */
package cn.valsaro.libraries.image;

import android.content.Context;

import com.bumptech.glide.a_2;
import com.bumptech.glide.e_2;

public class GlideLoader implements ImageLoader {
    @Override
    public void load(Context context, ImageRequest request) {
        loadImage(context, request);
    }

    public void loadImage(Context context, ImageRequest request) {
        a_2 builder=e_2.b(context).a(request.getUrl());
        // A resource id of 0 means none was set, so the placeholder and error calls are skipped.
        if(request.getPlaceholder()!=0){
            builder.a(request.getPlaceholder());
        }
        if(request.getError()!=0){
            builder.b(request.getError());
        }
        builder.d();
        builder.a(request.getView());
    }
}
