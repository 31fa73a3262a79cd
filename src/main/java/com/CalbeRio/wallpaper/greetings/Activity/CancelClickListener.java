package com.CalbeRio.wallpaper.greetings.Activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that cancels the dialog it was built with; the exit dialog uses it for the No
 * button.
 */
public final class CancelClickListener implements View.OnClickListener {
   public final Dialog dialog;

   public CancelClickListener(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.cancel();
   }
}
