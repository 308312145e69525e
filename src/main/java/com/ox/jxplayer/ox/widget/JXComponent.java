/*
 * Builds a clickable overlay from JSON descriptions: setImageView and setTextView add positioned
 * image, text or HTML children, and updateImageView and updateTextView later find those children
 * again by the integer code stored as their view tag, then restyle them in place or create any
 * that are missing. Each entry's x, y, w and h go through JXUtilities.dipToPix and become the
 * child's width, height and left/top margins in this RelativeLayout. A child's click, and a click
 * on the component itself once setBackgroundColor has run, reports a JSONObject {"code": n} to the
 * single OnActionListener. The listener is read at click time, so it may be set before or after
 * the views are built. The imageGetter downloads inline HTML images on a thread pool that all
 * instances share.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.widget.CornerImageView;
import com.ox.widget.RCRelativeLayout;
import com.ox.widget.SmartImageTask;
import com.ox.widget.WebImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JXComponent extends RCRelativeLayout {
    private final static int LOADING_THREADS = 4;
    /**
     * Static, so every JXComponent shares it: at most four imageGetter downloads run at once
     * across all instances, and further tasks wait in the executor's queue.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);// 固定四个线程来执行任务
    /**
     * Read when a click happens, not when a handler is built; while it is null, every click is
     * ignored.
     */
    private OnActionListener listener;
    /**
     * The inflated tv_background view; only setBackgroundColor paints it, so its color and alpha
     * stay separate from the children added after it, which draw on top.
     */
    private View background;

    /**
     * Receives a new JSONObject holding only the key "code". It is the clicked child's code, or
     * the code given to setBackgroundColor for a click on the component itself.
     */
    public interface OnActionListener {
        void onClick(JSONObject data);
    }

    /**
     * Both constructors inflate the layout and find the background view, which
     * setBackgroundColor relies on.
     */
    public JXComponent(Context context) {
        this(context, null);
    }

    public JXComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jx_component, this, true);
        background = findViewById(R.id.tv_background);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it can't parse, and the alpha
     * applies to the background view only, not to the children. Each call also replaces the
     * component's own click handler, so the code from the last call is the one reported.
     */
    public void setBackgroundColor(String backgroundColor, float alpha, final int code) {
        background.setBackgroundColor(Color.parseColor(backgroundColor));
        background.setAlpha(alpha);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JXComponent.this.listener != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        JXComponent.this.listener.onClick(jsonObject);
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }

    /**
     * Adds one new rounded CornerImageView per entry without looking for existing tags, so calling
     * it twice with the same codes leaves two views per code, and later updates reach only the one
     * findViewWithTag returns. A null or empty array does nothing; each element must be a JSON
     * object, because optJSONObject yields null otherwise and the optInt call below would then
     * throw.
     */
    public void setImageView(JSONArray jsonArray) {

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                final int code = jsonObject.optInt("code", 0);
                int x = JXUtilities.dipToPix(getContext(), jsonObject.optInt("x", 0));
                int y = JXUtilities.dipToPix(getContext(), jsonObject.optInt("y", 0));
                int w = JXUtilities.dipToPix(getContext(), jsonObject.optInt("w", 0));
                int h = JXUtilities.dipToPix(getContext(), jsonObject.optInt("h", 0));
                int radius = JXUtilities.dipToPix(getContext(), jsonObject.optInt("radius", 0));
                // Only 1 changes the scale type, to FIT_XY; any other value keeps the
                // CornerImageView's default.
                int scaleType = jsonObject.optInt("scaleType", 0);
                String path = jsonObject.optString("path", "");


                // Example: x=10 and y=20 put the view's top-left corner dipToPix(10) from this
                // layout's left edge and dipToPix(20) from its top, at a size of dipToPix(w) by
                // dipToPix(h).
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;

                CornerImageView imageView = new CornerImageView(getContext());
                if (scaleType == 1) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setType(CornerImageView.TYPE_ROUND);
                imageView.setRoundRadius(radius);
                imageView.setLayoutParams(layoutParams);
                // This test runs before the http test, so a remote GIF still goes to Glide as an
                // animated GIF. Only the exact suffixes "gif" and "GIF" match, so a path ending in
                // "Gif" falls through to the checks below.
                if (path.endsWith("gif") || path.endsWith("GIF")) {
                    Glide.with(getContext()).asGif().load(path).into(imageView);
                } else {

                    // http地址用setImageUrl加载，否则交给Glide加载
                    if (path.startsWith("http")) {
                        // The "http" prefix also matches "https" paths.
                        imageView.setImageUrl(path);
                    } else {
                        Glide.with(getContext()).load(path).into(imageView);
                    }
                }
                // The tag is the boxed Integer code, and findViewWithTag compares tags with
                // equals; this is how updateImageView and updateTextView find the view later.
                imageView.setTag(code);
                // code is a final local captured per entry, so each child reports its own code
                // rather than the last one in the array.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JXComponent.this.listener != null) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("code", code);
                                JXComponent.this.listener.onClick(object);
                            } catch (JSONException e) {

                            }
                        }
                    }
                });
                addView(imageView);
            }
        }
    }

    /**
     * Adds a WebView when isHtml is true and a TextView otherwise, again without checking for an
     * existing view with the same tag. Missing keys fall back to alignment 0 (centered), textSize
     * 12 and empty text.
     */
    public void setTextView(JSONArray jsonArray) {

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                final int code = jsonObject.optInt("code", 0);
                int x = JXUtilities.dipToPix(getContext(), jsonObject.optInt("x", 0));
                int y = JXUtilities.dipToPix(getContext(), jsonObject.optInt("y", 0));
                int w = JXUtilities.dipToPix(getContext(), jsonObject.optInt("w", 0));
                int h = JXUtilities.dipToPix(getContext(), jsonObject.optInt("h", 0));
                int alignment = jsonObject.optInt("alignment", 0);
                int textSize = jsonObject.optInt("textSize", 12);
                String text = jsonObject.optString("text", "");
                boolean isHtml = jsonObject.optBoolean("isHtml", false);
                // Only values starting with '#' reach Color.parseColor; anything else, including a
                // color name, is replaced by the default string. A malformed '#' value still makes
                // parseColor throw IllegalArgumentException.
                String textColor = jsonObject.optString("textColor", "#01000000");
                if (!textColor.startsWith("#")) {
                    textColor = "#01000000";
                }

                RelativeLayout.LayoutParams layoutParams = new LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;

                // In this branch the text is treated as markup by getHtmlData, and textColor,
                // textSize and alignment are not applied.
                if (isHtml) {
                    WebView view = new WebView(getContext());
                    view.setLayoutParams(layoutParams);
                    view.setTag(code);
                    addView(view);
                    // The component's background shows through, matching the transparent body set
                    // in getHtmlData.
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.loadDataWithBaseURL(null, getHtmlData(text), "text/html", "utf-8", null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (JXComponent.this.listener != null) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    JXComponent.this.listener.onClick(object);
                                } catch (JSONException e) {

                                }
                            }
                        }
                    });
                } else {
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(layoutParams);
                    textView.setTag(code);
                    addView(textView);

                    textView.setText(text);
                    textView.setTextColor(Color.parseColor(textColor));
                    // setTextSize(float) takes scaled pixels, so textSize is in sp, while the
                    // positions above were converted from dp to pixels.
                    textView.setTextSize(textSize);
                    setLabelTextPosition(textView, alignment);
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (JXComponent.this.listener != null) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    JXComponent.this.listener.onClick(object);
                                } catch (JSONException e) {

                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Reuses the child whose tag equals the entry's code and changes it in place, or adds a new
     * CornerImageView when no view has that tag. If the tagged view is not a CornerImageView, such
     * as a text child with the same code, the entry is skipped and that view keeps its state.
     */
    public void updateImageView(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                final int code = jsonObject.optInt("code", 0);
                CornerImageView imageView = null;
                // findViewWithTag checks this component's own tag first and then searches children
                // depth-first, returning the first match. With duplicate codes, only that one view
                // is updated.
                View view = findViewWithTag(code);
                if (view != null) {
                    if (view instanceof CornerImageView) {
                        imageView = (CornerImageView) view;
                    }

                } else {
                    imageView = new CornerImageView(getContext());
                    addView(imageView);
                }
                if (imageView != null) {
                    int x = JXUtilities.dipToPix(getContext(), jsonObject.optInt("x", 0));
                    int y = JXUtilities.dipToPix(getContext(), jsonObject.optInt("y", 0));
                    int w = JXUtilities.dipToPix(getContext(), jsonObject.optInt("w", 0));
                    int h = JXUtilities.dipToPix(getContext(), jsonObject.optInt("h", 0));
                    int radius = JXUtilities.dipToPix(getContext(), jsonObject.optInt("radius", 0));
                    int scaleType = jsonObject.optInt("scaleType", 0);
                    String path = jsonObject.optString("path", "");

                    RelativeLayout.LayoutParams layoutParams = new LayoutParams(w, h);
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;

                    // Since only scaleType 1 sets anything, a reused view that is already FIT_XY
                    // stays FIT_XY when a later entry gives 0.
                    if (scaleType == 1) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    imageView.setType(CornerImageView.TYPE_ROUND);
                    imageView.setRoundRadius(radius);
                    imageView.setLayoutParams(layoutParams);
                    if (path.endsWith("gif") || path.endsWith("GIF")) {
                        Glide.with(getContext()).asGif().load(path).into(imageView);
                    } else {

                        // http地址用setImageUrl加载，否则交给Glide加载
                        if (path.startsWith("http")) {
                            imageView.setImageUrl(path);

                        } else {
                            Glide.with(getContext()).load(path).into(imageView);
                        }
                    }

                    // Setting the tag and click listener again makes a newly created view findable
                    // by later updates. For a reused view, it replaces the old handler with one
                    // that captures the same code.
                    imageView.setTag(code);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (JXComponent.this.listener != null) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("code", code);
                                    JXComponent.this.listener.onClick(object);
                                } catch (JSONException e) {

                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * An existing tagged view is updated only when its type fits isHtml: a WebView for true, a
     * TextView for false. Otherwise nothing changes and no second view is added; for example, an
     * entry that switches a code from plain text to HTML leaves the old TextView as it was. When
     * no view has the tag, a new one is built the same way setTextView builds it.
     */
    public void updateTextView(JSONArray jsonArray) {

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                final int code = jsonObject.optInt("code", 0);
                int x = JXUtilities.dipToPix(getContext(), jsonObject.optInt("x", 0));
                int y = JXUtilities.dipToPix(getContext(), jsonObject.optInt("y", 0));
                int w = JXUtilities.dipToPix(getContext(), jsonObject.optInt("w", 0));
                int h = JXUtilities.dipToPix(getContext(), jsonObject.optInt("h", 0));
                int alignment = jsonObject.optInt("alignment", 0);
                int textSize = jsonObject.optInt("textSize", 12);
                String text = jsonObject.optString("text", "");
                boolean isHtml = jsonObject.optBoolean("isHtml", false);
                String textColor = jsonObject.optString("textColor", "#01000000");
                // Same rule as setTextView: only '#'-prefixed strings are passed to
                // Color.parseColor.
                if (!textColor.startsWith("#")) {
                    textColor = "#01000000";
                }
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;

                View view = findViewWithTag(code);
                if (view != null) {
                    // An image child with the same code fails both instanceof checks, so it is
                    // left unchanged.
                    if (isHtml) {
                        if (view instanceof WebView) {
                            WebView webView = (WebView) view;
                            webView.setLayoutParams(layoutParams);
                            webView.setTag(code);
                            webView.setBackgroundColor(Color.TRANSPARENT);
                            webView.loadDataWithBaseURL(null, getHtmlData(text), "text/html", "utf-8", null);
                            webView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (JXComponent.this.listener != null) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("code", code);
                                            JXComponent.this.listener.onClick(object);
                                        } catch (JSONException e) {

                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            textView.setLayoutParams(layoutParams);
                            textView.setTag(code);

                            textView.setText(text);
                            textView.setTextColor(Color.parseColor(textColor));
                            textView.setTextSize(textSize);
                            setLabelTextPosition(textView, alignment);
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (JXComponent.this.listener != null) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("code", code);
                                            JXComponent.this.listener.onClick(object);
                                        } catch (JSONException e) {

                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Built and added exactly as in setTextView, so later calls can find this view
                    // by its tag.
                    if (isHtml) {
                        WebView webView = new WebView(getContext());
                        webView.setLayoutParams(layoutParams);
                        webView.setTag(code);
                        addView(webView);
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        webView.loadDataWithBaseURL(null, getHtmlData(text), "text/html", "utf-8", null);
                        webView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (JXComponent.this.listener != null) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("code", code);
                                        JXComponent.this.listener.onClick(object);
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        });
                    } else {
                        TextView textView = new TextView(getContext());
                        textView.setLayoutParams(layoutParams);
                        textView.setTag(code);
                        addView(textView);

                        textView.setText(text);
                        textView.setTextColor(Color.parseColor(textColor));
                        textView.setTextSize(textSize);
                        setLabelTextPosition(textView, alignment);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (JXComponent.this.listener != null) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("code", code);
                                        JXComponent.this.listener.onClick(object);
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Can be called before or after the children exist, because every handler reads the field at
     * click time; null turns click reporting off.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        listener = onActionListener;
    }

    /**
     * Wraps the text in a minimal page. The viewport meta fits the page to the device width at
     * scale 1.0 with zoom disabled. The text is concatenated without escaping, so any tags in it
     * render as HTML.
     */
    private String getHtmlData(String bodyHTML) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> </head>" +
                "<body style=\"background-color:transparent\">" + bodyHTML + "</body></html>";

    }

    /**
     * Maps alignment 0 to 9 onto TextView gravity. Values 4, 8 and 9 pair TOP, BOTTOM or
     * CENTER_VERTICAL with CLIP_HORIZONTAL. Any other number leaves the gravity the TextView
     * already has.
     */
    private void setLabelTextPosition(TextView textView, int alignment) {
        if (alignment == 0) {
            //居中
            textView.setGravity(Gravity.CENTER);
        } else if (alignment == 1) {
            //左-上
            textView.setGravity(Gravity.TOP);
        } else if (alignment == 2) {
            //上
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (alignment == 3) {
            //右-上
            textView.setGravity(Gravity.RIGHT);
        } else if (alignment == 4) {
            textView.setGravity(Gravity.TOP | Gravity.CLIP_HORIZONTAL);
        } else if (alignment == 5) {
            //左-下
            textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        } else if (alignment == 6) {
            //下
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else if (alignment == 7) {
            //右-下
            textView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        } else if (alignment == 8) {
            textView.setGravity(Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL);
        } else if (alignment == 9) {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CLIP_HORIZONTAL);
        }
    }

    /**
     * Returns a placeholder at once and downloads in the background, one download per image, so
     * every image of a text loads. On success the bounds take the bitmap size: a 200x100 bitmap
     * gives (0, 0, 200, 100).
     */
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();

            //开启异步线程去下载图片
            SmartImageTask task = new SmartImageTask(getContext(), new WebImage(source));
            task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    // A null bitmap leaves the placeholder empty: its bounds stay as they were and
                    // draw paints nothing.
                    if (bitmap != null) {
                        urlDrawable.bitmap = bitmap;
                        urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            });
            // Only the task is queued here. The drawable is returned before the download finishes,
            // so the text is first laid out around the empty placeholder.
            threadPool.execute(task);
            return urlDrawable;
        }
    };

    /**
     * Holds the bitmap set by the download callback and draws it at the canvas origin with this
     * drawable's paint. Until that bitmap arrives, draw paints nothing.
     */
    class URLDrawable extends BitmapDrawable {

        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

}
