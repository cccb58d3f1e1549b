/*
 * Collects bank details and a point amount for cashing out points, checks them, and hands them to
 * PointAccountAgreementActivity. onCreate wires the title bar, shows the current balance formatted
 * with grouping, and hides the resident-number and address fields unless the store type is
 * "google". The bank comes from a selection dialog and is kept in a field, not an EditText. The
 * request button checks the fields in a fixed order, shows a toast naming the first missing one,
 * enforces a 30000 minimum and the balance, and only then starts the agreement screen. A static
 * instance points at the live activity between onCreate and onDestroy.
 */
package com.mobile.viting.mypage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonSelectDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PointAccountActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    public static PointAccountActivity instance;

    public static PointAccountActivity getInstance() {
        return instance;
    }

    /**
     * Both containers are shown only for the "google" store type; the request handler also asks
     * for their fields only in that case.
     */
    private LinearLayout addressContainer;

    private LinearLayout juminContainer;

    private TextView tvPoint;
    EditText etPrice;
    EditText etBankAddress;
    EditText etBankPhone;
    EditText etBankJumin;
    EditText etBankName;
    EditText etBankAccount;
    TextView btnBank;
    /**
     * Bank name picked in the dialog; it stays null until a choice is made, and it is the first
     * thing the request handler checks.
     */
    String bank;

    private TextView btnRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_point_account);


        addressContainer = (LinearLayout) findViewById(R.id.addressContainer);
        juminContainer = (LinearLayout) findViewById(R.id.juminContainer);




        btnBank = (TextView) findViewById(R.id.btnBank);
        btnRequest = (TextView)findViewById(R.id.btnRequest);
        etPrice = (EditText) findViewById(R.id.etPrice);
        etBankAddress = (EditText) findViewById(R.id.etBankAddress);
        etBankPhone = (EditText) findViewById(R.id.etBankPhone);
        etBankJumin = (EditText) findViewById(R.id.etBankJumin);
        etBankName = (EditText) findViewById(R.id.etBankName);
        etBankAccount = (EditText) findViewById(R.id.etBankAccount);

        tvPoint = (TextView) findViewById(R.id.tvPoint);

        // Published after every view lookup, so code that reaches the activity through getInstance
        // finds its fields bound.
        instance = this;


        LinearLayout titleBar = (LinearLayout)findViewById(R.id.titlebar_container);
        ImageView leftBtn = (ImageView)titleBar.findViewById(R.id.left_icon);
        ImageView rightIcon = (ImageView) titleBar.findViewById(R.id.right_icon);
        TextView rightBtn = (TextView)titleBar.findViewById(R.id.right_tv);
        TextView titleTv = (TextView)titleBar.findViewById(R.id.top_title);

        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back_arrow_selector);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rightBtn.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.exchange_account));



        // Shows the balance with Locale.US grouping, whatever the device locale; for example,
        // 1234567 shows as "1,234,567".
        tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint().intValue()));

        // Stores other than "google" need neither resident number nor address, so their inputs are
        // hidden and their checks are skipped below.
        if (!GlobalApplication.getApplication().getSettings().store_type().equals("google")) {
            juminContainer.setVisibility(View.GONE);
            addressContainer.setVisibility(View.GONE);
        }

        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank names come from the string array resource and are copied into the list
                // type the dialog takes.
                String[] ss = getResources().getStringArray(R.array.bank);
                ArrayList<String> datas = new ArrayList<String>();
                for (int i = 0; i < ss.length; i++) {
                    datas.add(ss[i]);
                }
                final CommonSelectDialog dialog = new CommonSelectDialog(PointAccountActivity.this, datas);
                dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog2) {
                        // A null or empty result means nothing was picked, so an earlier choice
                        // and its text stay as they are. A real pick switches the label from its
                        // placeholder look to the dark text color.
                        if (dialog.getResult() != null && dialog.getResult().length() > 0) {
                            bank = dialog.getResult();
                            btnBank.setText(bank);
                            btnBank.setTextColor(getResources().getColor(R.color.color_222222));
                        }
                    }
                });
                dialog.show();
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run bank, account number, holder name, phone, then the store-specific
                // fields, then the price. Only the first failure is reported, each through the
                // same request_data pattern filled with that field's label.
                if (bank == null || bank.length() == 0) {
                    Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank)), Toast.LENGTH_SHORT).show();
                } else if (etBankAccount.getText() == null || etBankAccount.getText().toString() == null || etBankAccount.getText().toString().length() == 0) {
                    Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_account)), Toast.LENGTH_SHORT).show();
                } else if (etBankName.getText() == null || etBankName.getText().toString() == null || etBankName.getText().toString().length() == 0) {
                    Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_name)), Toast.LENGTH_SHORT).show();
                } else if (etBankPhone.getText() == null || etBankPhone.getText().toString() == null || etBankPhone.getText().toString().length() == 0) {
                    Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_phone)), Toast.LENGTH_SHORT).show();
                } else if (GlobalApplication.getApplication().getSettings().store_type().equals("google")) {

                    if (etBankJumin.getText() == null || etBankJumin.getText().toString() == null || etBankJumin.getText().toString().length() == 0) {
                        Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_jumin)), Toast.LENGTH_SHORT).show();
                    } else if (etBankAddress.getText() == null || etBankAddress.getText().toString() == null || etBankAddress.getText().toString().length() == 0) {
                        Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_address)), Toast.LENGTH_SHORT).show();
                    } else if (etPrice.getText() == null || etPrice.getText().toString() == null || etPrice.getText().toString().length() == 0) {
                        Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_price)), Toast.LENGTH_SHORT).show();
                    } else {
                        // Text that does not parse comes back as Long.MAX_VALUE, so it passes the
                        // minimum and then fails the balance check.
                        long price = priceOf(etPrice);

                        // The minimum is 30000 points. For example, "25000" gets the minimum
                        // message, and "45000" against a balance of 40000 gets the limit message.
                        if (price < 30000) {
                            Toast.makeText(PointAccountActivity.this, getString(R.string.request_30000_point), Toast.LENGTH_SHORT).show();
                        } else if (AppData.getInstance().getUser().getPoint().intValue() < price) {
                            Toast.makeText(PointAccountActivity.this, getString(R.string.request_limit), Toast.LENGTH_SHORT).show();
                        } else {
                            // The agreement screen gets every field as a string under fixed keys,
                            // the price still as typed, and type "1".
                            Intent intent = new Intent(PointAccountActivity.this, PointAccountAgreementActivity.class);
                            intent.putExtra("bank", bank);
                            intent.putExtra("bank_account", etBankAccount.getText().toString());
                            intent.putExtra("bank_name", etBankName.getText().toString());
                            intent.putExtra("bank_phone", etBankPhone.getText().toString());
                            intent.putExtra("bank_price", etPrice.getText().toString());
                            intent.putExtra("bank_address", etBankAddress.getText().toString());
                            intent.putExtra("bank_jumin", etBankJumin.getText().toString());
                            intent.putExtra("type","1");
                            startActivity(intent);
                        }
                    }
                } else if (etPrice.getText() == null || etPrice.getText().toString() == null || etPrice.getText().toString().length() == 0) {
                    Toast.makeText(PointAccountActivity.this, String.format(getString(R.string.request_data), getString(R.string.bank_price)), Toast.LENGTH_SHORT).show();
                } else {
                    long price = priceOf(etPrice);

                    if (price < 30000) {
                        Toast.makeText(PointAccountActivity.this, getString(R.string.request_30000_point), Toast.LENGTH_SHORT).show();
                    } else if (AppData.getInstance().getUser().getPoint().intValue() < price) {
                        Toast.makeText(PointAccountActivity.this, getString(R.string.request_limit), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PointAccountActivity.this, PointAccountAgreementActivity.class);
                        intent.putExtra("bank", bank);
                        intent.putExtra("bank_account", etBankAccount.getText().toString());
                        intent.putExtra("bank_name", etBankName.getText().toString());
                        intent.putExtra("bank_phone", etBankPhone.getText().toString());
                        intent.putExtra("bank_price", etPrice.getText().toString());
                        if (GlobalApplication.getApplication().getSettings().store_type().equals("google")) {
                            intent.putExtra("bank_address", etBankAddress.getText().toString());
                            intent.putExtra("bank_jumin", etBankJumin.getText().toString());
                        }
                        intent.putExtra("type","1");
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * The typed price. Text that is no int, such as a number too long for one, counts as more than
     * any balance, so it gets the limit message. The PayPal and Alipay forms use this too.
     */
    static long priceOf(EditText etPrice) {
        try {
            // Parses base 10 with an optional sign, so "-5" becomes -5 and gets the minimum
            // message. Spaces or digits beyond int range throw and land in the catch.
            return Integer.valueOf(etPrice.getText().toString());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference so getInstance no longer returns a destroyed activity.
        instance = null;
        super.onDestroy();
    }


}
