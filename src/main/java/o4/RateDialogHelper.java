package o4;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

import com.IdeaDesign.GoodMorningQuotes.R;

import helpers.AppConfig;

/**
 * The rate prompt of the Home screen. Each choice writes the appirater key the Home screen reads
 * (rateclicked, date_reminder_pressed or dontshow), commits the editor and closes the prompt.
 */
public class RateDialogHelper {

    public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate);

        Button rate = dialog.findViewById(R.id.button_rate);
        rate.setOnClickListener(v -> {
            // Same store-then-fallback order as the drawer's Rate entry.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(context.getString(R.string.appirator_market_url), context.getPackageName()))));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.fallbackStoreUrl)));
            }
            editor.putBoolean("rateclicked", true);
            editor.commit();
            dialog.dismiss();
        });

        Button later = dialog.findViewById(R.id.button_later);
        later.setOnClickListener(v -> {
            editor.putLong("date_reminder_pressed", System.currentTimeMillis());
            editor.commit();
            dialog.dismiss();
        });

        Button noThanks = dialog.findViewById(R.id.button_no_thanks);
        noThanks.setOnClickListener(v -> {
            editor.putBoolean("dontshow", true);
            editor.commit();
            dialog.dismiss();
        });

        dialog.show();
    }
}
