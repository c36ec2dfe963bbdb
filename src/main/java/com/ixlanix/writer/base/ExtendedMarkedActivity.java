/*
 * Hosts a Markdown preview in a WebView that loads a bundled asset page, drives it only through
 * JavaScript calls, and adapts the app bar and the page colors to an optional wallpaper. The
 * wallpaper path is read into background in onCreate and then consulted by initViews,
 * setElevationNone and the page-finished handler, so those read whatever onCreate has stored.
 * setupWebView registers a bridge, configures the view and loads the page. When loading finishes,
 * theme colors, font size, font face and alignment are pushed in, and onWebViewReady hands the
 * view to the subclass, which then feeds text through renderMarkdown. The page can send files back
 * through the bridge, which writes them on a background task.
 */
package com.ixlanix.writer.base;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.ExtendedFileActivity;

import java.io.OutputStream;

import markdown.JsEscaper;

import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

import app.util.StreamUtils;

import app.data.EditorSettings;
import app.data.FontManager;
import app.data.ThemeUtils;

import app.util3.AppSettings;

import app.log.Logger;

import app.ui.ExportResultDialog;

import app.editor.TextStatistics;

/**
 * 带有自定义WebView的主页面
 */
public abstract class ExtendedMarkedActivity extends ExtendedFileActivity {

    /**
     * Wallpaper path from editor settings. Null or empty means no wallpaper and selects the themed
     * app bar, the opaque page background and the elevated selector; any other value selects the
     * transparent variants.
     */
    private String background;

    /**
     * 创建字符串
     * @param text 从编辑器获取到的纯文本文件
     * @return 返回创建好的数据
     */
    public CharSequence buildStatsText(CharSequence text) {
        // Builds "<characters label>: n · <words label>: n · <paragraphs label>: n" with labels
        // from string resources and counts from TextStatistics. The builder is returned as is,
        // without toString. A null text becomes the string "null" through String.valueOf and is
        // counted as such.
        StringBuilder builder = new StringBuilder();
        String value = String.valueOf(text);
        builder.append(getString(R.string.characters)).append(": ")
                .append(TextStatistics.countChars(value)).append(' ').append('·').append(' ')
                .append(getString(R.string.words)).append(": ")
                .append(TextStatistics.countWords(value)).append(' ').append('·').append(' ')
                .append(getString(R.string.paragraphs)).append(": ")
                .append(TextStatistics.countLines(value));
        return builder;
    }

    /**
     * Evaluation is asynchronous. The callback receives the script's result as a JSON string and
     * only logs it, so callers never see return values. WebView requires this call on the UI
     * thread.
     */
    public void runJavascript(final WebView webView, final String javaScript) {
        webView.evaluateJavascript(javaScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.debug(ExtendedActivity.className, "receive value is " + value);
            }
        });
    }

    /**
     * 将纯markdown文本语法渲染为html
     * @param text 纯markdown文本
     */
    public void renderMarkdown(WebView webView, CharSequence text) {
        // Null or empty text clears the page with parse('') and skips escaping.
        if (TextUtils.isEmpty(text)) {
            runJavascript(webView, "javascript:parse('')");
        } else {
            // The escaped text is spliced between single quotes in the script below, so it must
            // come back with no bare quote or line break, or the script would not parse.
            String markdown = JsEscaper.prepareText(String.valueOf(text));
            Logger.debug(ExtendedActivity.className, "markdown is " + markdown);
            runJavascript(webView, "javascript:parse('" + markdown + "')");
        }
    }

    /**
     * 加载进入网页
     */
    public void loadIndexPage(WebView webView) {
        // The asset prefix of this URL is what makes onPageStarted set assetPage, which in turn
        // lets BlobBridge.saveBlob act.
        webView.loadUrl("file:///android_asset/www/index.html");
    }

    /**
     * 配置WebView
     * @param webView 视图
     */
    public void setupWebView(final WebView webView) {
        // Page scripts see the bridge as the global object Java. The client below keeps the
        // bridge's assetPage flag in step with the current URL.
        final BlobBridge blobBridge = new BlobBridge();
        webView.addJavascriptInterface(blobBridge, "Java");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Wide viewport, overview mode and all zooming are off, so the page lays out at view width
        // and its text size follows only setFontSize.
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The page is driven only through script functions such as parse and setColorStyle, so
        // JavaScript must be on. File access covers file URLs such as the index page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        // A transparent view lets the wallpaper behind it show through when the page background is
        // sent as fully transparent.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every navigation. After a web link is followed the flag drops to false,
                // and saveBlob calls from that page are ignored.
                blobBridge.assetPage = url != null && url.startsWith("file:///android_asset/");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成之后立即执行对webView的设置
                try {
                    // An opaque black or white color, chosen to contrast with the surface for the
                    // separator.
                    int separatorColor;
                    // 背景亮度
                    double luminance = ColorUtils.calculateLuminance(ThemeUtils.getColorAttr(ExtendedMarkedActivity.this, R.attr.colorSurface));
                    // Chooses the separator base by surface luminance. A white surface (1.0) gets
                    // black; a dark surface such as #303030 (about 0.03) gets white.
                    if (luminance > 0.5) {
                        // 颜色过浅使用黑色
                        separatorColor = Color.BLACK;
                    } else {
                        separatorColor = Color.WHITE;
                    }

                    // 背景色
                    String colorBackground;
                    // Without a wallpaper the page paints the surface color. With one it gets
                    // fully transparent, so the wallpaper behind the transparent WebView shows.
                    if (TextUtils.isEmpty(background)) {
                        colorBackground = ThemeUtils.getColorHex(ExtendedMarkedActivity.this, R.attr.colorSurface);
                    } else {
                        colorBackground = "#00000000";
                    }

                    // 强调色
                    String colorAccent = ThemeUtils.getColorHex(ExtendedMarkedActivity.this, R.attr.colorAccent);

                    // 文字色
                    String colorText = ThemeUtils.getColorHex(ExtendedMarkedActivity.this, R.attr.textColorPrimary);

                    // 辅助文字色
                    String colorHint = ThemeUtils.getColorHex(ExtendedMarkedActivity.this, R.attr.textColorSecondary);

                    // 分隔线
                    String colorSeparate = "rgba(" + ThemeUtils.colorToString(separatorColor, 0.05f) + ")";

                    // 对WebView的颜色进行设置，文字色以及强调色
                    String colorJs = "javascript:setColorStyle('" + colorBackground + "', '" + colorAccent + "', '" + colorText + "', '" + colorHint + "', '" + colorSeparate + "')";
                    // Arguments follow the order setColorStyle takes: background, accent, text,
                    // hint, then the separator, which is the contrast color at 5% alpha as an
                    // rgba() value.
                    runJavascript(webView, colorJs);

                    // 获取屏幕像素密度
                    DisplayMetrics metrics = getResources().getDisplayMetrics();

                    // 配置文字大小
                    String textSizeJs = "javascript:setFontSize('" + EditorSettings.getTextSize(ExtendedMarkedActivity.this) / metrics.density + "px')";
                    // The editor text size is divided by screen density to give CSS pixels. For
                    // example, 48 at density 3.0 sends setFontSize('16.0px').
                    runJavascript(webView, textSizeJs);

                    // The path becomes the src of an @font-face rule for the family customFont.
                    // The rule is passed as CSS text inside a double-quoted script string.
                    String fontFace = FontManager.getFontPath();

                    // 绘制字体
                    String textTypefaceJs = "javascript:applyFont('customFont', \"" +
                            "@font-face {font-family: 'customFont';" +
                            "src: url('" + fontFace + "') format('truetype');" +
                            "}" +
                            "\")";
                    runJavascript(webView, textTypefaceJs);

                    // 文字居中
                    if (Layout.Alignment.ALIGN_CENTER == EditorSettings.getLineAlignment()) {
                        // Only centered alignment is sent; any other alignment leaves the page's
                        // own default.
                        String textAlignJs = "javascript:setTextAlign('center')";
                        runJavascript(webView, textAlignJs);
                    }

                    // 准备完成
                    onWebViewReady(webView);
                } catch (Exception exception) {
                    // Any failure while styling is logged and onWebViewReady is skipped, so the
                    // subclass does not get the view for that load.
                    Logger.error(exception);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below cancels the WebView's own navigation in every case. An
                // empty URL is simply dropped.
                if (!TextUtils.isEmpty(url)) {
                    // Web URLs load in this same view, which fires onPageStarted and clears
                    // assetPage. Anything else, such as mailto or tel, goes to another app with a
                    // fade animation; if no app handles it, the error is only logged.
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        // 正常的超链接
                        view.loadUrl(url);
                    } else {
                        // 作为邮件或者电话等系统链接直接打开
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setData(Uri.parse(url));
                            ContextCompat.startActivity(ExtendedMarkedActivity.this, intent, ActivityOptionsCompat.makeCustomAnimation(ExtendedMarkedActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle());
                        } catch (Exception exception) {
                            Logger.error(exception);
                        }
                    }
                }
                return true;
            }
        });

        // 加载页面信息
        loadIndexPage(webView);
    }

    /**
     * 页面加载完成时调用
     */
    public abstract void onWebViewReady(WebView webView);

    /**
     * Renders the view's full content into a JPEG at uri, not just the visible part. The view is
     * measured unconstrained in both directions, laid out at that size and given the surface color
     * as background. It is then drawn into an ARGB bitmap, and the bitmap is compressed into the
     * stream. The original background is restored and the bitmap recycled in finally, whether or
     * not writing succeeds. Failures are only logged. It touches views, so it must run on the UI
     * thread.
     */
    public void saveViewAsImage(View view, Uri uri) {
        // 缓存背景属性
        Drawable background = view.getBackground();

        // 计算View的实际尺寸
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at the measured size makes draw cover all content. For example, a view
        // measured at 900×5000 yields a 900×5000 bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 设置导出image图片背景
        view.setBackgroundColor(ThemeUtils.getColorAttr(this, R.attr.colorSurface));
        view.setDrawingCacheEnabled(true);

        // 创建缓存
        view.buildDrawingCache();

        // 创建Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // 绘制所需视图区域
        Paint paint = new Paint();
        // The canvas is backed by the bitmap, so view.draw paints straight into the image that
        // gets compressed.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, bitmap.getHeight(), paint);

        // 绘制到画布上
        view.draw(canvas);

        // 保存到指定的文件中
        ContentResolver resolver = getContentResolver();
        try {
            // Exceptions from opening or compressing are caught and logged, so the caller gets no
            // sign of failure.
            OutputStream stream = resolver.openOutputStream(uri);

            // 压缩保存
            StreamUtils.compressToJpeg(bitmap, stream);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // 恢复原有背景
            view.setBackground(background);
            // 清理开销
            bitmap.recycle();
        }
    }

    /**
     * Without a wallpaper the inflated app bar is kept and only tinted. With one, the app bar is
     * replaced by a copy inflated under a fixed theme, made transparent and reinserted, so the
     * wallpaper set on the coordinator shows behind it.
     */
    @Override
    public void initViews() {
        // 初始化视图
        appBarLayout = findViewById(R.id.app_bar_layout);

        if (TextUtils.isEmpty(background)) {
            // 没有背景图片时
            if (AppSettings.isTranslucentStatusBar()) {
                // The status bar foreground becomes black at alpha 50, and only when translucent
                // status bar is enabled.
                appBarLayout.setStatusBarForegroundColor(Color.argb(50, 0, 0, 0));
            }

            // 折叠布局
            collapsingToolbar = findViewById(R.id.collapsing_layout);
            // The scrim is the primary color at alpha 245 of 255.
            collapsingToolbar.setStatusBarScrimColor(ThemeUtils.getColorAttrWithAlpha(this, R.attr.colorPrimary, 245));
        } else {
            // 代表存在背景图片，需要转换状态栏颜色
            setLightStatusBar(true);

            // The wallpaper goes on the coordinator, behind every child including the WebView.
            ViewGroup layout = findViewById(R.id.coordinator_layout);
            layout.setBackground(EditorSettings.loadWallpaper(this, background));

            // 移除原有的AppBarLayout
            layout.removeView(appBarLayout);

            // 重新设置一款
            appBarLayout = (AppBarLayout) LayoutInflater.from(new ContextThemeWrapper(this, R.style.ThemeFFFFFF)).inflate(getAppBarLayoutId(), null);
            // Inflated with no parent, the new app bar gets its layout params when it is added at
            // index 0 below, which makes it the coordinator's first child.
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);

            // 重新绘制
            layout.addView(appBarLayout, 0, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 折叠布局
            collapsingToolbar = findViewById(R.id.collapsing_layout);
            // The collapsing layout is looked up after the swap, so it is the one inside the new
            // app bar. Its scrim is black at alpha 70.
            collapsingToolbar.setStatusBarScrimColor(Color.argb(70, 0, 0, 0));
        }

        // This applies to both branches: the scrim fades over 300 ms.
        collapsingToolbar.setScrimAnimationDuration(300);
        // Looked up last so that, with a wallpaper, it is the toolbar of the replacement app bar.
        materialToolbar = findViewById(R.id.material_toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden and the window does not resize or pan for it. A failure here
        // is only logged.
        try {
            // 隐藏软键盘且不调整布局
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
            Logger.error(e);
        }

        // 加载背景图片
        background = EditorSettings.getWallpaperPath();
    }

    /**
     * Uses selector_elevation without a wallpaper and selector_elevation_none with one, so an app
     * bar over a wallpaper shows no elevation.
     */
    @Override
    public void setElevationNone() {
        if (TextUtils.isEmpty(background)) {
            applyElevation(R.drawable.selector_elevation);
        } else {
            applyElevation(R.drawable.selector_elevation_none);
        }
    }

    /**
     * Layout inflated for the replacement app bar in wallpaper mode. Its root must be an
     * AppBarLayout, because initViews casts it.
     */
    public abstract int getAppBarLayoutId();

    /**
     * Receives files produced by the page script as data URLs and writes them to a content URI off
     * the UI thread. It reports progress, then either a result dialog or a failure message.
     */
    private class BlobBridge {

        /**
         * Written on the UI thread by onPageStarted and read on the thread that runs JavaScript
         * interface calls, hence volatile.
         */
        private volatile boolean assetPage;

        @JavascriptInterface
        public void saveBlob(String fileUri, String base64Data) {
            // Calls from a non-asset page or with an empty argument are dropped silently: no task,
            // no progress and no message.
            if (assetPage && !TextUtils.isEmpty(fileUri) && !TextUtils.isEmpty(base64Data)) {
                TaskRunner.execute(new BackgroundTask<Uri>() {
                    @Override
                    public Uri doInBackground() {
                        Uri uri = Uri.parse(fileUri);
                        OutputStream outputStream = null;
                        try {
                            // 数据格式为：前缀,base64数据
                            String[] strings = base64Data.split(",");

                            // The data must split on commas into exactly two parts, as in
                            // "data:<mime>;base64,<payload>". Base64 text has no commas, so any
                            // other count means malformed input and fails the task.
                            if (strings.length == 2) {
                                // 解码
                                byte[] data = Base64.decode(strings[1], Base64.DEFAULT);

                                // 正确输出
                                outputStream = getContentResolver().openOutputStream(uri);
                                // Writes the decoded bytes in full. The finally block closes the
                                // stream, and receives null when the split check failed before it
                                // was opened.
                                outputStream.write(data, 0, data.length);
                            } else {
                                throw new IllegalArgumentException("not prefix,base64 data");
                            }
                        } catch (Exception e) {
                            // TaskRunner logs the failure, then calls onFailure.
                            throw new IllegalStateException(e);
                        } finally {
                            StreamUtils.closeAll(outputStream);
                        }
                        // The URI goes to onSuccess, which shows it in the result dialog.
                        return uri;
                    }
                }, new TaskCallback<Uri>() {
                    @Override
                    public void onFailure() {
                        dismissProgress();
                        // Dismisses the progress shown in onStart and shows the generic failure
                        // text.
                        showMessage(getString(R.string.failed));
                    }

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        // Progress shown in onStart is dismissed here or in onFailure.
                        dismissProgress();
                        // 准备打开导出文件的uri
                        ExportResultDialog dialog = new ExportResultDialog(ExtendedMarkedActivity.this);
                        dialog.setFileUri(uri);
                        dialog.show();
                    }
                });
            }
        }
    }
}
