package com.welriren.washio.ui;

import com.welriren.washio.R;
import com.welriren.washio.utils.Utils;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

class AddPaymentFragmentClosure5 extends TokenCallback
  {
    final AddPaymentFragment fragment;

    AddPaymentFragmentClosure5(AddPaymentFragment fragment)
    {
      this.fragment = fragment;
    }

    public void onError(Exception error)
    {
      Utils.showToast(this.fragment.activity, R.string.failed_add_card);
    }

    public void onSuccess(Token token)
    {
      new AddPaymentFragmentClosure5x1(this, token).start();
    }
  }
