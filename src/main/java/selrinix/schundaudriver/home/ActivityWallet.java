/*
 * Shows the driver's wallet, with the current balance and a paged list of wallet records in a
 * pull-to-refresh scroll view, and gates the start of a withdrawal. Each resume and each pull-down
 * resets pageIndex to 0, and getData then sends both the balance request (tag 21) and one page of
 * records (tag 78); pull-up fetches the next page. Tapping withdraw checks the loaded balance and
 * asks the server whether a pay password is set (tag 65). Depending on the answer it opens the
 * password setup screen or, inside the weekly window, a PayManager chooser whose selection opens
 * ActivityWithdraw with a payout type.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.AdapterWallet;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.BalanceEntity;
import selrinix.schundaudriver.entity.JudgeIsPayPasswordEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.entity.WalletEntity;
import selrinix.schundaudriver.entity.WalletListEntity;
import selrinix.schundaudriver.login.WalletPasswordActivity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.DateUtil;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PayManager;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.ListViewForScrollView;

public class ActivityWallet extends BaseActivity implements AdapterView.OnItemClickListener, PayManager.OnPayManagerListening, PullToRefreshBase.OnRefreshListener2 {

    private TextView tv_activity_wallet_balance;
    private TextView tv_activity_wallet_extract;

    private ListViewForScrollView lvfsv_activity_wallet;

    /**
     * Null until the first balance response arrives; the withdraw button ignores taps while it is
     * null.
     */
    private BalanceEntity balanceEntity;

    /**
     * Backing list shared with adapterWallet, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<WalletEntity> walletEntities = new ArrayList<>();

    private AdapterWallet adapterWallet;
    private PullToRefreshScrollView ptrsv_activity_wallet_balance;

    /**
     * Index of the next page to request; it is reset to 0 on resume and on pull-down, and advanced
     * only when a non-empty page arrives.
     */
    private int pageIndex = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的钱包");
        setTitleRight(R.drawable.what, "");
        inflateLaout(R.layout.activity_wallet);
    }

    @Override
    protected void initView() {
        ptrsv_activity_wallet_balance = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_wallet_balance);
        // Mode BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the
        // next page.
        ptrsv_activity_wallet_balance.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv_activity_wallet_balance.setOnRefreshListener(this);

        tv_activity_wallet_balance = (TextView) findViewById(R.id.tv_activity_wallet_balance);
        tv_activity_wallet_extract = (TextView) findViewById(R.id.tv_activity_wallet_extract);

        lvfsv_activity_wallet = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_wallet);
        adapterWallet = new AdapterWallet(this, walletEntities);
        lvfsv_activity_wallet.setAdapter(adapterWallet);

        tv_activity_wallet_extract.setOnClickListener(this);
        lvfsv_activity_wallet.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 0;
        getData();
    }

    private void getData() {
        // The waiting dialog appears only on a first load with neither a balance nor any records,
        // so later refreshes rely on the pull indicator instead.
        if (balanceEntity == null && Utils.isEmpty(walletEntities)) LoadingDialog.StartWaitingDialog(this);

        RequestParams params = new RequestParams(getUrl("/other_vc/wallet_allmoney"));
        params.addBodyParameter("userId", UserEntity.id);
        params.addBodyParameter("userType", "2");
        onRequestPost(21, params, new BalanceEntity());

        // The record page is requested together with the balance, so every refresh or page load
        // also refetches the balance.
        RequestParams params1 = new RequestParams(getUrl("/stream/streamInfo"));
        params1.addBodyParameter("userId", UserEntity.id);
        params1.addBodyParameter("userType", "2");
        params1.addBodyParameter("pageIndex", "" + pageIndex);
        onRequestPost(78, params1, new WalletListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int Tag) {
        super.onSuccess(baseEntity, Tag);
        if (21 == Tag) {
            balanceEntity = (BalanceEntity) baseEntity;
            tv_activity_wallet_balance.setText(balanceEntity.account_money);
        } else if (78 == Tag) {
            // Only the list response and onFailure stop the pull indicator; the balance response
            // leaves it running.
            ptrsv_activity_wallet_balance.onRefreshComplete();
            WalletListEntity walletListEntity = (WalletListEntity) baseEntity;
            // An empty page changes nothing: the list is not cleared and pageIndex stays put, so
            // the next pull-up asks for the same page again. Example: after pages 0 and 1
            // pageIndex is 2, and an empty reply leaves it at 2.
            if (!Utils.isEmpty(walletListEntity.walletEntities)) {
                // Clearing only when page 0 data has actually arrived keeps the old records
                // visible while a reload is in flight.
                if (pageIndex == 0) walletEntities.clear();

                pageIndex++;
                walletEntities.addAll(((WalletListEntity) baseEntity).walletEntities);

                adapterWallet.notifyDataSetChanged();
            }
        } else if (65 == Tag) {
            JudgeIsPayPasswordEntity judgeIsPayPasswordEntity = (JudgeIsPayPasswordEntity) baseEntity;
            // Withdrawal cannot go on without a pay password, so the setup screen opens instead; a
            // status other than "0" or "1" does nothing.
            if (judgeIsPayPasswordEntity.status.equals("0")) {//未设置
                Intent intent = new Intent(ActivityWallet.this, WalletPasswordActivity.class);
                startActivity(intent);

            } else if (judgeIsPayPasswordEntity.status.equals("1")) {//已设置

                Calendar cal = Calendar.getInstance();
                int curHour = cal.get(Calendar.HOUR_OF_DAY);
                int curMin = cal.get(Calendar.MINUTE);
                // Time is reduced to minutes since midnight, and the window 540 to 1320 is
                // inclusive: 22:00 gives 1320 and passes, while 22:01 gives 1321 and fails. The
                // weekday text from DateUtil must also equal 星期二 (Tuesday).
                int curInt = curHour * 60 + curMin;

                if (curInt >= 9 * 60 && curInt <= 22 * 60 && DateUtil.getweekOne().equals("星期二")) {
                    // The PayManager is built with its prompt and given this activity as listener,
                    // so the driver's choice returns through onPaySelect.
                    PayManager payManager = new PayManager(this, "请选择提现到");
                    payManager.setoOnPayManagerListening(this);
                } else {
                    Toast.makeText(this, "提现时间为每周二9：00至22：00", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onFailure(MsgEntity retMsg, int Tag) {
        super.onFailure(retMsg, Tag);
        // Stopping the refresh on every failed tag keeps the pull indicator from spinning after an
        // error in either request.
        ptrsv_activity_wallet_balance.onRefreshComplete();
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityWallet.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (tv_activity_wallet_extract == v) {
            // 余额尚未加载成功时不处理
            if (balanceEntity == null) return;
            // account_money arrives as text and is parsed as a float, so it must hold a number; a
            // zero or negative balance stops here before any request.
            if(Float.parseFloat(balanceEntity.account_money) <= 0){
                showToast("余额不足以提现");
            }else {
                RequestParams params = new RequestParams(getUrl("/other_vc/judgeIsPayPassword"));
                params.addBodyParameter("driverId", UserEntity.id);
                onRequestPost(65, params, new JudgeIsPayPasswordEntity());

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPaySelect(int type) {
        // The chooser's codes 1, 2 and 3 map to the payout types "Alipay", "Wechat" and "bank",
        // which ActivityWithdraw sends to the server as committype; other codes do nothing.
        if (1 == type) {
            ActivityWithdraw.launchActivity(this, "Alipay");
        } else if (2 == type) {
            ActivityWithdraw.launchActivity(this, "Wechat");
        } else if (3 == type) {
            ActivityWithdraw.launchActivity(this, "bank");
        }


    }


    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Log.i("TestRun", "000");
        pageIndex = 0;
        getData();
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up keeps pageIndex, so it requests the page after the last non-empty one received;
        // the balance is refetched as well.
        Log.i("TestRun", pageIndex + "页");
        getData();
    }
}
