/*
 * Shows the blocking update screen opened by showNextScreen. Its button opens
 * AppConfig.appStoreUrl, or fallbackStoreUrl when no app can handle the first link.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.IdeaDesign.GoodMorningQuotes.R;

import helpers.AppConfig;

public class Activity_Updated extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updated);
		
		Button btnUp = findViewById(R.id.button_updated);
		
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appStoreUrl)));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.fallbackStoreUrl)));
				}
			}
		});
	}

	@Override
	public final void onBackPressed() {
		finish();
		// Back finishes this screen and sends the task to the background instead of showing
		// another screen.
		moveTaskToBack(true);
	}

}
