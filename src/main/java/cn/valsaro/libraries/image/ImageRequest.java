/*
 * Mutable holder for one image load: source URL, target view, and placeholder and error resource
 * ids, filled directly or through the nested Builder.
 */
package cn.valsaro.libraries.image;

import android.widget.ImageView;

public class ImageRequest {
    private String url;
    private ImageView view;
    /**
     * Resource ids; 0 leaves them unset, and GlideLoader then skips them.
     */
    private int placeholder;
    private int error;

    public int getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Each Builder wraps one request. build returns that same object, so later builder calls still
     * change a request already built.
     */
    public static class Builder {
        private ImageRequest request = new ImageRequest();

        public Builder placeholder(int placeholderId) {
            request.setPlaceholder(placeholderId);

            return this;
        }

        public Builder view(ImageView view) {
            request.setView(view);

            return this;
        }

        public Builder url(String url) {
            request.setUrl(url);

            return this;
        }
        public Builder error(int error){
            request.setError(error);

            return this;
        }

        public ImageRequest build() {
            return request;
        }
    }
}
