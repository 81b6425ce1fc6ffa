/*
 * Shows a downloaded document in the X5 reader below a top bar built in code. onCreate reads the
 * colours, title, URL, folder and file type from the extras FunUtil sets, lays out the views, then
 * starts the download on its own thread. That thread saves the URL's body to external storage and
 * opens it on the UI thread; on failure it shows a toast, records an ERROR result and finishes.
 * onDestroy hands whichever result is current to the listener FunUtil stored.
 */
package com.ellelia.fun_tbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The document viewer: a top bar with a back control and the title, above the X5 reader. The file
 * is downloaded into the folder on external storage, then opened. Closing tells FunUtil's listener.
 */
public class FunOfficeActivity extends Activity {
    private static final String TAG = "FunOfficeActivity";

    private TbsReaderView readerView;
    /**
     * Starts as CLOSE so an ordinary exit reports CLOSE; the failure path replaces it before
     * finish() so onDestroy reports ERROR instead.
     */
    private FunResultModel resultModel = new FunResultModel("CLOSE", "关闭");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 48 dp in pixels, used as the bar height; at density 2.0 it is 96 px, and the back
        // label's side padding of barHeight / 4 is then 24 px.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(Color.parseColor(intent.getStringExtra("topBarColor")));
        int titleColor = Color.parseColor(intent.getStringExtra("titleColor"));
        TextView back = new TextView(this);
        back.setText("＜ 返回");
        back.setTextColor(titleColor);
        back.setPadding(barHeight / 4, 0, barHeight / 4, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("title"));
        title.setTextColor(titleColor);
        title.setTextSize(18);
        topBar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        topBar.addView(title);

        readerView = new TbsReaderView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        // Height 0 with weight 1 lets the reader take all the height left below the bar.
        root.addView(readerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        download(intent.getStringExtra("url"), intent.getStringExtra("folder"), intent.getStringExtra("fileType"));
    }

    private void download(final String url, final String folder, final String fileType) {
        // Network and file I/O run off the main thread, where Android rejects network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is named after the last URL path segment, so a URL ending in
                    // /plan.xlsx is saved as plan.xlsx under the folder; a later download of the
                    // same name overwrites it.
                    String name = Uri.parse(url).getLastPathSegment();
                    File dir = new File(Environment.getExternalStorageDirectory(), folder);
                    dir.mkdirs();
                    final File file = new File(dir, name);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both streams close whether the copy ends or fails, and the finally
                    // disconnects on either path; any exception falls through to the catch below.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty fileType falls back to the file name's extension,
                            // e.g. "plan.xlsx" gives "xlsx".
                            String type = TextUtils.isEmpty(fileType) ? fileExtension(file.getName()) : fileType;
                            readerView.openFile(file, type);
                        }
                    });
                } catch (final Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FunOfficeActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                            resultModel = new FunResultModel("ERROR", "文件下载失败");
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Text after the last dot, or "" when there is none; "a.tar.gz" gives "gz".
     */
    private static String fileExtension(String name) {
        int i = name.lastIndexOf('.');
        return i > -1 ? name.substring(i + 1) : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is read and cleared before the call, so the listener is told once, and one
        // stored by a new actionStart inside onCallBack is not wiped.
        FunResultListener listener = FunUtil.listener;
        FunUtil.listener = null;
        if (listener != null) {
            listener.onCallBack(resultModel);
        }
    }
}
