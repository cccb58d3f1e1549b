/*
 * Shows the user's point balance with an exchange form for account, phone, address, amount and,
 * only when the device language is Korean, the extra field in juminContainer. The request button
 * checks the fields in a fixed order and enforces the amount rules. It then forwards the entered
 * text to PointAccountAgreementActivity with type "2". A static reference points at the live
 * activity from onCreate until onDestroy so that other code can reach it.
 */
package com.mobile.viting.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

import java.text.NumberFormat;
import java.util.Locale;

public class PointPayPalActivity extends BaseActivity {
    private TextView btnRequest;
    private TextView tvPoint;

    EditText etBankAccount, etBankPhone, etBankAddress, etPrice, etBankJumin;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * of this screen is alive.
     */
    public static PointPayPalActivity instance;
    /**
     * Read once in onCreate, and it decides both whether the extra field is shown and whether it
     * is required and sent.
     */
    String iso_lang;
    private LinearLayout juminContainer;

    public static PointPayPalActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_point_paypal);
        juminContainer = (LinearLayout) findViewById(R.id.juminContainer);
        btnRequest = (TextView) findViewById(R.id.btnRequest);
        etPrice = (EditText) findViewById(R.id.etPrice);
        etBankAddress = (EditText) findViewById(R.id.etBankAddress);
        etBankPhone = (EditText) findViewById(R.id.etBankPhone);
        etBankJumin = (EditText) findViewById(R.id.etBankJumin);
        etBankAccount = (EditText) findViewById(R.id.etBankAccount);
        tvPoint = (TextView) findViewById(R.id.tvPoint);
        instance = this;

        LinearLayout ll = (LinearLayout) findViewById(R.id.titlebar_container);
        ImageView ivLeft = (ImageView) ll.findViewById(R.id.left_icon);
        ImageView ivRight = (ImageView) ll.findViewById(R.id.right_icon);
        TextView tvRight = (TextView) ll.findViewById(R.id.right_tv);
        TextView tvTitle = (TextView) ll.findViewById(R.id.top_title);

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.back_arrow_selector);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.exchange_paypal));
        tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));

        iso_lang = Locale.getDefault().getLanguage();
        // For any language other than "ko" the container is hidden, and the click handler neither
        // checks nor forwards etBankJumin.
        if(!iso_lang.equals("ko")){
            juminContainer.setVisibility(View.GONE);
        }


        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: account, Korean-only field, phone, address, amount. The
                // first empty one shows a request_data toast filled with that field's name string
                // and stops, so only one message appears per click.
                if (etBankAccount.getText() == null || etBankAccount.getText().toString() == null || etBankAccount.getText().toString().length() == 0) {
                    Toast.makeText(PointPayPalActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_paypal)), Toast.LENGTH_SHORT).show();
                } else if (iso_lang.equals("ko") && (etBankJumin.getText() == null || etBankJumin.getText().toString() == null || etBankJumin.getText().toString().length() == 0)) {
                    Toast.makeText(PointPayPalActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_jumin)), Toast.LENGTH_SHORT).show();
                } else if (etBankPhone.getText() == null || etBankPhone.getText().toString() == null || etBankPhone.getText().toString().length() == 0) {
                    Toast.makeText(PointPayPalActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_phone)), Toast.LENGTH_SHORT).show();
                } else if (etBankAddress.getText() == null || etBankAddress.getText().toString() == null || etBankAddress.getText().toString().length() == 0) {
                    Toast.makeText(PointPayPalActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_address)), Toast.LENGTH_SHORT).show();
                } else if (etPrice.getText() == null || etPrice.getText().toString() == null || etPrice.getText().toString().length() == 0) {
                    Toast.makeText(PointPayPalActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_price)), Toast.LENGTH_SHORT).show();
                } else {
                    // priceOf in PointAccountActivity turns the amount text into a number before
                    // the limits are checked.
                    long price = PointAccountActivity.priceOf(etPrice);
                    // The amount must be at least 30000 and no more than the current point
                    // balance. With 50000 points, 20000 fails the minimum, 60000 hits
                    // request_limit and 40000 goes through.
                    if (price < 30000) {
                        Toast.makeText(PointPayPalActivity.this, getString(R.string.request_30000_point), Toast.LENGTH_SHORT).show();
                    }else if(AppData.getInstance().getUser().getPoint()<price){
                        Toast.makeText(PointPayPalActivity.this, getString(R.string.request_limit), Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(PointPayPalActivity.this, PointAccountAgreementActivity.class);
                        intent.putExtra("bank_account", etBankAccount.getText().toString());
                        intent.putExtra("bank_phone", etBankPhone.getText().toString());
                        intent.putExtra("bank_address", etBankAddress.getText().toString());
                        // The raw text of the field is forwarded here, not the parsed price used
                        // in the checks above.
                        intent.putExtra("bank_price", etPrice.getText().toString());
                        if(iso_lang.equals("ko")){
                            intent.putExtra("bank_jumin", etBankJumin.getText().toString());
                        }

                        // Type "2" is the value this form passes to PointAccountAgreementActivity.
                        intent.putExtra("type", "2");

                        startActivity(intent);
                    }
                }

            }
        });

    }
    @Override
    protected void onDestroy() {
        // Clearing the reference before super.onDestroy stops getInstance from handing out a
        // destroyed activity.
        instance =null;
        super.onDestroy();
    }
}
