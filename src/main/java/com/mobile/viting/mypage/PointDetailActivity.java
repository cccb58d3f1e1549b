/*
 * Shows one of three paged histories for the signed-in user, the point log, the exchange log or
 * the coin log, along with the matching current balance; the "state" intent extra picks which one.
 * onCreate builds only the list and adapter for the chosen mode, links the adapter's moreLoad
 * callback to the matching loader, and fetches the first page by passing a null sequence. Each
 * loader calls API with the user's sequence and that cursor, parses the JSON reply with Gson,
 * appends rows, and records whether more pages may exist. Errors go to showErrorDialog. The modes
 * share tvNone, which appears only when a reply brings no rows and the adapter is still empty.
 */
package com.mobile.viting.mypage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.CoinDetailsAdapter;
import com.mobile.viting.adapter.ExchangeDetailsAdapter;
import com.mobile.viting.adapter.PointDetailsAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ExchangeLog;
import com.mobile.viting.model.UserCoinLog;
import com.mobile.viting.model.UserPointLog;
import com.mobile.viting.response.ExchangeLogListResponse;
import com.mobile.viting.response.UserCoinLogListResponse;
import com.mobile.viting.response.UserPointLogListResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PointDetailActivity extends BaseActivity {

    /**
     * Accepted values of the "state" intent extra; a caller that opens this screen passes one of
     * them to choose the history shown.
     */
    public static final int POINT_DETAIL = 1;
    public static final int EXCHANGE_DETAIL = 2;
    public static final int COIN_DETAIL = 3;

    private ListView listView;

    /**
     * onCreate creates only the adapter for the chosen mode and the other two stay null, so each
     * loader is reached only from its own branch of the switch or from its own adapter's callback.
     */
    PointDetailsAdapter pointDetailsAdapter;
    ExchangeDetailsAdapter exchangeDetailsAdapter;
    CoinDetailsAdapter coinDetailsAdapter;

    TextView tvNone;
    private ArrayList<ExchangeLog> exchangeLogArrayList;
    private ArrayList<UserPointLog> userPointLogArrayList;
    private ArrayList<UserCoinLog> userCoinLogArrayList;

    /**
     * Labels and the balance text; onCreate fills them with different strings in each mode.
     */
    private TextView title1, title2, title3, tvPoint;
    /**
     * This field is the in-body label R.id.tvTitle. The title-bar text view is a separate local of
     * the same name inside onCreate.
     */
    private TextView tvTitle;
    private ImageView ivIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_point_detail);
        tvNone = (TextView)findViewById(R.id.tvNone);
        listView = (ListView)findViewById(R.id.listView);

        title3 = (TextView) findViewById(R.id.title_3);
        title2 = (TextView) findViewById(R.id.title_2);
        title1 = (TextView) findViewById(R.id.title_1);
        tvPoint = (TextView) findViewById(R.id.tvPoint);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        LinearLayout ll = (LinearLayout) findViewById(R.id.titlebar_container);
        ImageView ivLeft = (ImageView) ll.findViewById(R.id.left_icon);
        ImageView ivRight = (ImageView) ll.findViewById(R.id.right_icon);
        TextView tvRight = (TextView) ll.findViewById(R.id.right_tv);
        // This local hides the field of the same name. In the switch below, plain tvTitle is the
        // title bar and this.tvTitle is the in-body label.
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

        // A missing extra falls back to POINT_DETAIL. A value other than 1, 2 or 3 matches no
        // case, so the list gets no adapter, nothing is loaded and only title1 is set.
        int state = getIntent().getIntExtra("state", POINT_DETAIL);
        switch (state){
            case POINT_DETAIL:
                tvTitle.setText(getString(R.string.point_details));
                ivIcon.setImageResource(R.drawable.point_icon_m);
                this.tvTitle.setText(getString(R.string.my_point));
                // Locale.US formatting groups thousands with commas on any device locale; a
                // balance of 1234567 is shown as 1,234,567.
                tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));
                title2.setText(getString(R.string.adapter_save_content));
                title3.setText(getString(R.string.adapter_change));
                userPointLogArrayList = new ArrayList<>();
                pointDetailsAdapter = new PointDetailsAdapter(this, R.layout.adapter_point_details, userPointLogArrayList);
                // The adapter hands back the last sequence it holds, which becomes the cursor for
                // the next request, so later pages are appended after the rows already shown.
                pointDetailsAdapter.setAdapterListener(new PointDetailsAdapter.AdapterListener() {
                    @Override
                    public void moreLoad(Integer lastSeq) {
                        getPointLogs(lastSeq);
                    }
                });
                listView.setAdapter(pointDetailsAdapter);
                // A null cursor asks for the first page; later pages come only through moreLoad.
                getPointLogs(null);
                break;

            case EXCHANGE_DETAIL:
                tvTitle.setText(getString(R.string.exchange_details));
                ivIcon.setImageResource(R.drawable.point_icon_m);
                this.tvTitle.setText(getString(R.string.my_point));
                tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getPoint()));
                title2.setText(getString(R.string.adapter_price));
                title3.setText(getString(R.string.adapter_state));
                exchangeLogArrayList = new ArrayList<>();
                exchangeDetailsAdapter = new ExchangeDetailsAdapter(this, R.layout.adapter_point_details, exchangeLogArrayList);
                exchangeDetailsAdapter.setAdapterListener(new ExchangeDetailsAdapter.AdapterListener() {
                    @Override
                    public void moreLoad(Integer lastSeq) {
                        getExchangeLogs(lastSeq);
                    }
                });

                listView.setAdapter(exchangeDetailsAdapter);
                getExchangeLogs(null);
                break;

            case COIN_DETAIL:
                tvTitle.setText(getString(R.string.coin_details));
                // Coin mode reuses the adapter_point_details row layout but shows a different
                // icon, the my_coin label and the getCoin balance instead of getPoint.
                ivIcon.setImageResource(R.drawable.coin_500);
                this.tvTitle.setText(getString(R.string.my_coin));
                tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(AppData.getInstance().getUser().getCoin()));
                title2.setText(getString(R.string.adapter_use_content));
                title3.setText(getString(R.string.adapter_change));
                userCoinLogArrayList = new ArrayList<>();
                coinDetailsAdapter = new CoinDetailsAdapter(this, R.layout.adapter_point_details, userCoinLogArrayList);
                coinDetailsAdapter.setAdapterListener(new CoinDetailsAdapter.AdapterListener() {
                    @Override
                    public void moreLoad(Integer lastSeq) {
                        getCoinLogs(lastSeq);
                    }
                });
                listView.setAdapter(coinDetailsAdapter);
                getCoinLogs(null);
                break;
        }
        // Every mode shares the date label, so it is set once after the switch rather than in each
        // case.
        title1.setText(getString(R.string.adapter_date));

    }

    /**
     * Both Handlers come from the no-argument constructor, so they bind to the looper of the
     * calling thread. When called from onCreate that is the main thread, so the view updates in
     * handleMessage run there.
     */
    final void getPointLogs(Integer seq) {
        API.userPointLogList(PointDetailActivity.this, AppData.getInstance().getUser().getUserSeq(), seq, new Handler() {
            @Override
            public void handleMessage(Message message) {
                UserPointLogListResponse response = new Gson().fromJson(message.obj.toString(), UserPointLogListResponse.class);
                // A status other than 1 changes neither the list nor tvNone, and it opens no error
                // dialog.
                if(response.getStatus()==1){
                    if (response.getUserPointLogList() != null && response.getUserPointLogList().size() > 0){
                        pointDetailsAdapter.addAll(response.getUserPointLogList());
                        // a full page of 20 means more may follow
                        if(response.getUserPointLogList().size() >= 20){
                            pointDetailsAdapter.setExistMore(true);
                        }else {
                            pointDetailsAdapter.setExistMore(false);
                        }
                        // Any non-empty page hides tvNone, even if an earlier reply had shown it.
                        tvNone.setVisibility(View.GONE);
                    }else {
                        // An empty page switches paging off. tvNone appears only if nothing was
                        // loaded before, so an empty third page leaves the first two pages
                        // visible.
                        pointDetailsAdapter.setExistMore(false);
                        if(pointDetailsAdapter.getCount()==0){
                            tvNone.setText(getString(R.string.point_detail_none));
                            tvNone.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Failures reported by API arrive on this second Handler and are passed as they
                // are to showErrorDialog.
                showErrorDialog(msg);
            }
        });
    }

    /**
     * Follows the same flow as getPointLogs but uses the exchange list, the exchange adapter and
     * the exchange_detail_none message.
     */
    final void getExchangeLogs(Integer seq){
        API.exchangeLogList(PointDetailActivity.this, AppData.getInstance().getUser().getUserSeq(), seq, new Handler() {
            @Override
            public void handleMessage(Message message) {
                ExchangeLogListResponse response = new Gson().fromJson(message.obj.toString(), ExchangeLogListResponse.class);
                if(response.getStatus() == 1){
                    if(response.getExchangeLogList() != null && response.getExchangeLogList().size() > 0){
                        exchangeDetailsAdapter.addAll(response.getExchangeLogList());
                        // The same page-size rule applies: a reply of 20 rows leaves moreLoad
                        // possible, while 19 rows end paging.
                        if(response.getExchangeLogList().size() >= 20){
                            exchangeDetailsAdapter.setExistMore(true);
                        }else {
                            exchangeDetailsAdapter.setExistMore(false);
                        }
                        tvNone.setVisibility(View.GONE);
                    }else {
                        exchangeDetailsAdapter.setExistMore(false);
                        if(exchangeDetailsAdapter.getCount()==0){
                            tvNone.setText(getString(R.string.exchange_detail_none));
                            tvNone.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /**
     * Follows the same flow as getPointLogs for coin history, using the coin adapter and the
     * coin_detail_none message.
     */
    final void getCoinLogs(Integer seq) {
        API.userCoinLogList(PointDetailActivity.this, AppData.getInstance().getUser().getUserSeq(), seq, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UserCoinLogListResponse response = new Gson().fromJson(msg.obj.toString(), UserCoinLogListResponse.class);
                if(response.getStatus()== 1){
                    if(response.getUserCoinLogList() != null && response.getUserCoinLogList().size() > 0){
                        coinDetailsAdapter.addAll(response.getUserCoinLogList());
                        if(response.getUserCoinLogList().size() >= 20){
                            coinDetailsAdapter.setExistMore(true);
                        }else {
                            coinDetailsAdapter.setExistMore(false);
                        }
                        tvNone.setVisibility(View.GONE);
                    } else {
                        coinDetailsAdapter.setExistMore(false);
                        // The empty message appears only when the adapter holds no rows at all,
                        // not after a later page comes back empty.
                        if(coinDetailsAdapter.getCount()==0){
                            tvNone.setText(getString(R.string.coin_detail_none));
                            tvNone.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);

            }
        });
    }


}
