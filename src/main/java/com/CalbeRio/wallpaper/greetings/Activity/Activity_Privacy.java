/*
 * Shows the bundled "privacy.html" asset in a WebView under a toolbar whose up arrow goes back;
 * the whole file is read into memory before it is handed to the WebView.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.IdeaDesign.GoodMorningQuotes.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class Activity_Privacy extends AppCompatActivity {

    public Toolbar toolbar;
    public WebView webView;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu_privacy));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // onBackPressed already finishes the activity by default, and finish is then
                // called as well.
                onBackPressed();
                finish();
            }
        });

        webView = findViewById(R.id.webView1);
        try {
            InputStream inputStream = getAssets().open("privacy.html");
            // available() is used as the file size and one read() is expected to fill the buffer;
            // new String(buffer) decodes with the platform default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the HTML is loaded through loadDataWithBaseURL with a null base URL;
                // older versions use loadData.
                webView.loadDataWithBaseURL(null, new String(buffer), "text/html;charset=UTF-8", "UTF-8", null);
            } else
                webView.loadData(new String(buffer), "text/html;charset=UTF-8", "UTF-8");

        } catch (IOException e) {
            // If the asset cannot be read, the trace is printed and the WebView stays empty.
            e.printStackTrace();
        }
    }
}
