package com.salesforce.android.knowledge.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bytedance.applog.tracker.Tracker;
import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest;
import com.salesforce.android.knowledge.ui.internal.articlewebview.ArticleDetailRenderer;
import com.salesforce.android.knowledge.ui.internal.articlewebview.ArticleDetailWebClient;
import com.salesforce.android.knowledge.ui.internal.util.Connectivity;
import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extension of a regular {@link WebView} used for rendering articles
 */
public class ArticleWebView extends WebView {

    /**
     * Reused out-parameters for the nested-scroll dispatch calls; index 1 holds the vertical
     * value.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    BasicAsync<Void> mResultsAsync;
    WebResourceErrorListener mWebResourceErrorListener;
    private ArticleDetails mArticleDetails;
    private int mLastY;
    /**
     * Total vertical distance this view has been moved by its parent during the current gesture;
     * reset on every ACTION_DOWN.
     */
    private int mNestedScrollOffsetY;
    /**
     * Provides access to the last configuration used to render an article
     */
    protected ArticleWebViewConfiguration mArticleConfiguration;
    /**
     * Smart link selection listener
     */
    protected OnLinkSelectedListener mOnLinkSelectedListener;

    /**
     * Requires a context for rendering
     */
    public ArticleWebView(Context context) {
        this(context, null);
    }

    /**
     * Requires a context and attribute set for inflation use cases
     */
    public ArticleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without this, startNestedScroll finds no cooperating parent and the parent never
        // scrolls.
        setNestedScrollingEnabled(true);
    }

    /**
     * Provides access to the last article details used to render an article
     *
     * @return null if no article has been rendered
     */
    public ArticleDetails getArticleDetails() {
        return mArticleDetails;
    }

    /**
     * Provides access to the last configuration used to render an article
     *
     * @return null if no article has been rendered
     */
    public ArticleWebViewConfiguration getArticleConfiguration() {
        return mArticleConfiguration;
    }

    public void setOnLinkSelectedListener(OnLinkSelectedListener listener) {
        mOnLinkSelectedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels a load still in progress so its completion is not delivered after detach.
        if (mResultsAsync != null) {
            if (!mResultsAsync.isComplete()) {
                mResultsAsync.cancel();
            }
            // Release reference
            mResultsAsync = null;
        }
    }

    /**
     * Hands vertical scrolling off between this view and its nested scrolling parent, so that
     * both the article and the surrounding content can be scrolled in one gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent originalEvent) {
        boolean result = false;

        // Works on a copy so that the offsetLocation calls below leave the caller's event
        // untouched.
        MotionEvent currentEvent = MotionEvent.obtain(originalEvent);
        final int actionMasked = currentEvent.getAction();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mNestedScrollOffsetY = 0;
        }

        // Read before the offset is applied, so the gesture is tracked in the view's own
        // coordinates.
        int currentY = (int) currentEvent.getY();

        // Shifts the event as if the view had not moved. For example, after the parent has moved
        // it 30 px, y is shifted by 30.
        currentEvent.offsetLocation(0, mNestedScrollOffsetY);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                result = super.onTouchEvent(currentEvent);
                mLastY = currentY;

                // Flag the touch event with the vertical scroll axis so we allow ScrollView to perform nested scrolling
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Positive when the finger moves up. For example, mLastY 500 and currentY 480 give
                // dy 20.
                int dy = mLastY - currentY;

                // The parent may take part of dy first; only the remainder reaches this view, and
                // mLastY follows the view's own shift.
                if (shouldNestedPreScroll(dy)) {
                    dy -= mScrollConsumed[1];
                    mLastY = currentY - mScrollOffset[1];
                    currentEvent.offsetLocation(0, -mScrollOffset[1]);
                    mNestedScrollOffsetY += mScrollOffset[1];
                }

                result = super.onTouchEvent(currentEvent);

                // Content is scrolled away from the top; don't hand the move to the parent
                if (computeVerticalScrollOffset() != 0) {
                    return false;
                }

                // Offers dy to the parent again; mScrollOffset is rewritten with how far the view
                // moved.
                if (shouldNestedScroll(dy)) {
                    currentEvent.offsetLocation(0, mScrollOffset[1]);
                    mNestedScrollOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                result = super.onTouchEvent(currentEvent);
                stopNestedScroll();

                break;
            }
        }

        return result;
    }

    /**
     * True when the parent consumed some of dy; mScrollConsumed and mScrollOffset are filled in.
     */
    private boolean shouldNestedPreScroll(int dy) {
        return dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset);
    }

    private boolean shouldNestedScroll(int dy) {
        return dispatchNestedScroll(0, mScrollOffset[1], 0, dy, mScrollOffset);
    }

    /**
     * Render an article. This method also configures the {@link ArticleWebView} by setting
     * the text encoding, enabling JavaScript and installing the article web client.
     *
     * @param articleDetails an article or attachment
     * @param configuration the configuration used to render the article
     * @return Async operation that will be completed once the article has finished loading
     */
    public Async<Void> showArticle(ArticleDetails articleDetails, ArticleWebViewConfiguration configuration) {
        // configuration must not be null; it is dereferenced below.
        mArticleDetails = articleDetails;
        mArticleConfiguration = configuration;

        // Each call replaces the pending async; only the current one is completed by
        // onArticleLoaded.
        mResultsAsync = BasicAsync.create();

        // Notify communication provider that things did not go as expected
        mWebResourceErrorListener = configuration.getWebResourceErrorListener();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.salesforce_contrast_inverted));

        // All the default settings
        final WebSettings settings = getSettings();
        settings.setSafeBrowsingEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);

        // Resources requested by the page are served through the knowledge client's resource
        // cache.
        ArticleDetailWebClient client = ArticleDetailWebClient.create(configuration.getKnowledgeClient().getResourceCacher().getCache());
        client.setListener(new ArticleWebViewResultsListener());
        setWebViewClient(client);

        ArticleDetailRenderer renderer = ArticleDetailRenderer.create(getContext(), articleDetails, configuration.getCssProvider(), configuration.getJsProvider());

        // Relative links in the rendered HTML resolve against the community URL.
        Tracker.loadDataWithBaseURL(this, configuration.getKnowledgeClient().getCommunityUrl(), renderer.renderHtml(articleDetails),
                "text/html", Xml.Encoding.UTF_8.toString(), null);

        return mResultsAsync;
    }

    /**
     * If you have a {@link ViewGroup} from which you wish to remove this view, this should be called per lifecycle.
     */
    public void cleanup() {

        // Remove ourselves from our container
        final ViewParent parent = getParent();
        // Removes only this view from the parent.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }

        // Clean up
        mArticleDetails = null;
        mArticleConfiguration = null;

        // Clean up the web view
        clearHistory();
        clearCache(true);
        // After destroy the WebView must not be used again; create a new instance for the next
        // article.
        destroy();
    }

    void onLinkSelected(ArticleSummary articleSummary) {
        if (mOnLinkSelectedListener != null) {
            mOnLinkSelectedListener.onLinkSelected(articleSummary);
        }
    }

    void onLinkSelected(Uri uri) {
        if (mOnLinkSelectedListener != null) {
            mOnLinkSelectedListener.onLinkSelected(uri);
        }
    }

    void onLinkSelectionError(Throwable error) {
        if (mOnLinkSelectedListener != null) {
            mOnLinkSelectedListener.onLinkSelectionError(error);
        }
    }

    /**
     * Smart link listener to be notified when the article detail web view wants to navigate to a link that has been selected
     */
    public interface OnLinkSelectedListener {
        /**
         * Called when a smart link representation was returned by the backing library. This is emitted when the underlying library
         * has decided that the requested URI matches an article from the community
         */
        void onLinkSelected(ArticleSummary articleSummary);

        /**
         * Called when a generic link that could not be serviced by the backing library are emitted (file attachments, external urls,
         * etc..). This should be uses as a signal to have the external OS handle the URI appropriately
         */
        void onLinkSelected(Uri uri);

        /**
         * Called when a smart link navigation error has been recognized
         */
        void onLinkSelectionError(Throwable throwable);
    }

    public interface WebResourceErrorListener {
        void onWebResourcesError(Uri failingUrl, int errorCode, String description);
    }

    class ArticleWebViewResultsListener implements ArticleDetailWebClient.Listener {
        @Override
        public void onArticleLoaded() {
            // Completes once and drops the reference, so a later load event does nothing.
            if (mResultsAsync != null) {
                mResultsAsync.complete();
                mResultsAsync = null;
            }
        }

        @Override
        public void onLinkSelected(Uri uri) {
            // First check that listener exists, if it doesn't fall back to launching via Android Intent system
            if (mOnLinkSelectedListener == null) {
                // Create intent without specifying the sub-class of android component being targeted
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);

                // Do not inform consumer through our public API, this link is handled implicitly by OS
                return;
            }

            // A smart link starts with the community URL and has a path beginning with /articles/.
            if (isSmartLink(mArticleConfiguration.getKnowledgeClient().getCommunityUrl(), uri)) {
                // Tells a completion that delivered an article apart from one that delivered none.
                final AtomicBoolean hasResult = new AtomicBoolean();
                // For a path such as /articles/abc, the article id is abc.
                String articleId = uri.getLastPathSegment();
                KnowledgeClient client = mArticleConfiguration.getKnowledgeClient();

                // Extract and execute the request. Boolean flag will ensure one or the other event is sent.
                ArticleDetailRequest.builder(articleId)
                        .returnCachedResults(!Connectivity.isConnected(getContext()))
                        .submit(client)
                        .onResult(new Async.ResultHandler<ArticleDetails>() {
                            @Override
                            public void handleResult(Async<?> async, ArticleDetails result) {
                                hasResult.set(true);
                                ArticleWebView.this.onLinkSelected(result);
                            }
                        })
                        .onComplete(new Async.CompletionHandler() {
                            @Override
                            public void handleComplete(Async<?> async) {
                                if (!hasResult.get()) {
                                    onLinkSelectionError(new Exception("Article is not cached."));
                                }
                            }
                        })
                        .onError(new Async.ErrorHandler() {
                            @Override
                            public void handleError(Async<?> async, Throwable error) {
                                onLinkSelectionError(error);
                            }
                        });
            } else {
                ArticleWebView.this.onLinkSelected(uri);
            }
        }

        @Override
        public void onError(Uri failingUrl, int errorCode, String description) {
            // Forwards to the listener taken from the configuration in showArticle.
            mWebResourceErrorListener.onWebResourcesError(failingUrl, errorCode, description);
        }

        private boolean isSmartLink(String baseUrl, Uri uri) {
            return uri.toString().startsWith(baseUrl) && uri.getPath().startsWith("/articles/");
        }
    }
}
