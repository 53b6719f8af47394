/*
 * Shows the payment info screen, passing its layout to the base class's onCreateWithLayout instead
 * of calling super.onCreate directly, and plays a custom exit animation on back.
 */
package com.ixvotor.android.harlequin.ui.common.fragment.detail.act;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ixvotor.android.harlequin.R;

import base.BaseActivity;

public class PaymentInfoAct extends BaseActivity {


  @Override
  @SuppressLint("MissingSuperCall")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreateWithLayout(savedInstanceState, R.layout.activity_payment_info);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Set after super.onBackPressed has finished the activity, so this fade and slide-down pair
    // replaces the default closing transition.
    overridePendingTransition(R.anim.fragment_open_alpha, R.anim.close_bottom_translate);
  }

}
