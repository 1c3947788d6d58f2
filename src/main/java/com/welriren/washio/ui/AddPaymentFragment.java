package com.welriren.washio.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.brademex.washiocore.ConfigBase;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.welriren.washio.R;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;

public class AddPaymentFragment extends BaseFragment
{

    private Spinner months;
    private Spinner years;
    private EditText cvc;

    private CreditCardForm cardNumber;


    boolean isSigningUp;

    boolean isInfoMissing;

    Date start;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        start = new Date();
        View view = inflater.inflate(R.layout.add_card_view, container, false);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            isSigningUp = bundle.getBoolean("SIGNING_UP", false);
            isInfoMissing = bundle.getBoolean("MISSING_INFO", false);
        } else
        {
            isSigningUp = false;
            isInfoMissing = false;
        }

        containerHeight = container.getHeight();

        ImageView hero = (ImageView) view.findViewById(R.id.hero_image);
        hero.setImageResource(R.drawable.payment_add_card_hero_info);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.add_card);
        if (!isSigningUp && !isInfoMissing)
        {
            ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
            leftNavButton.setImageResource(R.drawable.ic_action_back);
            Drawable upArrowMenu = leftNavButton.getDrawable();
            int white = getResources().getColor(R.color.white);
            upArrowMenu.setColorFilter(white, PorterDuff.Mode.SRC_IN);
            leftNavButton.setImageDrawable(upArrowMenu);
            leftNavButton.setVisibility(View.VISIBLE);
            leftNavButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.onBackPressed();
                }
            });
        }

        if (isInfoMissing)
        {
            ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
            leftNavButton.setOnClickListener(v -> ((OnViewItemActionListener) activity).onNavIconClicked());

            Drawable upArrowMenu = leftNavButton.getDrawable();
            int white = ContextCompat.getColor(activity, R.color.white);
            upArrowMenu.setColorFilter(white, PorterDuff.Mode.SRC_IN);
            leftNavButton.setImageDrawable(upArrowMenu);
            leftNavButton.setVisibility(View.VISIBLE);
        }

        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.fab_button_done);
        addButton.setImageResource(isSigningUp ? R.drawable.ic_action_forward : R.drawable.ic_action_done);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(v ->
        {
            validateAndSave();
        });


        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(activity, R.array.months, R.layout.spinner_location);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        months = (Spinner) view.findViewById(R.id.months);
        months.setAdapter(adapter);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);


        ArrayList<String> yearList = new ArrayList<>();
        for (int i = 0; i < 10; i++)
        {
            yearList.add(Integer.toString(year++));
        }
        ArrayAdapter<String> yearAdapter =
                new ArrayAdapter<>(activity, R.layout.spinner_location, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        years = (Spinner) view.findViewById(R.id.years);
        years.setAdapter(yearAdapter);

        years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Ignores the initial selection made when the adapter is set
            boolean initialized = false;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {

                if (initialized)
                {
                    cvc.setFocusable(true);
                    cvc.requestFocus();

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(cvc, InputMethodManager.SHOW_IMPLICIT);
                } else
                {
                    initialized = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        cardNumber = (CreditCardForm) view.findViewById(R.id.card_number);

        Utils.overrideFonts(activity, cardNumber);
        cvc = (EditText) view.findViewById(R.id.cvc);
        Observable<Boolean> validCvc = RxTextView.textChangeEvents(cvc).map(event ->
        {
            if (TextUtils.isEmpty(event.text()))
            {
                return false;
            }
            return true;
        });


        EditText zip = (EditText) view.findViewById(R.id.zip);
        zip.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event)
            {
                if (addButton.getVisibility() == View.VISIBLE)
                {
                    validateAndSave();
                } else
                {
                    Utils.showToast(activity, R.string.complete_your_info);
                }
                return true;

            }
        });

        Observable<Boolean> validZip = RxTextView.textChangeEvents(zip).map(event ->
        {
            if (TextUtils.isEmpty(event.text()))
            {
                return false;
            }
            if (event.text().length() != 5)
            {
                return false;
            }
            return true;
        });

        Observable.combineLatest(validCvc, validZip, (a, b) -> new Boolean[]{a, b}).subscribe(element ->
        {
            if (element[0] && element[1] && cardNumber.isCreditCardValid())
            {
                addButton.setVisibility(View.VISIBLE);
            } else
            {
                addButton.setVisibility(View.GONE);
            }
        });

        if (isSigningUp)
        {
            View addCardLaterButton = view.findViewById(R.id.add_card_later);
            addCardLaterButton.setVisibility(View.VISIBLE);
            addCardLaterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Utils.restartApp(activity);
                }
            });

        }

        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {

        super.onStop();
    }

    private void validateAndSave()
    {


        Card card = new Card(cardNumber.getCreditCard().getCardNumber(),
                months.getSelectedItemPosition() + 1,
                Integer.parseInt(years.getSelectedItem().toString()),
                cvc.getText().toString().trim());
        boolean validation = card.validateCard();
        if (validation)
        {
            Stripe stripe = new Stripe();
            stripe.createToken(
                    card,
                    ConfigBase.stripePublishableKey(),
                    new AddPaymentFragmentClosure5(this)
            );
        } else
        {
            Utils.showToast(activity, R.string.invalid_card_info);
        }
    }
}
